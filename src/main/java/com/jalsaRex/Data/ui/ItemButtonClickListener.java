/*
 * Forwards a click on a row's btn1 or btn2 to that row's ItemButtonListener as index 0 or 1;
 * clicks on other views, or with no listener set, are ignored.
 */
package com.jalsaRex.Data.ui;

import android.view.View;

import com.jalsaRex.R;

final class ItemButtonClickListener implements android.view.View.OnClickListener{
	final ComplexPicListItem item;
	
	
	ItemButtonClickListener(ComplexPicListItem item){
		this.item = item;
	}
	

	@Override
	public final void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.btn1){
			if(item.buttonListener != null){
				item.buttonListener.onItemButtonClick(0, item);
			}
		}else if(vid == R.id.btn2){
			if(item.buttonListener != null){
				item.buttonListener.onItemButtonClick(1, item);
			}
		}
	}
}
