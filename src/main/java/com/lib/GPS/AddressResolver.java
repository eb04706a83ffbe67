package com.lib.GPS;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;

//地址解析器 带缓存机制 用于获取缓存当前定位地点的缓存 
public final class AddressResolver {
	
	// 标记解析请求
	Location[] locationPair = new Location[2];
	AddressInfo[] addressPair = new AddressInfo[2];
	int pendingCount = 0;
	
	// 反Geo搜索	
	private BMapManager  mapManager = null;
	private Context context = null;

	// 请求计数
	int requestId = 0;
	
	// 主线程runnable
	Handler handler = null;
	
	// 城市改变
	// 城市名:输入/输出
	String cityName = null;
	
	// 解析工具
	private ReverseGeocoder geocoder  = null;
	
	private AddressResolver() {
		
	}
	
	/**
	 * handler receives the finished pair as a Message.
	 */
	public AddressResolver(Context context, 
			BMapManager mapManager,
			String initCity,
			Handler  handler) {
		
		this.context = context;
		this.cityName = initCity;
		this.handler = handler; 
		this.mapManager = mapManager;
	} 
	
	/**
	 * 获得最后一次 解析的 城市名
	 * @return
	 */
	public final String 	getCityName(){
		return cityName;
	}

	/**
	 * 解析两个地点的地址
	 * @param location1
	 * @param location2
	 */
	public final void resolve(Location location1, Location location2){
		
		// 缓存 检查信息
		locationPair[0] = location1;
		locationPair[1] = location2;
		
		// an earlier request still pending is dropped below, and its count with it
		pendingCount = 0;
		if (locationPair[0] != null) {
			++pendingCount;
		}
		// the geocoder also answers a null second location, as (null, null)
		++pendingCount;
		
		addressPair[0] = null;
		addressPair[1] = null;
				
		// 重设地址解析器
		++requestId;
		
		// 结束前一个地址解析
		if (geocoder != null) {
			// Detach the old geocoder so its late results go nowhere.
			geocoder.setCallback(null);
			geocoder = null;
		}
		
		// 新的地址解析器
		geocoder = new ReverseGeocoder(context,mapManager);
		
		// 解析结果 回调
		AddressResultHandler callback = new AddressResultHandler(this);
		callback.requestId = requestId;
		geocoder.setCallback(callback);
		// 地址解析
		geocoder.addLocations(location1,location2);		 
	}

	/**
	 * 取消 当前所有的定位信息, 定位线程 会被取消,所有的 地址解析线程都会被取消。
	 * 防止OOM
	 */
	public final void cancel(){
		// Bumping the id drops any result still in flight.
		++requestId;
		if (geocoder != null) {
			geocoder.setCallback(null);
			geocoder = null;
		}
		System.gc();
	}
}
