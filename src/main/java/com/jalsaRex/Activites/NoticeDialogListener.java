/*
 * Handles the notice dialog buttons. Confirm opens the notice link in WebDescActivity when one was
 * given. Both confirm and cancel dismiss MainActivity's notice dialog and clear its field.
 */
package com.jalsaRex.Activites;

import com.jalsaRex.R;
import com.jalsaRex.widgets.ConfirmDialogListener;

/**
 * 功能描述：通知对话框事件
 */

final class NoticeDialogListener implements ConfirmDialogListener {
	
	NoticeDialogListener(NoticeCallback instance, final String url) {
		
		owner = instance;
		this.url = url;
	}
	
	@Override
	public final void onConfirm() {
		
		if (url != null) WebDescActivity.start(owner.owner, owner.owner.getString(R.string.gonggao), "", url, true);
		
		// Skipped when noticeDialog is already null, for example after
		// NoticeCallback.onNoticeDismiss has cleared it.
		if (owner.owner.noticeDialog != null) {
			
			owner.owner.noticeDialog.dismiss();
			owner.owner.noticeDialog = null;
			System.gc();
		}
	}
	
	@Override
	public final void onCancel() {
		
		if (owner.owner.noticeDialog != null) {
			
			owner.owner.noticeDialog.dismiss();
			owner.owner.noticeDialog = null;
			System.gc();
		}
	}
	
	final NoticeCallback owner;
	private final String url;

}
