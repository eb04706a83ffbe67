/*
 * Holds user preferences (auto login, chosen city, photo send options and the city-list timestamp)
 * and persists them in a private SharedPreferences file named by the caller. save clears that file
 * and rewrites every key. load reads the keys back and keeps the current field value for any key
 * that is absent. cityLoaded is neither saved nor loaded.
 */
package com.jalsaRex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.Data.marker.DataMarker;

public final class SettingsStore implements DataMarker{
	public boolean autoLogin = true; //自动登录标志
	public String cityCode = "qd"; //缩写 
	public String cityName = "青岛"; //全称
	public byte picSendType = 0;//发图发送方式
	public byte picSendSize = 4;// 发送图片大小设置
	public long citiesUpdate = 0L;
	public boolean cityLoaded = false; //城市是否已加载
	
	/**
	 * Reads back the keys save writes; a missing key keeps the current value.
	 */
	public final SettingsStore load(Context context, String fileName){
		SharedPreferences settings = 
			context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		this.autoLogin = settings.getBoolean("autoLogin", this.autoLogin);
		this.cityCode = settings.getString("cityCode", this.cityCode);
		this.cityName = settings.getString("cityName", this.cityName);
		this.citiesUpdate = settings.getLong("citiesUpdate", this.citiesUpdate);
		// save writes these bytes as ints, so casting back to byte restores the saved value
		// exactly.
		this.picSendType = (byte)settings.getInt("picSendType", this.picSendType);
		this.picSendSize = (byte)settings.getInt("picSendSize", this.picSendSize);
		return this;
	}
	
	public final void save(Context context, String fileName){
		SharedPreferences settings = 
			context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clearing first means a null cityCode or cityName leaves its key absent, and load then
		// keeps the field's initial value.
		editor.clear();
		editor.putBoolean("autoLogin", this.autoLogin);
		if(this.cityCode != null)
			editor.putString("cityCode", this.cityCode);
		else
			editor.remove("cityCode");
		if(this.cityName != null)
			editor.putString("cityName", this.cityName);
		else
			editor.remove("cityName");
		editor.putLong("citiesUpdate", this.citiesUpdate);
		editor.putInt("picSendType", this.picSendType);
		editor.putInt("picSendSize", this.picSendSize);
		// commit writes to storage before returning, and its success flag is not checked.
		editor.commit();
	}
}
