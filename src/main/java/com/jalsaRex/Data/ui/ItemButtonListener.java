/*
 * Called by ItemButtonClickListener with button index 0 or 1 and the clicked row.
 */
package com.jalsaRex.Data.ui;

public interface ItemButtonListener {
	public void onItemButtonClick(int which , ComplexPicListItem item);
}
