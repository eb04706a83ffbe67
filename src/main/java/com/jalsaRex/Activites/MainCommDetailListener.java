/*
 * Receives a community id, switches the MainActivity to the main page with the community detail
 * subpage, then shows that record in its detail page.
 */
package com.jalsaRex.Activites;

import com.jalsaRex.Pages.StringCallback;

/**
 * 功能描述：打开小区详情页面观察者
 */

final class MainCommDetailListener implements StringCallback {
	
	MainCommDetailListener(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void accept(String commid) {
		
		owner.switchPage(PageType.main, DetailPageType.comm_detail, true);
		
		owner.detailPage.showRecord(commid);
	}
	
	final MainActivity owner;
}
