package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 功能描述：屏蔽返回按键
 */

final class LoadingKeyListener implements DialogInterface.OnKeyListener {
	
	LoadingKeyListener(MainPageCallback instance) {
		
		owner = instance;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		// Back is consumed so the loading dialog stays up; other keys are not.
		return (keyCode == KeyEvent.KEYCODE_BACK);
	}
	
	final MainPageCallback owner;
}
