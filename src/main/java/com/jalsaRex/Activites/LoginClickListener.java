package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.R;

/**
 * 功能描述：登录页各点击事件处理
 */

final class LoginClickListener implements View.OnClickListener {
	
	LoginClickListener(LoginActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(View v) {
		
		final int id = v.getId();
		
		// Only the login and register buttons are handled; clicks on other views do nothing.
		if (id == R.id.btn_homepage_login) {
			
			LoginActivity.login(owner);
		} else if (id == R.id.registBtn) {
			LoginActivity.openRegister(owner);
		}
	}
	
	final LoginActivity owner;
}
