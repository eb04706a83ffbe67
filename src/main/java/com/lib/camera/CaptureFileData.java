/*
 * Serializable record for one captured file: its id, name and path, coordinates, owner id and
 * name, optional EXIF data and a free-form addition object. Callers assign all of these public
 * fields directly.
 */
package com.lib.camera;

import com.lib.toolkit.exif.PictureInfo;

import java.io.Serializable;

public class CaptureFileData implements Serializable {
	public String id = "";
	public String fileName = "";
	public String path = "";
	public float longitude = 0;
	public float latitude = 0;
	public String belongTo = "";
	public String belongToName = null;
	public Object addition = null;
	public PictureInfo exif = null;
	
	/**
	 * The cityName argument is stored in belongTo.
	 */
	public CaptureFileData(String id , String cityName , String fileName , String path) { 
		this.id = id;
		this.belongTo = cityName;
		this.fileName = fileName;
		this.path = path;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[id] ").append(id).append("[name] ").append(fileName).append("[path] ").append(path);
		return sb.toString();
	}
}
