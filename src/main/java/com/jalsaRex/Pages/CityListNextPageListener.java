/*
 * Requests the next page of results for CityListPage. It increments the page in the controller's
 * search condition, turns off the footer's loading state and calls search with its second argument
 * true.
 */
package com.jalsaRex.Pages;

import android.view.View;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.conditions.SearchCondition;

final class CityListNextPageListener implements View.OnClickListener {
	
	final CityListPage page;
		
	CityListNextPageListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View v) {
		CollectionController controller = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
		SearchCondition condition = controller.getSearchCondition();
		// The other search triggers reset page to -1, so the first click after one of them sends
		// page 0.
		condition.page = condition.page + 1;
		page.picList.getFooter().setLoading(false);
		controller.search(condition, true);
	}	
}
