package com.jalsaRex.Pages;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * All keys other than back return false and are handled as usual.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

	final CityListPage page;
	
	BackKeyListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// the back key is consumed so it cannot close the dialog
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		
		return false;
	}

}
