/*
 * Records the current time in cityConfig.citiesUpdate when a city-list refresh succeeds, which is
 * the time updateCityList measures age from; failures change nothing.
 */
package com.jalsaRex.Controllers;

import com.lib.Data.CityListListener;

final class CityUpdateCallback implements CityListListener {
	final CollectionController controller;
	
	CityUpdateCallback(CollectionController controller){
		this.controller = controller;
	}
	
	@Override
	public final void onSuccess() {
		controller.cityConfig.citiesUpdate = System.currentTimeMillis();
	}
	
	@Override
	public final void onFailure() {
		
	}
}
