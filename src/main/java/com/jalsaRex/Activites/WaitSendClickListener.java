/*
 * Click handler that, only while MainActivity shows the wait-send page, switches back to the main
 * page and checks the tab radio; on other pages clicks do nothing.
 */
package com.jalsaRex.Activites;

import android.view.View;

/**
 * 功能描述：在待发送页点击时返回首页
 */
final class WaitSendClickListener implements View.OnClickListener {
	
	WaitSendClickListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (owner.page == PageType.waitSend) {
			
			owner.switchPage(PageType.main, null);
			
			owner.tabRadio.setChecked(true);
		}
	}
	
	final MainActivity owner;
}
