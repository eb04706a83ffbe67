/*
 * Collects reverse-geocoding answers for one AddressResolver request into the resolver's shared
 * fields and posts a single Handler message once pendingCount reaches zero.
 */
package com.lib.GPS;

import android.location.Location;
import android.os.Message;

/**
 * 地址解析完成后
 *
 */
final class AddressResultHandler implements LocationAddressListener{

	final AddressResolver outer;
	
	public int requestId = 0;
	AddressResultHandler(AddressResolver outer){
		this.outer = outer;
		requestId = 0;
	}
	/**
	 * 获得地址
	 */
	public final void onAddressResolved(Location location, AddressInfo addr) {
		
		// 忽略过期的请求
		if (requestId != outer.requestId) {
			return ;
		}
		
		// 等待的数量
		--outer.pendingCount;
		
		// 缓存解析结果
		if (location == outer.locationPair[0]) {
			// Locations are matched by identity; a null location matches neither slot, yet it
			// still counted down above.
			outer.addressPair[0] = addr;
		}
		else if(location == outer.locationPair[1]){
			outer.addressPair[1] = addr;
		}
				
		// 全部完成
		if (outer.pendingCount <= 0) {
			
			// arg2 is 1 only when the first address has a non-empty city not containing the
			// current name, e.g. current 上海 and new 北京市 stores 北京; obj is the reused addressPair
			// array.
			Message m = outer.handler.obtainMessage();
			
			// 检查当前的地址是否有效
			if (outer.addressPair[0] != null 
					&& outer.addressPair[0].cityName != null
					&& outer.addressPair[0].cityName.length() != 0
					&& !outer.addressPair[0].cityName.contains(outer.cityName)){
				
				// 城市改变
				outer.cityName = outer.addressPair[0].cityName.replace("市", "");
				// 传递参数
				m.arg2 = 1;
			}
			else {
				// 传递参数
				m.arg2 = 0;
			}
			
			// 可能发生了城市改变
			m.arg1 = outer.requestId;
			m.obj = outer.addressPair;
			outer.handler.sendMessage(m);
		}	
	}
}
