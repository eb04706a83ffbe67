package com.jalsaRex.Activites;

import android.content.DialogInterface;

/**
 * 功能描述：注册确定清除重新反馈按钮点击事件的监听者
 */

final class FeedBackDiscardListener implements DialogInterface.OnClickListener {
	
	FeedBackDiscardListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Closes the dialog and resets the failed state so feedback can be sent again.
		owner.dismissAlert();
		
		FeedBackActivity.resetState(owner);
	}
	
	final FeedBackActivity owner;

}
