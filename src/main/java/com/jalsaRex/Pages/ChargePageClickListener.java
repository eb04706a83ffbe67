/*
 * Dispatches ChargePage button clicks by view id. Bind-phone and charge-records go to the page's
 * ChargeActionCallback. Refresh shows the notice with a querying message, then calls relogin and
 * refreshUserStatus. The two history buttons sync upload status before opening UploadInfoActivity.
 */
package com.jalsaRex.Pages;

import android.view.View;

import com.jalsaRex.Activites.UploadInfoActivity;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class ChargePageClickListener implements View.OnClickListener {

	final ChargePage page;
	
	ChargePageClickListener(ChargePage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.btnNumber) {
			// Bind-phone and charge-records do nothing when no ChargeActionCallback is set.
			if(page.listener != null) {
				page.listener.onBindPhoneClick();
			}
		} else if(id == R.id.btnCharged) {
			if(page.listener != null) {
				page.listener.onChargeRecordsClick();
			}				
		} else if(id == R.id.refreshBtn) {
			CaptureController captureController = 
					PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CaptureController.class);
			// Notice and content are made visible and the querying message is set before either
			// request is sent.
			page.setNoticeVisible(true);
			page.setContentVisible(true);
			page.noticeView.setMessage(page.getContext().getString(R.string.queringCheckOut));
			
			CollectionController collectionController = 
					PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
			// Queries the charge history again before refreshing the user status.
			collectionController.relogin();
			captureController.refreshUserStatus();				
		} else if(id == R.id.commHisBtn) {
			CollectionController collectionController = 
					PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
			collectionController.syncUploadStatus();				
			// The commHisBtn and picHisBtn branches differ only in this flag: false here and true
			// for picHisBtn.
			UploadInfoActivity.start(page.getContext(), false);
		} else if(id == R.id.picHisBtn) {
			CollectionController collectionController = 
					PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
			collectionController.syncUploadStatus();				
			UploadInfoActivity.start(page.getContext(), true);
		}
	}

}
