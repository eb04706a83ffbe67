/*
 * Forwards the id of a tapped list item to CityListPage.listener.accept, and does nothing when no
 * listener is set.
 */
package com.jalsaRex.Pages;

import com.jalsaRex.Data.ui.SimplePicListData;
import com.jalsaRex.widgets.SimplePicListListener;

final class CityItemClickListener implements SimplePicListListener {

	final CityListPage page;
	
	CityItemClickListener(CityListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onItemClicked(SimplePicListData data) {
		if(page.listener != null) {
			page.listener.accept(data.id);
		}		
	}

}
