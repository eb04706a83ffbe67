/*
 * Holds one complex list row's data: the inherited id, title, subtitle and picture, plus two
 * button-visibility flags and two button drawables. Only the two flags are stored, through the
 * readSeialData and writeSeialData overrides; the drawables live in memory only.
 */
package com.jalsaRex.Data.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lib.Data.ui.BasePicListData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;

public class ComplexPicListData extends BasePicListData {
	
	public boolean showBtn1 = false;
	public boolean showBtn2 = false;
	
	public Drawable imgBtn1 = null;
	public Drawable imgBtn2 = null;
	
	public ComplexPicListData(String id){
		this.id = id;
	}
	
	public ComplexPicListData(String id,String title,String subTitle,BitmapDrawable pic){
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
		// A null pic leaves the inherited field as it was; the soft reference lets the collector
		// clear the bitmap under memory pressure.
		if(pic != null)
			this.pic = new SoftReference<>(pic);
	}
	
	/**
	 * With keepOld, a null argument keeps that button's current drawable; without it, both are
	 * replaced, so nulls clear them. Example: (null, d, true) changes only imgBtn2.
	 */
	public void setButtonImage(Drawable b1,Drawable b2,boolean keepOld){
		if(keepOld){
			if(b1 != null){
				imgBtn1 = null;
				imgBtn1 = b1;
			}
			
			if(b2 != null){
				imgBtn2 = null;
				imgBtn2 = b2;
			}
		}
		else{
			this.imgBtn1 = null;
			this.imgBtn1 = b1;
			this.imgBtn2 = null;
			this.imgBtn2 = b2;
		}
	}
	
	private void readObject(ObjectInputStream in){}
	private void writeObject(ObjectOutputStream out){}
	
	@Override 
	protected void readSeialData(ObjectInputStream in) throws IOException{
		// Must read in the order writeSeialData writes: showBtn1, then showBtn2.
		showBtn1 = in.readBoolean();
		showBtn2 = in.readBoolean();
	}
	
	@Override
	protected void writeSeialData(ObjectOutputStream out)throws IOException{
		out.writeBoolean(showBtn1);
		out.writeBoolean(showBtn2);
	}
}
