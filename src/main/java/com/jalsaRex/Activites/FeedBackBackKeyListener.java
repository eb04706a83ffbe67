package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 功能描述：检测返回按键监听
 */

final class FeedBackBackKeyListener implements DialogInterface.OnKeyListener {
	
	FeedBackBackKeyListener(FeedBackActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		// Back resets the state like the OK button, closes the dialog and the page and is
		// consumed; other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			FeedBackActivity.resetState(owner);
			owner.dismissAlert();
			
			owner.finish();
			
			result = true;
		}
		
		return result;
	}
	
	final FeedBackActivity owner;

}
