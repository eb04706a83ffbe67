/*
 * Mutable float longitude/latitude pair defaulting to 0, with a field-by-field copy and a
 * longitude-first bracketed toString.
 */
package com.lib.GPS;

/**
 * 简单经纬度
 */
public final class SimpleGeoPoint {

	public float longitude = 0;
	public float latitude = 0;
	
	public final SimpleGeoPoint copy(){
		SimpleGeoPoint other = new SimpleGeoPoint();
		other.longitude = longitude;
		other.latitude = latitude;
		return other;
	}
	
	public final String toString(){
		return "["+String.valueOf(longitude) + " , " + 
			String.valueOf(latitude)+"]";
	}
}
