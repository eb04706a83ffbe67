package com.jalsaRex.Pages;

import android.view.View;

import com.lib.toolkit.KeyboardUtils;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.conditions.SearchCondition;

final class SearchClickListener implements View.OnClickListener {

	final CityListPage page;
	
	SearchClickListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		CollectionController collectionController = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
		// Toggles between the subtitle and the search field. Leaving the subtitle takes the typed
		// keyword; returning to it clears the keyword.
		if(id == R.id.switchButton) {
			SearchCondition condition = collectionController.getSearchCondition();						
			if(page.viewSwitcher.getCurrentView() == page.subTitleView) {
				condition.keyword = page.searchEdit.getText().toString();
				page.switchSubTitle(false);
			} else {
				condition.keyword = "";
				page.switchSubTitle(true);
			}						
		} else if(id == R.id.searchBtn) {
			String keyword = page.searchEdit.getText().toString();
			SearchCondition condition = collectionController.getSearchCondition();
			// An empty field sets the keyword to null rather than "".
			if(keyword == null || keyword.length() == 0) {
				condition.keyword = null;
			} else {
				condition.keyword = keyword;
			}
			KeyboardUtils.hideKeyboard(page.searchEdit);
			// The spinner listener also sets page -1; the next-page click counts up from the
			// stored value.
			condition.page = -1;
			collectionController.search(condition, false);
		} else if(id == R.id.queryGPSButton) {
			// GPS is stopped before starting, so a running request is restarted.
			page.confirmButton.setVisibility(View.GONE);
			collectionController.stopGps();
			collectionController.startGps();
		}		
	}

}
