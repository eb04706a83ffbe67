/*
 * Serializable holder of reverse-geocoded address parts, each a nullable string, with a multi-line
 * toString for logging.
 */
package com.lib.GPS;

import java.io.Serializable;

public class AddressInfo implements Serializable{
 public String		province;
 public String		cityName;
 public String		cityCode;

 public String		districtName;
 public String		street;
 public String		builddingNo;

 public String		address;
 
public String toString(){

	StringBuffer buffer = new StringBuffer();
	// Each part goes on its own line, followed by a bracketed Chinese label; a null part prints as
	// the word null, so missing fields never throw here.
	buffer.append("address info: \n");
	(province !=null ? buffer.append(province) : buffer.append("null")).append(" [省]\n");
	(cityName !=null ? buffer.append(cityName) : buffer.append("null")).append(" [市]\n");
	(cityCode !=null ? buffer.append(cityCode) : buffer.append("null")).append(" [市简码]\n");
	(districtName !=null ? buffer.append(districtName) : buffer.append("null")).append(" [行政区]\n");
	(street !=null ? buffer.append(street) : buffer.append("null")).append(" [街道]\n");
	(builddingNo !=null ? buffer.append(builddingNo) : buffer.append("null")).append(" [门牌号]\n");
	(address !=null ? buffer.append(address) : buffer.append("null")).append(" [地址]\n");
	
	return  buffer.toString();	
}
 
}
