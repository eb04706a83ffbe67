/*
 * Handles community search answers. It stops the main locator and sets status to 2 on success or 3
 * on failure. It also posts a result whose code depends on whether the search was incremental.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.Data.SearchResultList;
import com.jalsaRex.remote.CommunitySearchListener;

final class PhotoDataCallback implements CommunitySearchListener {
	final CollectionController controller;
	
	PhotoDataCallback(CollectionController controller){
		this.controller = controller;
	}
	@Override
	public final void onCommunitiesLoaded(SearchResultList result , boolean incrementSearch) {
		controller.stopGps();
		controller.status = 2;
		ExecuteResult notifier = null;
		if(incrementSearch){
			notifier =  new ExecuteResult(43);
			// Incremental pages are appended to photoList (code 43); a fresh search replaces it
			// (code 42). Both posts carry only the newly loaded page.
			if(null == controller.photoList)
				controller.photoList = result;
			else
				controller.photoList.addAllFrom(result);
			notifier.data.put("data", result);
		}
		else{
			notifier = new ExecuteResult(42); 
			controller.photoList = result;
			notifier.data.put("data", result);
		}
		controller.excuteFinished(notifier);
		// Only the new page's pictures are downloaded, never the whole accumulated list.
		controller.downloadPictures(result);
	}
	@Override
	public final void onCommunitiesFailure(boolean isIncreate) {
		controller.stopGps();
		controller.status = 3;
		ExecuteResult fail = null;
		if(isIncreate) {
			fail = new ExecuteResult(49);
			// A failed incremental search steps the page back by one so the next try asks for the
			// same page; a page of 0 becomes -1.
			if(controller.searchCondition.page >= 0)
				controller.searchCondition.page -= 1;
		}
		else
			fail = new ExecuteResult(48);			
		controller.excuteFinished(fail);
	}
}
