/*
 * Click listener for WaitUploadListView's back button. The do-while(false) block only gives the
 * early break a place to jump to, and a null backListener makes the click do nothing.
 */
package com.jalsaRex.Pages;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final WaitUploadListView view;
	
	BackClickListener(WaitUploadListView view) {
		this.view = view;
	}
	@Override
	public final void onClick(View v) {
		/**
		 * 处理用户点击自定意义的返回键
		 */
		do {
			// An open group is closed first; only when none is open does the outer back listener
			// run.
			if (view.clearOwner()) {
				break;
			}
			
			if (view.backListener != null) {
				view.backListener.onClick(v);
			}
		} while (false);
	}
}
