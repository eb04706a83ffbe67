/*
 * Updates ChargePage from controller results. Code 36 copies the phone number from
 * CollectionController.accountConfig into phoneView, and codes 52 and 53 both reload the page
 * through refreshData; other codes are ignored.
 */
package com.jalsaRex.Pages;

import com.lib.framework_controller.result.ExecuteResult;
import com.lib.framework_controller.controller.ExecuteListener;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

final class ChargePageResultListener implements ExecuteListener {

	final ChargePage page;
	
	ChargePageResultListener(ChargePage page) {
		this.page = page;		
	}

	@Override
	public final void onExcuteResult(ExecuteResult resultData) {
		switch(resultData.code) {
		case 36:					
					CollectionController collectionController =
							PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
					page.phoneView.setText(collectionController.accountConfig.phoneNumber);
					break;						
		case 52:
		// Code 52 falls through so that both codes share the refresh.
		case 53:
					page.refreshData();
					break;
		default:
					break;
		}		
	}

}
