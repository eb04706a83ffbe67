/*
 * Receives the entry under a clicked row of the simple picture list.
 */
package com.jalsaRex.widgets;

import com.jalsaRex.Data.ui.SimplePicListData;

public interface SimplePicListListener {
	void onItemClicked(SimplePicListData item);
}
