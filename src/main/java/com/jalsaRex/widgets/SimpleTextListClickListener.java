/*
 * Handles row clicks for the text list: with a listener set, it reads the adapter's element at the
 * clicked position and passes nothing on.
 */
package com.jalsaRex.widgets;

import android.view.View;
import android.widget.AdapterView;

final class SimpleTextListClickListener implements AdapterView.OnItemClickListener {
	final SimpleTextList list;

	SimpleTextListClickListener(SimpleTextList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (list.listener != null) {
    		list.adapter.items.elementAt(position);
		}
	}
}
