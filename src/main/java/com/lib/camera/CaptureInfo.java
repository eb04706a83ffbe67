/*
 * Describes one photo in the upload flow: its file, location, ownership, address, account name,
 * upload status and whether its transfer may be cancelled. The constructor sizes the file from
 * path, but path starts empty, so fileLength stays 0 until a caller sets path and calls
 * initFileSize again. saveToXml writes all of this as one pic element and nests the source
 * picture's EXIF record when one is present.
 */
package com.lib.camera;

import com.lib.toolkit.XmlParser;
import com.lib.toolkit.exif.PictureInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CaptureInfo implements Serializable {
	/**
	 * These values are stored in status and saved as a decimal number, so Status_uploadding is
	 * written as 4.
	 */
	public static final byte Status_uploaded = 0;
	public static final byte Status_unUpload = 1;
	public static final byte Status_passed = 2;
	public static final byte Status_unPassed = 3;
	public static final byte Status_uploadding = 4;
	
	public String id = "";
	public String name = "";
	public String path = "";
	public PictureInfo exif_src = null;
	public float latitude = 0.f;
	public float longitude = 0.f;
	public String belongTo = "";
	public String belongToName = "";
	public byte status = Status_unUpload;
	
	//反映文件长度
	public long fileLength = 0;
	
	//上传城市编码
	public String cityCode = "";
	
	//登录信息
	public String userName = "";
	public String password = "";
	
	public boolean isUnrecoredCity = false; 
	
	//地址信息
	public String province = "";
	public String cityName = "";
	public String district = "";
	public String street = "";
	public String builddingNo = "";
	
	//控制字段，用以控制照片是否可以取消上传
	public boolean couldCancelTransfer = true;
	
	public CaptureInfo() {
		this.initFileSize();
	}
	
	/**
	 * A null or empty path, a missing file or a directory all give 0; otherwise fileLength is the
	 * file's length in bytes.
	 */
	public void initFileSize() {
		if( this.path == null || this.path.length() == 0 ) {
			this.fileLength = 0;
		}
		else {
			File cu_cpt = new File(this.path);
			if( cu_cpt.exists() && cu_cpt.isFile() )
				this.fileLength = cu_cpt.length();
			else
				this.fileLength = 0;
		}
	}
	
	public boolean isCaptureFileExist() {
		boolean rv = false;
		if( this.path != null ) {
			File cptFile = new File(this.path);
			if( cptFile.exists() && cptFile.isFile() )
				rv = true;
		}
		return rv;
	}
	
	/**
	 * Checks the file recorded in the EXIF source, not the capture at path. Returns false when
	 * there is no EXIF record or it has no path.
	 */
	public boolean isSourceFileExist() {
		boolean rv = false;
		if( this.exif_src != null && this.exif_src.path != null ) {
			File cptFile = new File(this.exif_src.path);
			if( cptFile.exists() && cptFile.isFile() )
				rv = true;
		}
		return rv;
	}
	
	public void resolveFromXml( Node node ) {
	}
	
	/**
	 * Does nothing for a null serializer; otherwise it emits exactly one pic element, so several
	 * can be written in turn under a parent element that the caller opens.
	 */
	public void saveToXml( XmlSerializer xs ) throws IOException {
		if( xs != null ) {
			xs.startTag(null, "pic");		
			xs.attribute(null, "id", this.id);
			xs.attribute(null, "cancelable", Boolean.toString(this.couldCancelTransfer));
			//处理crecorded标识
			XmlParser.writeTextTag(xs, "crecorded", Boolean.toString(this.isUnrecoredCity));
			
			//加入归属信息//
			if( this.belongTo != null && this.belongToName != null ) {
				// The belong element is written only when both belongTo and belongToName are
				// non-null. Inside it, an empty id drops the attribute and an empty name drops the
				// text.
				xs.startTag(null, "belong");
				if( this.belongTo != null && this.belongTo.length() != 0 ) {
					xs.attribute(null, "id", this.belongTo);
				}
				if( this.belongToName != null && this.belongToName.length() != 0 ) {
					xs.text(this.belongToName);
				}
				xs.endTag(null, "belong");
			}
			if(this.cityName != null){
				XmlParser.writeTextTag(xs, "cname", this.cityName);
			}
			if(this.district != null){
				XmlParser.writeTextTag(xs, "dist", this.district);
			}
			if(this.street != null){
				XmlParser.writeTextTag(xs, "street", this.street);
			}
			if(this.builddingNo != null){
				XmlParser.writeTextTag(xs, "sno", this.builddingNo);
			}
			if( this.name != null ) {
				XmlParser.writeTextTag(xs, "name", this.name);
			}
			if( this.belongToName != null ) {
				XmlParser.writeTextTag(xs, "pname", this.belongToName);
			}
			if( this.path != null ) {
				XmlParser.writeTextTag(xs, "path", this.path);
			}
			// Coordinates and status are always written, even at their 0 defaults.
			XmlParser.writeTextTag(xs, "lot", Float.toString(this.longitude));
			XmlParser.writeTextTag(xs, "lat", Float.toString(this.latitude));
			//保存状态为必须操作
			XmlParser.writeTextTag(xs, "status", Byte.toString(this.status));
			//处理文件长度
			if( this.fileLength > 0 )
				XmlParser.writeTextTag(xs, "len", Long.toString(this.fileLength));
			
			//写入省份
			if(this.province != null){
				XmlParser.writeTextTag(xs, "prov", this.province);
			}
			
			if( this.cityCode != null )
				XmlParser.writeTextTag(xs, "ccode", this.cityCode);
			if( this.userName != null )
				XmlParser.writeTextTag(xs, "usr", this.userName);
			// the password stays out of the file: a send takes the account's own
			
			xs.startTag(null, "cancelable");
			// Cancelability is written a second time as a child element, matching the cancelable
			// attribute on pic.
			xs.text(Boolean.toString(this.couldCancelTransfer));
			xs.endTag(null, "cancelable");

			// The EXIF record writes its own markup inside pic, so it comes last, just before the
			// closing tag.
			if( this.exif_src != null ) {
				this.exif_src.saveToXml(xs);
			}
			
			xs.endTag(null, "pic");
		}
	}
}
