/*
 * Shows a SimpleTextListAdapter in a list view, keeping an id map and a listener field that
 * SimpleTextListClickListener reads. Outside item-click listeners are dropped in favour of that
 * internal one. clearItems runs only from finalize, where it empties the map and the adapter.
 */
package com.jalsaRex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jalsaRex.adapter.SimpleTextListAdapter;

import java.util.HashMap;

public class SimpleTextList extends ListView {
	
	private HashMap    dataById = new HashMap();
	SimpleTextListAdapter    adapter   = new SimpleTextListAdapter();
	SimpleTextListListener   listener = null;
	
	public SimpleTextList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	public SimpleTextList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	private void setup() {
        this.setAdapter(this.adapter);
        super.setOnItemClickListener(new SimpleTextListClickListener(this));
	}
	
	private synchronized void clearItems() {
		dataById.clear();
		adapter.items.clear();
		this.adapter.notifyDataSetChanged();
		System.gc();
	}
	
	/**
	 * Left empty so only the listener installed in setup receives clicks.
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
	}
	
	@Override
	protected void finalize() {
		this.clearItems();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
