package com.lib.GPS;

import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

final class ReverseGeocodeListener implements MKSearchListener{

	final ReverseGeocoder owner;
	ReverseGeocodeListener(ReverseGeocoder owner){
		this.owner = owner;
	}
	/**
	 * 根据经纬度坐标获取地址的回调函数,
	 * @param result 搜索结果
	 * @param error 错误号（0表示正确返回）
	 */
	public final void onGetAddrResult(MKAddrInfo result, int error) {
		// Read before processNext replaces currentLocation, so the callback gets the location this
		// result belongs to.
		Location location = owner.currentLocation;
		// lock and unlock
		synchronized (owner.lock) {
			owner.busy = false;
			if (!owner.pendingLocations.isEmpty()) {
				owner.processNext();	
			}
		}
		
		// 如果有回调那么就回调吧
		if (owner.callback != null) {
			
			// 如果是系统分配的地点 ,那么就返回一个null
			if (location != null && location.getProvider().equals("xxx")) {
				owner.callback.onAddressResolved(null,null);
				return ;
			}
			
			AddressInfo addr = null;
			if (result != null) {
				
				// fromComponent returns null when result has no address components.
				addr = AddressUtils.fromComponent(result.addressComponents);
				
				Log.v("_gps_","gps地址解析: (" + location.getLatitude() 
						+ " , " + location.getLongitude() + ")"
						+ "("+ result.geoPt.getLatitudeE6()*1.0f/1E6 + " , " +
								 result.geoPt.getLongitudeE6()*1.0f/1E6 +")"
						+ result.strAddr);
			}
			else {
				// addr is always null in this branch.
				Log.v("_gps_","gps地址解析: (" + location.getLatitude() 
						+ " , " + location.getLongitude() + ") " 
						+ addr);
			}		
			owner.callback.onAddressResolved(location, addr);
		}
	}
	
	/**
	 * 驾车路线搜索就算结果时的回调函数
	 * @param result 搜索结果
	 * @param error 错误号（0表示正确返回）
	 */
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		
	}

	/**
	 * POI搜索查询结果回调函数，其中包括Place和Busline
	 * @param result 搜索结果
	 * @param type 返回类型，
	 * @param error 错误号（0表示正确返回）
	 */
	public final void onGetPoiResult(MKPoiResult result, int type, int error) {
		
	}

	/**
	 * 公交换乘路线搜索结果的回调函数
	 * @param result 搜索结果
	 * @param error 错误号（0表示正确返回）
	 */
	public final void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		
	}

	/**
	 * 步行路线搜索就算结果时的回调函数
	 * @param result 搜索结果
	 * @param error 错误号（0表示正确返回）
	 */
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		
	}
	
	
}
