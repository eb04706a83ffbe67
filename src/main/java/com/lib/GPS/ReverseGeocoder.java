/*
 * Resolves addresses for queued locations one at a time. addLocations queues them under lock and
 * calls processNext, which takes the head when not busy and starts either a GeocodeThread or a
 * Baidu search. GeocodeThread and ReverseGeocodeListener clear busy and call processNext under the
 * same lock, so the queue drains in order. Each result goes to callback, which setCallback can
 * null to silence this geocoder.
 */
package com.lib.GPS;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;

import java.util.LinkedList;

/**
 * 由经纬度 解析地址 
 *
 */
public final class ReverseGeocoder {
	
	private BMapManager  mapManager = null;
	
	private MKSearchListener searchListener = null;
	MKSearch search = null;
	
	Context context = null;
	
	// 锁
	Object lock = new Object();
	
	// 当前正在处理的 地点
	Location currentLocation = null;
	// 解析线程
	private GeocodeThread geocodeThread = null;
	
	//地址解析队列
	LinkedList pendingLocations = new LinkedList();
	boolean busy = false;
	
	// 解析结果输出
	LocationAddressListener callback = null;
	
	private ReverseGeocoder(){
		
	}

	public ReverseGeocoder(Context context, BMapManager mapManager) {
		
		this.context = context;
		this.mapManager = mapManager;
		//初始化search，注册搜索事件监听
		searchListener = new ReverseGeocodeListener(this);
		search = new MKSearch();
		// Baidu answers arrive in ReverseGeocodeListener.onGetAddrResult.
		search.init(this.mapManager, searchListener);
	}
	

	/**
	 * call the back thread for geocode
	 */
	void processNext(){
		// 没有一个在进行.
		if (!busy && !pendingLocations.isEmpty()) {	
			
			// flag
			currentLocation = (Location) pendingLocations.removeFirst();
			busy = true;
			
			// 标记为 google 定位的地点, 启动一个 反向解析线程 来获得 地址
			Bundle bundle = currentLocation.getExtras();
			// Only extras with byte isgoogle equal to 1 take the platform-first thread; others go
			// straight to Baidu in microdegrees, e.g. 31.2304 becomes 31230400.
			if (bundle != null && bundle.getByte("isgoogle", (byte)0) == 1 ) {
								
				// 现有线程
				if (geocodeThread != null) {
					// Dropping the reference does not stop a thread already running.
					geocodeThread = null;
				}
				
				// 启动反向解析线程
				geocodeThread = new GeocodeThread(this);					
				geocodeThread.start();
			}
			else{				
				//反Geo搜索	
				search.reverseGeocode(new GeoPoint(
						(int)( currentLocation.getLatitude() * 1E6)
						, (int)( currentLocation.getLongitude() * 1E6)
						));
			}
		}
	}
	
	/**
	 * 设置解析结果回调
	 * @param listener
	 */
	 public final void setCallback(LocationAddressListener listener){
		 callback = listener;
	 }
	
	/**
	 * 反射 地址解析
	 * @param locations
	 */
	public final void addLocations(Location ...locations){
		
		if (locations == null || locations.length == 0 ) {
			return ;
		}
		synchronized (lock) {
			for(Location l:locations){
				if (l!= null) {
					pendingLocations.add(l);
				}
				else {
					// A null input becomes a placeholder with provider xxx at (0, 0), so it still
					// gets a queue slot; lacking extras it goes to Baidu, and
					// ReverseGeocodeListener answers it with (null, null).
					Location temp = new Location("xxx");
					temp.setLatitude(0);
					temp.setLongitude(0);
					pendingLocations.add(temp);
				}
			}
			
			// 处理
			processNext();
		}
	}
	
}
