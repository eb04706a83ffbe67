/*
 * Handler for CityListPage that closes the page's progress dialog on each message before the
 * default handling runs.
 */
package com.jalsaRex.Pages;

import android.os.Handler;
import android.os.Message;

final class CityListHandler extends Handler {

	final CityListPage page;
	
	CityListHandler(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		page.closeProgressDialog();
		super.handleMessage(msg);
	}

}
