package com.lib.GPS;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;

// 反射地址线程
final class GeocodeThread extends Thread {

	final ReverseGeocoder owner;
	GeocodeThread(ReverseGeocoder owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs off the caller's thread. The platform Geocoder is tried first, then
		// OviReverseGeocoder, then Baidu search.
		Location location =  owner.currentLocation;
		// 先使用系统 Geocoder 解析
		AddressInfo addr = null;
		if (location != null) {
			addr = AddressUtils.getAddressInfo(owner.context, location);
		}
		
		// 解析失败, 那么 就交给 baidu 处理
		if (addr == null) {
			
			// 解析方案 2
			addr = OviReverseGeocoder.reverseGeocode(location);
			if (addr == null) {
				// The Baidu search listener reports the result and advances the queue, so this
				// path returns without a callback.
				owner.busy = false;
				// 交给 百度经纬度解析 地址
				owner.search.reverseGeocode(new GeoPoint(
						(int)( owner.currentLocation.getLatitude() * 1E6)
						, (int)( owner.currentLocation.getLongitude() * 1E6)
						));
				return ;
			}
		}
		
		// 解析完成
		if (owner.callback != null) {
			owner.callback.onAddressResolved(location, addr);
		}
		
		// lock and unlock
		synchronized (owner.lock) {
			// Advance the queue only after the callback has run.
			owner.busy = false;
			if (!owner.pendingLocations.isEmpty()) {
				owner.processNext();
			}
		}
	}
};
