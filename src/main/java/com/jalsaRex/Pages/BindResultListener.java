/*
 * Reacts to a bind result for CityListPage: it dismisses any open progress dialog, then on code
 * 81, when success and binded are both true, shows the action button and a loading notice.
 */
package com.jalsaRex.Pages;

import android.view.View;

import com.lib.framework_controller.result.ExecuteResult;
import com.lib.framework_controller.controller.ExecuteListener;
import com.jalsaRex.R;

final class BindResultListener implements ExecuteListener {

	final CityListPage page;
	
	BindResultListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onExcuteResult(ExecuteResult resultData) {
		if(page.progressDialog != null) {
    		page.progressDialog.cancel();
    		page.closeProgressDialog();
		}
		
		switch(resultData.code) {
		case 81:
					boolean success = (Boolean)resultData.data.get("success");
					Boolean binded = (Boolean)resultData.data.get("binded");
					
					// A missing binded entry is treated as not bound, so the page stays unchanged.
					if(success && binded != null && binded) {						
						page.actionButton.setVisibility(View.VISIBLE);
						
						page.noticeView.setLoading(true);								
						page.noticeView.setMessage(page.getContext().getString(R.string.gettingCommData));
						page.noticeView.setViewVisible(true);
					}
					break;						
		default:
					break;
		}
	}

}
