/*
 * Adapts a vector of ComplexPicListData entries into ComplexPicListItem rows for an Android list.
 * A recycled row is re-initialised with the entry's id and texts, and a fresh row is built instead
 * when none is given. getView then sets button visibility, the picture and the button backgrounds
 * from the entry. The button listener is handed only to newly created rows, so setListener must
 * run before the list first draws.
 */
package com.jalsaRex.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.Data.ui.ComplexPicListItem;
import com.jalsaRex.Data.ui.ItemButtonListener;

import java.util.Vector;

public final class ComplexPicListAdapter extends BaseAdapter{
	/**
	 * Every element must be a ComplexPicListData, because getView casts it and any other type
	 * throws ClassCastException.
	 */
	public Vector items = new Vector();
	private ItemButtonListener listener = null;
	public final void setListener(ItemButtonListener l){
		listener = l;
	}
	public final int getCount() {
		return items.size();
	}
	/**
	 * Returns the position itself rather than the data element.
	 */
	public final Object getItem(int position) {
		return position;
	}
	public final long getItemId(int position) {
		return position;
	}
	public final View getView(int position, View convertView, 
			ViewGroup parent) {
		ComplexPicListData data = (ComplexPicListData)items.elementAt(position);
		
		ComplexPicListItem item = null;
		if(convertView != null){
			item = (ComplexPicListItem)convertView;
			item.init(data.id, data.title, data.subTitle);
		}
		else
			item = new ComplexPicListItem(parent.getContext(), data.id, data.title, data.subTitle, listener);
		
		// The button bar is shown when either flag is set, and then each button is switched on its
		// own; with both flags false the whole bar is hidden.
		if(data.showBtn1 || data.showBtn2){
			item.setButtonsVisible(true);
			item.setButtonVisible(0, data.showBtn1);
			item.setButtonVisible(1, data.showBtn2);
		}
		else
			item.setButtonsVisible(false);
		
		if(data.useImageFile){
			// With no cached drawable the picture loads from zoomedFilePath, and from
			// imageFilePath only if that attempt throws; with no zoomed path the image is not set
			// here.
			if(data.pic == null || data.pic.get() == null){
				if(data.zoomedFilePath != null){
					try{
						item.setImageUri(Uri.parse("file://" + data.zoomedFilePath));	
					}
					catch(Exception e){
						e.printStackTrace();
						item.setImageUri(Uri.parse("file://" + data.imageFilePath));
					}
				}					
			}	
			else
				item.setImage((Drawable)data.pic.get());
		}
		else{
			if(data.pic != null)
				item.setImage((Drawable)data.pic.get());
			else
				item.setImage((Drawable)null);
		}
		
		// Backgrounds are applied to every row, recycled or new, so both buttons always take this
		// entry's images.
		item.setButtonBackground(0, data.imgBtn1);
		item.setButtonBackground(1, data.imgBtn2);
		
		return item;
	}

}
