/*
 * Dialog button handler for CityListPage that asks the application's BindController to cancel its
 * current operation; it ignores the dialog and which button was pressed.
 */
package com.jalsaRex.Pages;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.PhotoCollectionApplication;

final class CancelOperationListener implements DialogInterface.OnClickListener {

	final CityListPage page;
	
	CancelOperationListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BindController bindController = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(BindController.class);
		bindController.cancelOperation();
	}

}
