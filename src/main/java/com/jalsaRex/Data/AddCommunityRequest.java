/*
 * Plain holder of the add-community request fields with no logic; opFlag decides whether city
 * carries a code or a name.
 */
package com.jalsaRex.Data;

/**
 * 添加小区的请求参数，由CollectionController填写，AddCommunityTask读取
 */
public final class AddCommunityRequest {
	public String userId;
	/** 密码的md5 */
	public String password;
	public String token;
	/** 小区名称 */
	public String commName;
	/** 用户填写的小区地址 */
	public String street;
	/** 经度 */
	public float gpsX;
	/** 纬度 */
	public float gpsY;
	/** 小区类型 */
	public String haClCode;
	public String remark;
	/** 按城市名称添加（城市代码未知） */
	public boolean opFlag = false;
	public String province;
	/** opFlag为false时是城市代码，否则是城市名称 */
	public String city;
	/**
	 * Kept separate from city, which itself holds the name when opFlag is true.
	 */
	public String cityName;
	/** 区县名称 */
	public String district;
	/** 区县代码 */
	public String distCode;
	/** 定位得到的街道 */
	public String reStreet;
	/** 门牌号 */
	public String streetNo;
}
