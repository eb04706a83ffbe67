/*
 * Receives row-button presses and whole-row clicks from the complex picture list.
 */
package com.jalsaRex.widgets;

import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.Data.ui.ComplexPicListItem;

public interface ComplexPicListListener {
	void onItemButtonClicked(int btnId, ComplexPicListItem item);
	void onItemClicked(ComplexPicListData item);
}
