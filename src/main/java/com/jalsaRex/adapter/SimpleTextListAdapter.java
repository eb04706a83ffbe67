/*
 * Presents BasePicListData entries from items as SimpleTextListItem rows that carry only id, title
 * and subtitle. A recycled row is re-initialised rather than replaced, and getItem and getItemId
 * both return the position.
 */
package com.jalsaRex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lib.Data.ui.BasePicListData;
import com.jalsaRex.Data.ui.SimpleTextListItem;

import java.util.Vector;

public final class SimpleTextListAdapter extends BaseAdapter {
	public Vector items = new Vector();
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Elements must be BasePicListData, because the cast throws otherwise.
		BasePicListData item = (BasePicListData)items.elementAt(position);
		
		SimpleTextListItem content = null;
		if(convertView != null){
			content = (SimpleTextListItem)convertView;
			content.init(item.id, item.title, item.subTitle);
		}
		else
			content = new SimpleTextListItem(parent.getContext(), item.id, item.title, item.subTitle);		
		
		return content;
	}

	
}
