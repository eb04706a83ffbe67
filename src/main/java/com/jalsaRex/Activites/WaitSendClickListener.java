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
		
		// Acts only on the wait-send page; clicks elsewhere are ignored.
		if (owner.pageType == PageType.waitSend) {
			
			owner.repaint(PageType.main, null);
			
			owner.mainRadio.setChecked(true);
		}
	}
	
	final MainActivity owner;
}
