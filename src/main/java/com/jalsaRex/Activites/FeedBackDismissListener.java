package com.jalsaRex.Activites;

import android.content.DialogInterface;

/**
 * 功能描述：注册继续回复按钮点击事件的监听
 */

final class FeedBackDismissListener implements DialogInterface.OnClickListener {
	
	FeedBackDismissListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Only cancelFeedback() runs; nothing here clears the content or closes the page.
		FeedBackActivity.cancelFeedback(owner);
	}
	
	final FeedBackActivity owner;

}
