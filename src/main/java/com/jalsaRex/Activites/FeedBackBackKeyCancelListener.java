package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 功能描述：检测返回按键监听
 */

final class FeedBackBackKeyCancelListener implements DialogInterface.OnKeyListener {
	
	FeedBackBackKeyCancelListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		// Back acts like the discard button: the failed state is reset, the page stays open and
		// the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			owner.dismissAlert();
			
			FeedBackActivity.resetState(owner);
			
			result = true;
		}
		
		return result;
	}
	
	final FeedBackActivity owner;

}
