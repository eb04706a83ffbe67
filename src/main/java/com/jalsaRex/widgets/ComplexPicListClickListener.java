/*
 * Turns a row click into a call to the list's listener with the entry at that position, and does
 * nothing when no listener is set. The position indexes adapter.items directly, which matches this
 * list since setup adds no header views.
 */
package com.jalsaRex.widgets;

import android.view.View;
import android.widget.AdapterView;

import com.jalsaRex.Data.ui.ComplexPicListData;

final class ComplexPicListClickListener implements AdapterView.OnItemClickListener {
	final ComplexPicList list;

	ComplexPicListClickListener(ComplexPicList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (list.listener != null) {
    		ComplexPicListData pic = (ComplexPicListData)list.adapter.items.elementAt(position);
    		list.listener.onItemClicked(pic);
		}
	}
}
