/*
 * Builds SimplePicListItem rows from the SimplePicListData entries in items, recycling convertView
 * through init and a fresh hint text. Rows flagged bUseSpecialPic get the default image and a
 * special footer background. Other rows get the cached drawable or a file URI. Hint and footer
 * texts are set last for every row.
 */
package com.jalsaRex.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalsaRex.Data.ui.SimplePicListData;
import com.jalsaRex.Data.ui.SimplePicListItem;

import java.util.Vector;

public final class SimplePicListAdapter extends BaseAdapter{
	public Vector items = new Vector();
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		SimplePicListData data = (SimplePicListData)items.elementAt(position);
		SimplePicListItem item = null;
		if(convertView != null){
			item = (SimplePicListItem)convertView;
			item.init(data.id, data.title, data.subTitle, data.text_extern);
			item.setHintText(data.additionText);
		}
		else
			item = new SimplePicListItem(parent.getContext(), data.id, data.title, data.subTitle, data.text_extern);
		
		// Both branches copy subTitleBgRes into bgRes before calling setFooterBackground, and pass
		// true only for special-picture rows.
		if(data.bUseSpecialPic){
			item.setDefaultImage();
			item.bgRes = data.subTitleBgRes;
			item.setFooterBackground(true);
		}
		else{
			item.bgRes = data.subTitleBgRes;
			item.setFooterBackground(false);
			
			// Without image files a null pic clears the image; with image files a cached drawable
			// wins, then zoomedFilePath, and imageFilePath is used only if setting the zoomed URI
			// throws.
			if(data.useImageFile == false){
				if(data.pic != null)
					item.setImage((Drawable)data.pic.get());				
				else
					item.setImage((Drawable)null);						
			}						
			else if(data.pic != null && data.pic.get() != null)						
				item.setImage((Drawable)data.pic.get());				
			else if(data.zoomedFilePath != null){
				try{
					item.setImageUri(Uri.parse("file://" + data.zoomedFilePath));		
				}
				catch(Exception e){
					e.printStackTrace();
					item.setImageUri(Uri.parse("file://" + data.imageFilePath));
				}
			}
		}
		item.setHintText(data.additionText);
		item.setFooterText(data.subTitleText);
		
		return item;
	}
	
}
