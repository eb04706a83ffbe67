/*
 * Records results from the temporary locator into tempPosition and tempAddress without touching
 * the search condition or starting searches. lastTempGpsTime is stamped first, so
 * getCurrentPosition and getAddress prefer these values while they are newer than the main
 * locator's. The position comes from the second location, otherwise the first; if there are none,
 * the previous position stays.
 */
package com.jalsaRex.Controllers;

import android.location.Location;

import com.lib.DebugLog;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.AddressUtils;
import com.lib.GPS.LocationResultListener;

final class TempLocationListener implements LocationResultListener {
	final CollectionController controller;
	TempLocationListener(CollectionController controller){
		this.controller = controller;
	}
	@Override
	public final void onAddress(AddressInfo addr) {
		
	}
	@Override
	public final void onLocations(Location[] locations,
			AddressInfo[] addresses) {
		controller.lastTempGpsTime =  System.currentTimeMillis();
		if(null!=locations){
			if(locations[1]!= null){
				// AddressUtils.toRoundedPoint takes longitude before latitude.
				controller.tempPosition = AddressUtils.toRoundedPoint(locations[1].getLongitude(), locations[1].getLatitude());
			}
			else if(locations[0]!=null){
				controller.tempPosition = AddressUtils.toRoundedPoint(locations[0].getLongitude(), locations[0].getLatitude());
			}
		}
		// Address order is the reverse of the location order: index 0 first, then index 1.
		if(null!=addresses){
			if(addresses[0] != null)
				controller.tempAddress = addresses[0];
			else if(addresses[1] != null)
				controller.tempAddress  = addresses[1];
		}
		// The city code is looked up again on every callback, even for an address that was kept
		// from before; cityDataManager exists because the constructor runs initCityList.
		if(null!=controller.tempAddress){
        	String cityCode = controller.cityDataManager.getCityCode(controller.tempAddress.cityName);
        	controller.tempAddress.cityCode = cityCode;
        }
		if(null == controller.tempPosition)
			DebugLog.logForClass(CollectionController.class, "temp position changed: null");
		else
			DebugLog.logForClass(CollectionController.class, "temp position changed: "+controller.tempPosition.latitude+"  ,  "+controller.tempPosition.longitude);
	}
}
