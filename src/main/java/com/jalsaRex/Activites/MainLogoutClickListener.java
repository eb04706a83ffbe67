/*
 * Click listener that forwards every click to MainActivity.showLogoutDialog, whichever view was
 * clicked.
 */
package com.jalsaRex.Activites;

import android.view.View;

/**
 * 功能描述：退出登陆
 */

final class MainLogoutClickListener implements View.OnClickListener {
	
	MainLogoutClickListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(View v) {
		
		// Any click on the attached view opens the logout dialog.
		owner.showLogoutDialog();
	}
	
	final MainActivity owner;
}
