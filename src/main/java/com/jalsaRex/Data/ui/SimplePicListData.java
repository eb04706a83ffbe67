/*
 * Holds a simple list row's data: the inherited id, title, subtitle and picture, plus extra
 * strings, a resource field defaulting to -1 and a flag. Both serial-data overrides are empty, so
 * none of these extra fields go through them.
 */
package com.jalsaRex.Data.ui;

import android.graphics.drawable.BitmapDrawable;

import com.lib.Data.ui.BasePicListData;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;

public class SimplePicListData extends BasePicListData {
	
	public String text_extern = "";
	public String additionText = "";
	public int subTitleBgRes = -1;
	public boolean bUseSpecialPic = false;
	
	public SimplePicListData(String id){
		this.id = id;
	}
	
	public SimplePicListData(String id,String title,String subTitle,String extern,BitmapDrawable pic){
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
		this.text_extern = extern;
		// A null pic leaves the inherited field unchanged.
		if(pic != null)
			this.pic = new SoftReference<>(pic);
	}
	
	@Override
	protected void readSeialData(ObjectInputStream in){}
	
	@Override
	protected void writeSeialData(ObjectOutputStream out){}
}
