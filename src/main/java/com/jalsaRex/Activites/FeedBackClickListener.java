/*
 * Handles clicks on the feedback page: the back button finishes the page, and any other view
 * submits the text in contentEdit. Empty text shows a toast placed lower on the screen. Otherwise
 * the AccountController's feedback state for this kind is checked, and if it does not block, a
 * progress dialog shows, the feedback is sent and the keyboard is hidden.
 */
package com.jalsaRex.Activites;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.lib.toolkit.KeyboardUtils;
import com.jalsaRex.Controllers.AccountController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * 功能描述：重写OnClickListener,检测当前提交反馈的长度是否符合要求
 */

final class FeedBackClickListener implements View.OnClickListener {
	
	FeedBackClickListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	/**
	 * 点击提交按钮，检测当前提交反馈的长度是否符合要求
	 */

	@Override
	public final void onClick(View v) {
		
		// Back is matched by id first, so the submit path runs for every other view this listener
		// is attached to.
		if (v.getId() == R.id.backbtn) {
			
			owner.finish();
			return;
		}
		
		String content = owner.contentEdit.getText().toString();
		
		if (content == null || content.length() == 0) {
			
			Toast toast = Toast.makeText(owner, owner.getString(R.string.pleaseEnterCommitText), Toast.LENGTH_SHORT);
			
			// 设置Toast显示位置
			
			DisplayMetrics dm = new DisplayMetrics();
			
			owner.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int halfHeight = dm.heightPixels / 2;
			
			// Keeps the toast's gravity and x offset and sets the y offset to half the display
			// height minus 10; on a 1920-pixel-high display that is 960 - 10 = 950.
			toast.setGravity(toast.getGravity(), toast.getXOffset(), halfHeight - 10);
			toast.show();
			
		} else {
			
			boolean isLoading = false;
			AccountController accountController = (AccountController) ((PhotoCollectionApplication) owner.getApplicationContext()).controllerFactory.getController(AccountController.class);
			
			// isSystem picks both the state checked and the request sent: login when true, bind
			// otherwise. A state type of 1 shows a toast and blocks another submit.
			if (owner.isSystem) {
				
				if (accountController.getSystemFeedbackState().type == 1) {
					
					Toast.makeText(owner, owner.getString(R.string.systemHasOhterFeedback), Toast.LENGTH_SHORT).show();
					isLoading = true;
				}
			} else {
				
				if (accountController.getCommunityFeedbackState().type == 1) {
					
					Toast.makeText(owner, owner.getString(R.string.systemHasOhterFeedback), Toast.LENGTH_SHORT).show();
					isLoading = true;
				}
			}
			
			if (!isLoading) {
				
				owner.showProgressDialog();
				
				if (owner.isSystem) {
					
					accountController.sendSystemFeedback(content);
				} else {
					
					accountController.sendCommunityFeedback(owner.hacode, content);
				}
				
				// Focus is cleared and the keyboard hidden only after a send; a blocked submit
				// leaves both as they were.
				owner.contentEdit.clearFocus();
				
				KeyboardUtils.hideKeyboard(owner.contentEdit);
			}
		}
	}
	
	final FeedBackActivity owner;
}
