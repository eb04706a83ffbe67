package com.lib.GPS;

import android.location.Location;

/**
 * 地址解析成功后讷
 *
 */
public interface LocationAddressListener {

	/**
	 * 地址已经成功获取, 这个时候你就可以回调定位完成回调了
	 * @param location
	 * @param addr 可能为null 无法获取地址信息/可能你的定位并不是 从本地获取地址的,所以取消某个监听的时候,请检查
	 */
	 void onAddressResolved(Location location, AddressInfo addr);
}
