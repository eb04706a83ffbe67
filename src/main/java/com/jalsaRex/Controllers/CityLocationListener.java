/*
 * Takes results from the main locator and writes them into the controller's shared state: the
 * search-condition coordinates, the GPS address and the city settings. onLocations picks a
 * location and an address from each pair and turns the city name into a code through the city
 * list. It may start a district download, then posts result code 44 with the coordinates and city,
 * and starts a fresh search. onAddress handles a single address: it updates the city name and code
 * and posts result code 45 without searching. Both methods reach the controller only through its
 * package fields, so the controller's constructor must have set up cityConfig and searchCondition
 * first.
 */
package com.jalsaRex.Controllers;

import android.location.Location;

import com.lib.DebugLog;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.LocationResultListener;
import com.lib.framework_controller.result.ExecuteResult;

final class CityLocationListener implements LocationResultListener {
	final CollectionController controller;
	CityLocationListener(CollectionController controller){
		this.controller = controller;
	}
	@Override
	public final void onAddress(AddressInfo addr) {
		if(null != addr){
			// The code comes from cityDataManager, not from addr, so a name the list does not know
			// yields whatever getCityCode returns for it.
			String cityCode = controller.cityDataManager.getCityCode(addr.cityName);
			DebugLog.logForClass(CollectionController.class, "city changed2: "+ addr.cityName + " --> "+cityCode);
			controller.cityConfig.cityName = addr.cityName;
			controller.cityConfig.cityCode = cityCode;
			// The search condition copies the city from cityConfig, so the next search uses the
			// new city.
			controller.searchCondition.cityCode = controller.cityConfig.cityCode;
    		controller.searchCondition.cityName = controller.cityConfig.cityName;
    		// The coordinates posted here are the ones onLocations last stored, not taken from
    		// addr.
    		ExecuteResult loc = new ExecuteResult(45);
    		loc.data.put("latitude", controller.searchCondition.latitude);
    		loc.data.put("longitude", controller.searchCondition.longitude);
    	    loc.data.put("cityCode", controller.cityConfig.cityCode);
    	    loc.data.put("cityName", controller.cityConfig.cityName);
            controller.excuteFinished(loc);
            
		}
	}
	@Override
	public final void onLocations(Location[] locations,
			AddressInfo[] addresses) {
		// Stamped before anything else; getCurrentPosition and getAddress compare it with
		// lastTempGpsTime to choose between the main and temporary locator, and ties favour this
		// one.
		controller.lastGpsTime = System.currentTimeMillis();
		// With no location array the coordinates become 0,0 rather than keeping the previous fix.
		if(null==locations){
			controller.searchCondition.latitude = 0;
			controller.searchCondition.longitude = 0;
		}
		else{
			// Indexes 0 and 1 are read without a length check, so the array must hold at least two
			// entries; index 1 wins over index 0, and both null gives 0,0.
			if(locations[1]!= null){
				controller.searchCondition.latitude = (float) locations[1].getLatitude();
				controller.searchCondition.longitude = (float) locations[1].getLongitude();
			}
			else if(locations[0]!=null){
				controller.searchCondition.latitude = (float)locations[0].getLatitude();
				controller.searchCondition.longitude = (float)locations[0].getLongitude();
			}else{
				controller.searchCondition.latitude = 0;
				controller.searchCondition.longitude = 0;
			}
		}
		// Addresses are preferred the other way round (index 0 first). When both are null,
		// gpsAddress keeps its earlier value. The addresses array itself must not be null.
		if(addresses[0] != null)
			controller.gpsAddress = addresses[0];
		else if(addresses[1] != null)
			controller.gpsAddress = addresses[1];       
       // cityDataManager is needed for the lookup below; initCityList creates it once under the
       // controller's lock.
       if(null == controller.cityDataManager)
    	   controller.initCityList();
       // With no address ever received, a blank AddressInfo is made; when a location exists, its
       // city name is taken from cityConfig so the lookup below still has a name.
       if(null == controller.gpsAddress){
        	   controller.gpsAddress = new AddressInfo();
        	   if(null != locations){
        		   if(locations[0] !=null || locations[1]!=null){
        			   controller.gpsAddress.cityCode = controller.gpsAddress.cityName;
            		   controller.gpsAddress.cityName = controller.cityConfig.cityName;
        		   }
        	   }
       }
       // The looked-up code overwrites any code the address already carried.
       String cityCode = controller.cityDataManager.getCityCode(controller.gpsAddress.cityName);
       controller.gpsAddress.cityCode = cityCode;
       DebugLog.logForClass(CollectionController.class, "city changed: "+ controller.gpsAddress.cityName + " --> "+cityCode);
       controller.cityConfig.cityName = controller.gpsAddress.cityName;
       // The block runs when a code is found and either cityNeedsUpdate is still set or the code
       // differs from the stored one. A download happens only while cityNeedsUpdate is true: the
       // city has no areas, or the district data is older than 1.296E9 ms (15 days). The flag is
       // cleared on the first pass, so a later city change enters the block but never downloads.
       if(null != cityCode && (controller.cityNeedsUpdate || (controller.cityConfig.cityCode == null || !controller.cityConfig.cityCode.equals(cityCode)))){
       	if(controller.cityNeedsUpdate){
        		if((!controller.cityDataManager.hasAreas(cityCode)) || (System.currentTimeMillis() - controller.cityDataManager.getTimestamp()) > 1.296E09F){
        			controller.cityDataManager.downloadDistrict(controller.app, cityCode);
        		}
       	}
       	controller.cityNeedsUpdate = false;
   	}
        // Stored even when the lookup returned null.
        controller.cityConfig.cityCode = cityCode;
        // Posted before the city is copied into searchCondition; receivers read the values from
        // the result's data map.
        ExecuteResult loc = new ExecuteResult(44);
        loc.data.put("latitude", controller.searchCondition.latitude);
        loc.data.put("longitude", controller.searchCondition.longitude);
        loc.data.put("cityCode", controller.cityConfig.cityCode);
        loc.data.put("cityName", controller.cityConfig.cityName);
        controller.excuteFinished(loc);
    	controller.searchCondition.cityCode = controller.cityConfig.cityCode;
    	controller.searchCondition.cityName = controller.cityConfig.cityName;
    	if(controller.gpsAddress!=null){
    		// The finer address parts go into the search condition so the query covers the located
    		// province, district, street and building.
    		controller.searchCondition.province = controller.gpsAddress.province;
    		controller.searchCondition.district = controller.gpsAddress.districtName;
    		controller.searchCondition.street = controller.gpsAddress.street;
    		controller.searchCondition.builddingNo = controller.gpsAddress.builddingNo;
    	}else{
    		controller.searchCondition.province = null;
    		controller.searchCondition.district = null;
    		controller.searchCondition.street = null;
    		controller.searchCondition.builddingNo = null;
    	}
    	// Runs as a non-incremental search, which resets the page to 1 and clears the shown
    	// photos. The search does nothing until gpsLocator reports an address.
    	controller.search(controller.searchCondition, false);
	}
}
