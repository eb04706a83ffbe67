/*
 * Serializable bundle of capture settings: an id, title, city code, save path, requested picture
 * size, minimum picture size and an autofocus flag. Callers set the public fields directly or
 * through the seven-argument constructor.
 */
package com.lib.camera;

import java.io.Serializable;

public class CameraParam implements Serializable {
	public String id = "";
	public boolean autoFocus = true;
	public int picWidth = -1;
	public int picHeight = -1;
	public int minPicWidth = 240;
	public int minPicHeight = 320;
	public String title = "";
	public String cityCode = "";
	public String savedPath;
	
	public CameraParam() {
	}
	
	/**
	 * Sets every field except minPicWidth and minPicHeight, which keep their 240 and 320 defaults.
	 */
	public CameraParam( String id , String title , String cityCode , String savedPath , int picWidth , int picHeight , boolean autoFocus ) {
		this.id = id;
		this.title = title;
		this.savedPath = savedPath;
		this.picWidth = picWidth;
		this.picHeight = picHeight;
		this.autoFocus = autoFocus;
		this.cityCode = cityCode;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[id] ").append(this.id);
		sb.append("[title] ").append(this.title);
		sb.append("[savedPath] ").append(this.savedPath);
		sb.append("[size] ").append(this.picWidth).append(" , ").append(this.picHeight);
		sb.append("[autoFocus] ").append(this.autoFocus);
		return sb.toString();
	}
}
