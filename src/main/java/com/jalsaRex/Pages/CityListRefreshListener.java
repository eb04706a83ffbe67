/*
 * Pull-to-refresh handler for CityListPage that reruns the CollectionController search with a null
 * condition and its second argument false.
 */
package com.jalsaRex.Pages;

import com.lib.widgets.pullToRefresh.OnRefreshListener;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

final class CityListRefreshListener implements OnRefreshListener {

	final CityListPage page;
	
	CityListRefreshListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onRefresh() {
		CollectionController controller = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
		controller.search(null, false);		
	}

}
