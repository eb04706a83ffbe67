/*
 * Holds the metadata of one picture, with Value_Unknown (-1) marking unset numeric fields and null
 * marking unset text. saveToXml writes an "exif" element with name and path as attributes and each
 * field as a short child tag. Numeric fields still at Value_Unknown are skipped. loadFromXml reads
 * the same tag names back, leaving fields with no matching tag unchanged; samplerate and remark
 * are neither written nor read, so they do not survive a round trip. toString builds a multi-line
 * summary with Chinese labels, one line per field.
 */
package com.lib.toolkit.exif;

import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlParser;

import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class PictureInfo implements Serializable {

	/**
	 * Shared sentinel for int, long and float fields; a real reading of -1 is treated as unset, so
	 * saveToXml skips it and toString shows it as blank (width and height excepted).
	 */
	public static final short Value_Unknown = -1;
	public String name = null; //相片名字
	public String path = null; //文件路径
	/**************************部分exif选项 ********************************************************************/
	public String title = null;//exif头选项中的取得标题字符串
	public String artist = null;
	public String programName = null;//创建图片的程序封装名
	public int width = Value_Unknown;
	public int height = Value_Unknown;
	public int dpiHorizontal = Value_Unknown;//水平分辨率
	public int dpiVertical = Value_Unknown;//垂直分辨率
	public int ResolveUnit = Value_Unknown; ///分辨率单位 1:没有 2：单位英寸 3：厘米的单位；
	
	public String manufacturer = null; //生产厂商
	public String device = null; //生产设备的名称或者类型

	/*******************************部分子选项******************************************************************/
	public String fnumber = null;//光圈 F数
	public String fnumber_max = null;//最大光圈
	public String exposure_time = null; //曝光时间
	public String iso_speed = null; //iso速度
	public int focus_distance = Value_Unknown; //焦距 单位毫米
	public int focusDistance35mm = Value_Unknown; //35mm焦距
	public int brightless = Value_Unknown; //亮度
	/**
	 * Filled from File.length by ExifLoadTask.readPictureInfo.
	 */
	public long fileSize = Value_Unknown; //文件大小 
	public long samplerate = Value_Unknown; //象素位数
	/**
	 * Not filled by ExifLoadTask; it is set only when loaded from a "tms" tag.
	 */
	public long captureTime = Value_Unknown;//拍摄时间
	public String dateTime = null;
	public String white_balanceDesc = null;//白平衡
	public String exif_ver = null; //exif版本
	
	/**
	 * Float fields compare against the short sentinel after promotion to -1.0f, which is exact.
	 */
	public float longitude = Value_Unknown;//经度
	public float latitude = Value_Unknown; //纬度
	public float gpsHeight = Value_Unknown; //高度
	public String remark = null; //备注
	
	public void loadFromXml(Node item){	
		// Only a node named "exif" is read; any other node leaves the object unchanged.
		if (item == null || item.getNodeName() == null) {
			return;
		}
		if (!item.getNodeName().equals("exif")) {
			return;
		}
		NamedNodeMap attrs = item.getAttributes();
		// saveToXml writes name and path as attributes, and only when non-empty.
		if (attrs.getNamedItem("name") != null) name = attrs.getNamedItem("name").getNodeValue();
		if (attrs.getNamedItem("path") != null) path = attrs.getNamedItem("path").getNodeValue();
		NodeList childNodes = item.getChildNodes();
		int childCount = childNodes.getLength();
		for (int i = 0; i < childCount; i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String itemName = child.getNodeName();
				// The value is the text of the element's first child, so an empty element gives
				// null and only the first node of mixed content is used.
				Node firstChild = child.getFirstChild();
				String itemValue = null;
				if (firstChild != null) {
					itemValue = firstChild.getNodeValue();
				}
				if (itemName.equals("title")) {
					title = itemValue;
				} else if (itemName.equals("art") || itemName.equals("artist")) {
					artist = itemValue;
				} else if (itemName.equals("prog")) {
					programName = itemValue;
				} else if (itemName.equals("w")) {
					// Numeric tags go through StringToolkit parsers, which receive the possibly
					// null text.
					width = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("h")) {
					height = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("dpih")) {
					dpiHorizontal = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("dpiw")) {
					// "dpiw" maps to dpiVertical, matching the tag saveToXml writes for that
					// field.
					dpiVertical = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("resol")) {
					ResolveUnit = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("manufecturer")) {
					manufacturer = itemValue;
				} else if (itemName.equals("dev")) {
					device = itemValue;
				}else if (itemName.equals("fn")) {
					fnumber = itemValue;
				} else if (itemName.equals("fnmax")) {
					fnumber_max = itemValue;
				} else if (itemName.equals("exptime")) {
					exposure_time = itemValue;
				} else if (itemName.equals("isospeed")) {
					iso_speed = itemValue;
				} else if (itemName.equals("focusdis")) {
					focus_distance = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("focusdis35")) {
					focusDistance35mm = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("bright")) {
					brightless = StringToolkit.parseIntOr(itemValue);
				} else if (itemName.equals("size")) {
					fileSize = StringToolkit.parseLongOr(itemValue);
				} else if (itemName.equals("tms")) {
					captureTime = StringToolkit.parseLongOr(itemValue);
				} else if (itemName.equals("date")) {
					dateTime = itemValue;
				} else if (itemName.equals("wbelan")) {
					white_balanceDesc = itemValue;
				} else if (itemName.equals("ver")) {
					exif_ver = itemValue;
				} else if (itemName.equals("lat")) {
					latitude = StringToolkit.parseFloatOr(itemValue);
				} else if (itemName.equals("lot")) {
					longitude = StringToolkit.parseFloatOr(itemValue);
				} else if (itemName.equals("gpsh")) {
					gpsHeight = StringToolkit.parseFloatOr(itemValue);
				}
				
			}
		}
	}
	
	/**
	 * 保存到xml
	 * @param serializer
	 * @throws IOException
	 */
	public void saveToXml(XmlSerializer serializer) throws IOException {
		
		// A null serializer writes nothing and no tag is opened.
		if (serializer == null) return;
		
		// startTag here pairs with endTag at the end; an IOException in between leaves the element
		// open in the serializer.
		serializer.startTag(null, "exif");
		if (name!=null && name.length()!=0)
    		{
    			serializer.attribute(null, "name", name);
    		
    		}
    		if (path!=null && path.length()!=0)
    		{
    			serializer.attribute(null, "path", path);
    		}
		
		// Text fields are passed to writeTextTag even when null; only numeric fields are filtered
		// here against Value_Unknown.
		XmlParser.writeTextTag(serializer, "title", title);
		XmlParser.writeTextTag(serializer, "artist", artist);
		XmlParser.writeTextTag(serializer, "prog", programName);
		if (width!=Value_Unknown)
		XmlParser.writeTextTag(serializer, "w", Integer.toString(width));
		if (height!=Value_Unknown)
		XmlParser.writeTextTag(serializer, "h", Integer.toString(height));
		if (dpiHorizontal != Value_Unknown)
		XmlParser.writeTextTag(serializer, "dpih", Integer.toString(dpiHorizontal));
		if (dpiVertical != Value_Unknown)
		XmlParser.writeTextTag(serializer, "dpiw", Integer.toString(dpiVertical));
		if (this.ResolveUnit != Value_Unknown)
		XmlParser.writeTextTag(serializer, "resol", Integer.toString(ResolveUnit));
		XmlParser.writeTextTag(serializer, "manufecturer", manufacturer);
		XmlParser.writeTextTag(serializer, "dev", device);
		XmlParser.writeTextTag(serializer, "fn", fnumber);
		XmlParser.writeTextTag(serializer, "fnmax", fnumber_max);
		XmlParser.writeTextTag(serializer, "exptime", exposure_time);
		XmlParser.writeTextTag(serializer, "isospeed", iso_speed);
		if (focus_distance != Value_Unknown)
		XmlParser.writeTextTag(serializer, "focusdis", Integer.toString(focus_distance));
		if (focusDistance35mm != Value_Unknown)
		XmlParser.writeTextTag(serializer, "focusdis35", Integer.toString(focusDistance35mm));
		if (brightless != Value_Unknown)
		XmlParser.writeTextTag(serializer, "bright", Integer.toString(brightless));
		if (brightless != Value_Unknown)
		XmlParser.writeTextTag(serializer, "bright", Integer.toString(brightless));
		
		// Example: a file never found by readPictureInfo keeps fileSize -1, so no "size" tag is
		// written and loadFromXml leaves the field at -1.
		if (fileSize != Value_Unknown)
		XmlParser.writeTextTag(serializer, "size", Long.toString(fileSize));
		if (captureTime!=Value_Unknown)
		XmlParser.writeTextTag(serializer, "tms", Long.toString(captureTime));
		XmlParser.writeTextTag(serializer, "date", dateTime);
		XmlParser.writeTextTag(serializer, "wbelan", white_balanceDesc);
		XmlParser.writeTextTag(serializer, "ver", exif_ver);
		
		// Coordinates are skipped when still unset, which happens whenever ExifInterface found no
		// GPS tags.
		if (latitude!=Value_Unknown)XmlParser.writeTextTag(serializer, "lat", Float.toString(latitude));
		if (longitude!=Value_Unknown)XmlParser.writeTextTag(serializer, "lot", Float.toString(longitude));
		if (gpsHeight!=Value_Unknown)XmlParser.writeTextTag(serializer, "gpsh", Float.toString(gpsHeight));
		
		// Closes the "exif" element that loadFromXml expects as its root node.
		serializer.endTag(null, "exif");
	}
	
	@Override
	public String toString() {
		// Each entry appends a label, the value when known, and a newline, so the output always
		// has one line per field.
		StringBuffer b = new StringBuffer();
		if (name!=null) b.append("照片名称: "+name);else b.append("照片名称: ");b.append("\n");
		if (path!=null) b.append("文件路径: "+path);else b.append("文件路径: ");b.append("\n");
		b.append("文件大小: ");if(fileSize!=Value_Unknown) b.append(fileSize);b.append("\n");
		if (title!=null) b.append("标题: "+title);else b.append("标题: ");b.append("\n");
		if (artist!=null) b.append("作者: "+artist);else b.append("作者: ");b.append("\n");
		if (dateTime!=null) b.append("拍摄时间: "+dateTime);else b.append("拍摄时间: ");b.append("\n");
		if (programName!=null) b.append("程序名称: "+programName);else b.append("程序名称: ");b.append("\n");
		// Width and height are printed without a sentinel check, e.g. "尺寸: -1 X -1" for an
		// unreadable file; the dpi line below behaves the same way.
		b.append("尺寸: ");b.append(width);b.append(" X ");b.append(height);b.append("\n");
		b.append("分辨率(dpi): ");b.append(dpiHorizontal);b.append(" X ");b.append(dpiVertical);b.append("\n");
		b.append("颜色深度: ");if (samplerate != Value_Unknown) b.append(samplerate);b.append("\n");
		
		b.append("分辨率单位: ");if (this.ResolveUnit != Value_Unknown) b.append(ResolveUnit);b.append("\n");
		b.append("亮度: ");if (brightless != Value_Unknown) b.append(brightless);b.append("\n");
		b.append("相机制造商: ");if (manufacturer != null) b.append(manufacturer);b.append("\n");
		b.append("相机型号: ");if (device != null) b.append(device);b.append("\n");
		b.append("光圈: ");if (fnumber != null)b.append(fnumber);b.append("\n");
		b.append("最大光圈: ");if (fnumber_max != null)b.append(fnumber_max);b.append("\n");
		b.append("曝光时间: ");if (exposure_time != null)b.append(exposure_time);b.append("\n");
		b.append("iso感光速度: ");if (iso_speed != null)b.append(iso_speed);b.append("\n");
		// The millimetre suffix is added only together with a known focal length.
		b.append("焦距: ");if (focus_distance != Value_Unknown) {b.append(focus_distance); b.append("毫米");}b.append("\n");
		b.append("35mm焦距: ");if (focusDistance35mm != Value_Unknown) b.append(focusDistance35mm);b.append("\n");
		b.append("exif版本: ");if (exif_ver != null) b.append(exif_ver);b.append("\n");
		b.append("纬度: ");if (latitude != Value_Unknown) b.append(latitude);b.append("\n");
		b.append("经度: ");if (longitude != Value_Unknown) b.append(longitude);b.append("\n");
		b.append("高度: ");if (gpsHeight != Value_Unknown) b.append(gpsHeight);b.append("\n");
		b.append("备注: ");if (remark != null) b.append(remark);b.append("\n");
		
		return b.toString();
		
	}
}
