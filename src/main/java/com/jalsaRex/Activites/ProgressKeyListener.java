/*
 * Key handler for the logout progress dialog that consumes Back, so the dialog stays open while
 * logout runs; other keys return false.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 功能描述：屏蔽返回按键
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {

	ProgressKeyListener(MainLogoutListener instance) {
		
		owner = instance;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		return (keyCode == KeyEvent.KEYCODE_BACK);
	}
	final MainLogoutListener owner;
}
