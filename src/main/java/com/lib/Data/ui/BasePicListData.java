/*
 * Serializable list-item data (id, titles, image paths, display flags) that writes its own fields
 * in a fixed order and then lets each subclass append its own through writeSeialData and
 * readSeialData. The soft-referenced picture is never written, so it is null after
 * deserialization.
 */
package com.lib.Data.ui;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;

public abstract class BasePicListData implements Serializable{

	/*
	 * id : 数据索引
	 * title:主标题
	 * subTitle:副标题
	 * pic:图片,用于网络获取图片的时候使用
	 */
	public String 		id				= "";
	public String 		title			= "";	
	public String 		subTitle		= "";	
	/**
	 * Soft reference lets the garbage collector drop a loaded picture when memory is short.
	 */
	public SoftReference	pic				= null;		

	// 副标题的提示
	public String		subTitleText	= "";
	
	// 以下三项为从图片列表中使用显示的一些东西
	public boolean useSubTitleStyleRed = false;
	
	public String 	imageFilePath = "";
	public boolean 	useImageFile = false;
	
	// 用于设置大图片
	public String zoomedFilePath = null;
	// /写入数据使用的
	private void writeObject(ObjectOutputStream s) throws IOException {
		// Order must match readObject exactly: six strings, two booleans, then subclass data.
		// Changing one side alone breaks reading.
		s.writeObject	(id);
		s.writeObject	(title);
		s.writeObject	(subTitle);
		s.writeObject	(subTitleText);
		s.writeObject	(imageFilePath);
		s.writeObject	(zoomedFilePath);
		s.writeBoolean	(useSubTitleStyleRed);
		s.writeBoolean	(useImageFile);
		
		writeSeialData	(s);
	}
	
	// /读取数据使用的
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException{
		
		id 					= (String) s.readObject();
		title 				= (String) s.readObject();
		subTitle  			= (String) s.readObject();
		subTitleText 		= (String) s.readObject();
		imageFilePath 		= (String) s.readObject();
		zoomedFilePath 		= (String) s.readObject();
		useSubTitleStyleRed = s.readBoolean();
		useImageFile        = s.readBoolean();
	    
		// Subclass fields come last, in whatever order writeSeialData wrote them.
		readSeialData(s);
	}
	
	protected abstract void readSeialData(ObjectInputStream in) throws IOException;
	protected abstract void writeSeialData(ObjectOutputStream out) throws IOException;
	
	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
