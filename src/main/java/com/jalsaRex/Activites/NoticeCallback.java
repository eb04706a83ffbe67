/*
 * Receives notices for MainActivity and shows each in a ConfirmDialog held in noticeDialog, or
 * dismisses that dialog. A notice with a non-empty noticeId is shown at most once: its id is
 * recorded in the private "notice" SharedPreferences, and a later notice with a recorded id is
 * skipped. noticeShowing is set when display starts and cleared if building the dialog throws.
 */
package com.jalsaRex.Activites;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsaRex.R;
import com.jalsaRex.remote.Notice;
import com.jalsaRex.remote.NoticeListener;
import com.jalsaRex.widgets.ConfirmDialog;

/**
 * 功能描述：通知回调
 */

final class NoticeCallback implements NoticeListener {
	
	NoticeCallback(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onNoticeDismiss() {
		
		// 隐藏通知弹框
		
		if (owner.noticeDialog != null) {
			
			owner.noticeDialog.dismiss();
			owner.noticeDialog = null;
			System.gc();
		}
		
		MainActivity.releaseBusy();
	}
	
	@Override
	public final void onNoticeReceived(Notice newNotice) {
		
		// A null notice or an already open dialog skips display, but releaseBusy still runs
		// below.
		if ((newNotice != null) && (owner.noticeDialog == null)) {
			
			MainActivity.noticeShowing = true;
			
			if (newNotice.noticeId != null && newNotice.noticeId.length() != 0) {
				
				SharedPreferences noticeCfg = owner.getSharedPreferences("notice", Context.MODE_PRIVATE);
				
				// 检测是否已显示过当前通知
				
				boolean exists = noticeCfg.getInt(newNotice.noticeId, -1) != -1;
				
				// This early return also skips releaseBusy at the end.
				if (exists) return;
				
				// The mark is committed before the dialog is built, so a notice whose dialog then
				// throws still counts as shown.
				noticeCfg.edit().putInt(newNotice.noticeId, 0).commit();
			}
			
			try {
				
				// 显示通知弹框
				
				StringBuffer noticeMessage = new StringBuffer();
				noticeMessage.append(newNotice.intro);
				
				String url = newNotice.noticeLink;
				
				if (newNotice.noticeLink != null) {
					
					// The last ConfirmDialog argument is true exactly when noticeLink is non-null;
					// the same link is passed to NoticeDialogListener for the confirm button.
					owner.noticeDialog = new ConfirmDialog(owner, owner.getString(R.string.gonggao),
							noticeMessage.toString(), true);
					
				} else {
					
					owner.noticeDialog = new ConfirmDialog(owner, owner.getString(R.string.gonggao),
							noticeMessage.toString(), false);
				}
				
				owner.noticeDialog.setCallback(new NoticeDialogListener(this, url));
				owner.noticeDialog.show();
			} catch (Exception err) {
				MainActivity.noticeShowing = false;
				err.printStackTrace();
			}
		}
		
		MainActivity.releaseBusy();
	}
	
	final MainActivity owner;
}
