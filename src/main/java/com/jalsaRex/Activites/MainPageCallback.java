/*
 * Handles page actions for MainActivity. Back returns to the main page and checks the tab radio.
 * Capture starts the camera through CollectionController behind a progress dialog. Feedback opens
 * FeedBackActivity.
 */
package com.jalsaRex.Activites;

import android.app.ProgressDialog;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Pages.ActionCallback;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

/**
 * 功能描述：页面动作回调
 */
final class MainPageCallback implements ActionCallback {
	
	MainPageCallback(MainActivity instance) {
		
		owner = instance;
	}
	
	@Override
	public final void onBackClick() {
		
		owner.switchPage(PageType.main, null, true);
		owner.tabRadio.setChecked(true);
	}
	
	@Override
	public final void onCaptureClick(String commId, String commName) {
		
		// While owner.progressDialog is non-null, further capture clicks do nothing. The dialog's
		// LoadingKeyListener also stops Back from dismissing it, so startCapture runs once per
		// dialog.
		if (owner.progressDialog == null) {
			
			owner.progressDialog = new ProgressDialog(owner);
			owner.progressDialog.setMessage(owner.getString(R.string.preparingCamera));
			owner.progressDialog.setOnKeyListener(new LoadingKeyListener(this));
			
			CollectionController collectionController = (CollectionController) (PhotoCollectionApplication.getInstance(owner)).controllerFactory.getController(CollectionController.class);
			
			collectionController.setCurrentAct(owner);
			collectionController.startCapture(commId, commName, null);
			
			owner.progressDialog.show();
		}
	}
	
	@Override
	public final void onFeedbackClick(String commId, String commName) {
		
		// Opens feedback for the same commId and commName.
		FeedBackActivity.launchWithHa(owner, commId, commName);
	}
	
	final MainActivity owner;
}
