/*
 * Serves as the adapter's ItemButtonListener and forwards a button press inside a row to the
 * list's ComplexPicListListener, passing the button id and the row item. With no listener set, the
 * press is dropped.
 */
package com.jalsaRex.widgets;

import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.Data.ui.ComplexPicListItem;
import com.jalsaRex.Data.ui.ItemButtonListener;

final class ComplexPicListItemCallback implements ItemButtonListener {
	final ComplexPicList   list;

	ComplexPicListItemCallback(ComplexPicList list) {
		this.list = list;
	}

	@Override
	public final void onItemButtonClick(int buttonId, ComplexPicListItem item) {
		if (list.listener != null) {
			ComplexPicListListener listener = list.listener;
    		ComplexPicListData data = list.getItem(item.getItemId());
    		int idx = list.adapter.items.indexOf(data);
			listener.onItemButtonClicked(buttonId, item);
		}
	}
}
