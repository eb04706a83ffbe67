/*
 * Builds a text-only list row with a title and a subtitle. init inflates the layout on its first
 * call, detected by titleView still being null. On every call it sets both texts, with null shown
 * as empty, so the same row can be rebound to another item.
 */
package com.jalsaRex.Data.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaRex.R;

public class SimpleTextListItem extends LinearLayout{
	
	private TextView titleView = null;
	private TextView subTitleView = null;
	
	private String itemId = null;
	
	public SimpleTextListItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout and blanks both texts when the row is created from XML.
		init(null,null,null);
	}
	
	public SimpleTextListItem(Context context,String id,String title,String subTitle) {
		super(context);
		init(id,title,subTitle);
	}
	
	public final void init(String id,String title,String subTitle){
		this.itemId = id;
		if(titleView == null){
			LayoutInflater m_inflater = 
							(LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			m_inflater.inflate(R.layout.simpletextlist_item, this, true);
			titleView = (TextView) findViewById(R.id.title);
			subTitleView = (TextView) findViewById(R.id.content);
		}
		if(subTitle != null){
			subTitleView.setText(subTitle);
		}else{
			subTitleView.setText("");
		}
		if(title != null){
			titleView.setText(title);
		}else{
			titleView.setText("");
		}
	}
}
