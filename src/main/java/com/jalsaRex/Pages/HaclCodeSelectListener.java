package com.jalsaRex.Pages;

import android.view.View;
import android.widget.AdapterView;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.conditions.SearchCondition;

/**
 * Applies the selected hacl code to the controller's shared search condition.
 */
final class HaclCodeSelectListener implements AdapterView.OnItemSelectedListener {

	final CityListPage page;
	
	HaclCodeSelectListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		CollectionController collectionController = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
		SearchCondition condition = collectionController.getSearchCondition();
		// position indexes haclCodeDesc, so the spinner must list the same entries in the same
		// order.
		condition.haclcode = SearchCondition.getHaclCodeByDescription(SearchCondition.haclCodeDesc[position]);
		condition.page = -1;
		// the first selections do not start a search
		if(page.ready && page.pageIndex > 2) {				
			collectionController.search(condition, false);
		}
		page.pageIndex ++;											
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

}
