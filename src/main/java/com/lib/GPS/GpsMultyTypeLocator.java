/*
 * Combines platform GPS, platform network and Baidu location updates behind one object made by
 * createInstance. start registers the listeners chosen by a service type and derives each source's
 * update interval from the requested one; stop removes the same set and clears state.
 * locationChanged stores the newest fix per location type and arms one LocationSettleTimer, which
 * cancelSettle discards so the next change arms a new one. getMostAccurateLocation chooses among
 * fixes by smallest accuracy radius.
 */
package com.lib.GPS;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKLocationManager;

import java.util.HashMap;

/**
 * gps 多类型组合定位 
 */
public class GpsMultyTypeLocator {
	
	private LocationManager			locationManager = null;
	private MKLocationManager 	lmanager_baidu = null;	// 百度定位管理
	/**
	 * Saved by start so that stop unregisters the same listeners.
	 */
	private byte serviceType = SERVICE_GPS_ONLY;
	
	// location fix listener
	LocationChangeListener listener = null;
	
	// location list
	HashMap	locations = new HashMap();
	
	// started or stop
	boolean started = false;
	
	/**
	 * Here lastLocation and lastLocationType are only read; start sets lastTime to the current
	 * time and stop resets it to 0.
	 */
	Location lastLocation = null;
	long lastTime = 0;
	byte lastLocationType = 0;
	
	// 设置的检查位置时间间隔
	long checkTimeDistance = 30*1000;
	
	// 定位结算器
	LocationSettleTimer checker = null;
	
	// 只有GPS 只有一个 location provider
	public static final byte LOCATOR_GPS 	 = 5;
	/**
	 * Location-type tags, a separate set from the SERVICE values below.
	 */
	public static final byte LOCATOR_NETWORK_GOOGLE  = 6; // google gps
	public static final byte LOCATOR_BAIDU  = 7; // baidu gps
	
	/**
	 * Service types accepted by start, 0 to 4; each decides which listeners start adds and stop
	 * removes.
	 */
	public static final byte SERVICE_GPS_ONLY 		 	 = 0;
	public static final byte SERVICE_NETWORK_ONLY 	  	 = 1;
	public static final byte SERVICE_GPS_AND_NETWORK  	 = 2;
	public static final byte SERVICE_ALL  = 3;				// baidu + gps + google gps
	public static final byte SERVICE_BAIDU_ONLY = 4;
	
	/**
	 * mapManager must be non-null, since its location manager is fetched here; both null checks
	 * pass because the fields are still null at this point.
	 */
	private  GpsMultyTypeLocator(Context context, BMapManager mapManager){
		if (locationManager == null) {
			locationManager = 
					(LocationManager)context.getSystemService( Context.LOCATION_SERVICE );	
		}
		
		if (lmanager_baidu == null) {
			lmanager_baidu = mapManager.getLocationManager();
		}
	}
	
	// 创建定位实例
	public static GpsMultyTypeLocator createInstance(Context context, BMapManager mapManager) {
		// A null context gives null rather than an instance.
		return context==null ? null :new GpsMultyTypeLocator(context , mapManager);
	}
	
	/*
	 *	add gps listener
	 */
	private boolean addLocationListener(String providerName, long time ,float distance, LocationListener listener){
	 
		// True when the listener is non-null and registering threw nothing, even if no
		// LocationManager was there to register with.
		boolean result = false;
		 // 注册监听函数
		 if (listener != null) {
			 try{
				 if (locationManager != null) {
					 locationManager.requestLocationUpdates(providerName, time, distance, listener);
				 }
				 result = true;
			 }
			 catch(Exception e){
				 e.printStackTrace();
				 result = false;
			 } 
		 }
		return result;
	}
	
	/*
	 *	add baidu listener
	 */
	private void addLocationListenerBaidu(com.baidu.mapapi.LocationListener listener){
	 
		 // 注册监听函数
		 if (lmanager_baidu != null) {
			 lmanager_baidu.requestLocationUpdates(listener);
		}
	}
	
	/*
	 * remove gps listener
	 */
	private boolean removeLocationListener(LocationListener listener){
		// Same rule as adding: true for a non-null listener unless removeUpdates threw.
		boolean result = false;
		if (listener != null) {
			result = true;
			try{
				if (locationManager != null) {
					locationManager.removeUpdates(listener);
				}
			}catch(Exception e){
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	
	
	private boolean removeBaiduLocationListener(com.baidu.mapapi.LocationListener listener){
		// True only when both the listener and the Baidu manager exist.
		boolean result = false;
		if (listener != null && lmanager_baidu != null) {
			lmanager_baidu.removeUpdates(listener);
			result = true;
		}
		return result;
	}
	

	/**
	 * Field initializers run before the constructor body, so the three listeners exist from
	 * construction and are reused across start and stop cycles.
	 */
	private LocationListener gpsListener = new GpsLocationListener(this);
	
	private LocationListener  networkListener = new NetworkLocationListener(this);
	
	private com.baidu.mapapi.LocationListener  baiduListener = new BaiduLocationListener(this);
	
	/**
	 * Smallest accuracy radius wins; a null first entry is replaced by the next, later nulls are
	 * skipped and ties keep the earlier fix. E.g. (null, 50 m, 20 m) gives the 20 m fix; all nulls
	 * give null.
	 */
	final Location getMostAccurateLocation(Location ...locations){
		
		Location ret = null;
		if (locations == null || locations.length == 0) {
			return null;
		}
		
		// 选择一个精确度最好的
		for(Location temp:locations){
			
			// locations 列表中可能存在为 null的情况
			if (ret == null || (temp != null && ret.getAccuracy() > temp.getAccuracy())) {
				ret = temp;
			}
		}
		return ret;
	}
	

	/**
	 * One entry per location type, the newest replacing the older; changes arriving while a timer
	 * exists do not reschedule it.
	 */
	final synchronized void locationChanged(Location location,byte locationType){
		// 保存所有的数据
		locations.remove(locationType);
		locations.put(locationType, location);
		
		// 如果没有在计时, 那么推迟定位检查算法
		if (checker == null) {
			checker = new LocationSettleTimer(this);
			checker.scheduleSettle();
		}
	}
	
	/**
	 * 本次定位已送出: 结束当前的定位检查, 下一次位置改变时重新计时
	 */
	final synchronized void cancelSettle(){
		if (checker != null) {
			checker.cancel();
			checker = null;
		}
	}
		
	/**
	 * 获得最后一次定位的位置
	 */
	public Location getLastLocation(){
		return lastLocation;
	}
	
	/**
	 * 最后一次的 定位 类型
	 */
	public byte getLastLocationType(){
		return lastLocationType;
	}
	
	/**
	 * 判断 服务是否开始
	 */
	public boolean isStarted(){
		return started;
	}
		
	/**
	 * 设置 位置改变的监听器
	 */
	public void setLocationListener(LocationChangeListener listener){
		this.listener = listener;
	}
	/**
	 * 启动定位服务
	 * serviceType: 服务类型, 0 到 4 以外的值按 SERVICE_GPS_ONLY 处理
	 * locatoinUpdateTimeDistance: 位置更新时间间隔
	 * locationUpdateDistance: 位置更新距离间隔
	 */
	public synchronized void start(byte serviceType, long locatoinUpdateTimeDistance, float locationUpdateDistance){

		// Calls while started are ignored, so a new type or interval needs stop first.
		if (!started) {
			
			started = true;
			// 缓存数据
			checkTimeDistance = locatoinUpdateTimeDistance;
			lastTime = System.currentTimeMillis();
			
			// The cast applies before dividing. With 30000 ms: network 28 s, Baidu 30 s, platform
			// providers 26000 ms; with 2500 ms: network 0 raised to 1, Baidu 2, platform 1000 ms.
			int networkIntervalSeconds = (int)(locatoinUpdateTimeDistance - 2000) / 1000;
			int baiduIntervalSeconds = (int)(locatoinUpdateTimeDistance / 1000);
			
			if (networkIntervalSeconds <= 0) {
				networkIntervalSeconds = 1;
			}
			
			if (baiduIntervalSeconds < 2) {
				baiduIntervalSeconds = 2;
			}
			
			// gps 与基站的刷新间隔比百度的最小间隔再短两秒, 至少一秒
			long googleIntervalSeconds = networkIntervalSeconds - 2;
			long locatoinUpdateTimeDistanceGoogle = 1000L * ( googleIntervalSeconds < 1 ? 1 : googleIntervalSeconds );
			
			Log.v("_gps_","gps与基站定位时间间隔: " + locatoinUpdateTimeDistanceGoogle);
						
			// 服务类型
			if (serviceType < 0 || serviceType > SERVICE_BAIDU_ONLY) {
				serviceType = SERVICE_GPS_ONLY;
			}
			this.serviceType = serviceType;

			if (this.serviceType == SERVICE_GPS_ONLY) {
				
				addLocationListener(LocationManager.GPS_PROVIDER, 
						locatoinUpdateTimeDistanceGoogle, 
						locationUpdateDistance, gpsListener);
			}
			else if(this.serviceType == SERVICE_NETWORK_ONLY){
				addLocationListener(LocationManager.NETWORK_PROVIDER, 
						locatoinUpdateTimeDistanceGoogle, locationUpdateDistance,networkListener);
			}
			else if(this.serviceType == SERVICE_GPS_AND_NETWORK){
				addLocationListener(LocationManager.GPS_PROVIDER, 
						locatoinUpdateTimeDistanceGoogle, 
						locationUpdateDistance, gpsListener);
				addLocationListener(LocationManager.NETWORK_PROVIDER, 
						locatoinUpdateTimeDistanceGoogle, locationUpdateDistance,networkListener);
			}
			else if(this.serviceType == SERVICE_BAIDU_ONLY){
				lmanager_baidu.setNoitifyInternal(baiduIntervalSeconds, networkIntervalSeconds);
				
				Log.v("_gps_","百度定位时间间隔(最小/最大): " + networkIntervalSeconds +"/"+baiduIntervalSeconds);	
					
				addLocationListenerBaidu
				(baiduListener);
			}
			else if(this.serviceType == SERVICE_ALL ){
				// gps
				addLocationListener(LocationManager.GPS_PROVIDER, 
						locatoinUpdateTimeDistanceGoogle, 
						locationUpdateDistance, gpsListener);
				// google location 2g network
				addLocationListener(LocationManager.NETWORK_PROVIDER, 
						locatoinUpdateTimeDistanceGoogle, locationUpdateDistance,networkListener);
				// baidu location setup
				lmanager_baidu.setNoitifyInternal(baiduIntervalSeconds, networkIntervalSeconds);
				
				Log.v("_gps_","百度定位时间间隔(最小/最大): " + networkIntervalSeconds +"/"+baiduIntervalSeconds);	
								
				addLocationListenerBaidu
				(baiduListener);
			}
		}
	}
	
	/**
	 * 关闭gps 并且不使用监听器
	 */
	public synchronized void stop(){	
		
		// Does nothing unless started; cancels any timer and clears fixes before removing
		// listeners by the service type saved in start.
		if (started) {
			
			lastTime = 0;			
			started = false;
			
			// 移除定位检查
			if (checker != null) {
				checker.cancel();
				checker = null;
			}
			
			// 清空数据
			locations.clear();
			
			if (serviceType == SERVICE_GPS_ONLY) {
				removeLocationListener(gpsListener);
			}
			else if(serviceType == SERVICE_NETWORK_ONLY){
				removeLocationListener(networkListener);
			}
			else if(serviceType == SERVICE_GPS_AND_NETWORK){
				removeLocationListener(gpsListener);
				removeLocationListener(networkListener);
			}
			else if(serviceType == SERVICE_ALL){
				removeLocationListener(gpsListener);
				removeLocationListener(networkListener);
				removeBaiduLocationListener(baiduListener);
			}
			else if(serviceType == SERVICE_BAIDU_ONLY){
				removeBaiduLocationListener(baiduListener);
			}
		}
	}
		
	@Override
	protected void finalize() throws Throwable {
		// Unregisters listeners if the object is collected while still started.
		stop();
		super.finalize();
	}
	
}
