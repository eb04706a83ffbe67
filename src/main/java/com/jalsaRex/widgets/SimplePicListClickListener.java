package com.jalsaRex.widgets;

import android.view.View;
import android.widget.AdapterView;

import com.jalsaRex.Data.ui.SimplePicListData;

final class SimplePicListClickListener implements AdapterView.OnItemClickListener {
	final SimplePicList list;

	SimplePicListClickListener(SimplePicList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (list.listener != null) {
			if (!list.adapter.items.isEmpty()) {
				// Positions include header views, and subtracting them maps to item indexes. A header
				// position lies before the items and the footer position past them; both are ignored.
				int itemIdx = position - list.getHeaderViewsCount();
				if (itemIdx >= 0 && itemIdx < list.adapter.items.size()) {
		    		SimplePicListData pic = (SimplePicListData)list.adapter.items.elementAt(itemIdx);
		    		list.listener.onItemClicked(pic);
				}
			}
		}
	}
}
