/*
 * Static helpers for geographic data: straight-line distance, reverse geocoding through the
 * platform Geocoder, conversion of a Baidu address component into AddressInfo, and rounding
 * coordinates to four decimals. Both geocoding paths cut the city name before the character 市 and
 * then call stripCityFromAddress, which removes a repeated municipality prefix from the combined
 * address text.
 */
package com.lib.GPS;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.lib.DebugLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AddressUtils {
	
	/**
	 * 取得两点之间的距离
	 * @param locationFrom
	 * @param locationTo
	 * @return
	 */
	public static float distance(SimpleGeoPoint locationFrom, SimpleGeoPoint locationTo){
		
		float dis = 0;
		// A missing point yields distance 0 instead of an error.
		if (locationFrom == null || locationTo == null) {
			return 0;
		}
		// distanceBetween writes meters to results[0] and, given a second slot, the initial
		// bearing to results[1]; only the distance is returned.
		float[] results = new float[2];
		Location.distanceBetween(locationFrom.latitude, locationFrom.longitude,
				locationTo.latitude, locationTo.longitude, results);
		
		dis = results[0];
		
		return dis;
	}
	
	// 使用本地 Geo解析
	public static AddressInfo getAddressInfo(Context context, Location location){

		if (context == null) {
			return null;
		}
		
		// constructor info
		StringBuffer stringBuffer = new StringBuffer();
		AddressInfo addr = null;
		
		double geoLatitude = location.getLatitude();
		double geoLongitude = location.getLongitude();
		String strCity = "";
		
		try {
			Geocoder gc = new Geocoder(context);
			// At most one candidate is asked for; an empty list leaves addr null, and null is
			// returned.
			List<Address> addresses = gc.getFromLocation(geoLatitude, geoLongitude, 1);
			
			if (addresses.size() > 0) {
				
				Address address = addresses.get(0); 
		        // 省 
				addr = new AddressInfo();
		        addr.province = address.getAdminArea();
		        // 市      
		        strCity = address.getLocality();
				
		        // A null locality falls back to the province when it contains 市, as for a
		        // municipality whose admin area is the city itself.
		        if(strCity == null && (addr.province!=null) && (addr.province.indexOf("市")!=-1) ){
		        	strCity = addr.province;
		        }
		        
				if (strCity != null) {
					stringBuffer.append(strCity);
					addr.cityName = strCity.replace("市","");
				}			
				
				// 区 
		        String strSubCity = address.getSubLocality();
		        // The sub-locality stands in for the city when none was found; otherwise it
		        // becomes the district.
		        if (strSubCity != null) {
		        	if (addr.cityName == null) {
		        		if (strSubCity.indexOf("市")!=-1) {
		        			addr.cityName = strSubCity.replace("市","");
		        		}
		        		else {
		        			addr.cityName = strSubCity ;
		        		}
		        	}
		        	else {
		        		addr.districtName = strSubCity;
		        	}
					stringBuffer.append(strSubCity);
				}
		        
		        // 街道
		        String streetName = address.getThoroughfare();
				// The address text gets the thoroughfare, or failing that the feature name plus
				// any house number.
				if (streetName  != null) {		
					
					addr.street = streetName;
					stringBuffer.append(streetName);
		        }            		
				else {
					streetName = address.getFeatureName();
					if (streetName != null) {
						stringBuffer.append(streetName);
						String streetNum = address.getSubThoroughfare();
						if (streetNum != null) {
							stringBuffer.append(streetNum);
						}
					}
				}
				if(addr.street == null){
					addr.street = address.getFeatureName();
		        }
					
				// 门牌号
				addr.builddingNo = address.getSubThoroughfare();	
					
				// 把市缩减到上两级
				if(addr.cityName!=null){
					// Cuts at the first 市, e.g. 上海市 becomes 上海.
					int index = addr.cityName.indexOf("市");
					if (index!=-1) {
						addr.cityName = addr.cityName.substring(0, index);
					}
				}
				
				addr.address = stringBuffer.toString();
				stripCityFromAddress(addr);
			}
		} catch (Exception e) {
			// 解析中途出错时返回已取得的部分结果
			e.printStackTrace();
			// A failure part-way returns what was filled so far: null before the AddressInfo
			// existed, else a partial object, possibly without address text.
			return addr;
		}
		
		// 数据内容相当重要
		Exception error = null;
		try {			
			if (addr != null) {
				DebugLog.logForClass(AddressUtils.class, addr.toString());
			}
		} catch (Exception e) {
			error = e;
		}
		if (error != null) {
			error.printStackTrace();
			error = null;
		}
		
		return addr;
	}

	/**
	 * 百度地址转换
	 * @param addressComponent 百度地图 地址类
	 * @return
	 */
	public static AddressInfo fromComponent(MKGeocoderAddressComponent addressComponent){
		
		if (addressComponent == null) {
			return null;
		}
		AddressInfo ret = new AddressInfo();
		
		ret.province = addressComponent.province;
		ret.cityName = addressComponent.city;
		ret.districtName = addressComponent.district;
		// Without a city, the district doubles as the city name.
		if (ret.cityName == null) {
			ret.cityName = addressComponent.district;
		}
		ret.street = addressComponent.street;
		ret.builddingNo = addressComponent.streetNumber;
		
		// Joins province, city, district and street in that order, skipping nulls; the street
		// number is left out.
		StringBuffer stringBuffer = new StringBuffer();
		
		if (addressComponent.province !=null) {
			stringBuffer.append(addressComponent.province);
		}
		if (addressComponent.city !=null) {
			stringBuffer.append(addressComponent.city);
		}		
		if (addressComponent.district !=null) {
			stringBuffer.append(addressComponent.district);
		}
		if (addressComponent.street !=null) {
			stringBuffer.append(addressComponent.street);
		}
		ret.address = stringBuffer.toString();
		
		if (ret.cityName != null) {
			int index = ret.cityName.indexOf("市");
			if (index!=-1) {
				ret.cityName = ret.cityName.substring(0, index);
			}
			stripCityFromAddress(ret);
		}
		return ret;		
	}
	
	/**
	 * 取得四舍五入的坐标
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @return
	 */
	public static SimpleGeoPoint toRoundedPoint(double longitude,double latitude){
		
		SimpleGeoPoint ret = new SimpleGeoPoint();
		
		// Rounds to at most four decimals (DecimalFormat defaults to HALF_EVEN), e.g. 121.473701
		// becomes 121.4737. The decimal point stays a point whatever the device's language, as
		// parseFloat needs.
		DecimalFormat df = new DecimalFormat("###.####", DecimalFormatSymbols.getInstance(Locale.US));
		// Float holds about seven significant digits, so the parsed value is the nearest float to
		// the rounded text.
		ret.latitude = Float.parseFloat(df.format(latitude));
		ret.longitude = Float.parseFloat(df.format(longitude));
		
		return ret;				
	}
	
	
	private static void stripCityFromAddress(final AddressInfo addressInfo){	
	
		if(addressInfo!=null && (addressInfo.cityName!=null)){
						
			//城市名称需要加上 市 省略了可能对后续操作产生影响
			String cityName = addressInfo.cityName;
			if(cityName.indexOf("市")==-1){
				cityName+="市";
			}
			
			// Only when the province equals the city plus 市: province 北京市, city 北京 and address
			// 北京市北京市海淀区 give start 0 + 3 = 3, leaving 北京市海淀区.
			if((addressInfo.province!=null) && addressInfo.province.equals(cityName) && (addressInfo.address!=null)){
				int start = addressInfo.address.indexOf(cityName);
				if (start!=-1) {
					start += addressInfo.province.length();
					if(start<=addressInfo.address.length()){
						addressInfo.address = addressInfo.address.substring(start);
					}
				}
			}
		}
	}
}
