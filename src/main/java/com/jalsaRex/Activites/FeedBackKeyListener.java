/*
 * Dialog key handler that calls FeedBackActivity.cancelFeedback on Back and consumes the event;
 * other keys return false and pass on to the default handling.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 功能描述：检测返回按键监听
 */

final class FeedBackKeyListener implements DialogInterface.OnKeyListener {
	
	
	FeedBackKeyListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			FeedBackActivity.cancelFeedback(owner);
			
			result = true;
		}
		
		return result;
	}
	
	final FeedBackActivity owner;
}
