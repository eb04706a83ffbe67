/*
 * Adapts an ItemList to rows built from the checkout_item layout, reusing a recycled row when one
 * is passed in. Each row shows the item's url, its label behind a chargePhone prefix, and its
 * path, with fallbacks for empty fields. setData and getView share the adapter's lock, and setData
 * does not notify observers, so callers do that themselves.
 */
package com.jalsaRex.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaRex.Data.Item;
import com.jalsaRex.Data.ItemList;
import com.jalsaRex.R;

public final class PhotoDataAdapter extends BaseAdapter {
	private ItemList data = null;
	private Context context = null;
	
	public PhotoDataAdapter(Context context) {
		this.context = context;
	}
	
	public final synchronized void setData(ItemList data) {
		this.data = data;
	}
	
	public final int getCount() {
		return data == null ? 0 : this.data.size();
	}

	/**
	 * Returns the position itself, boxed, not the stored item.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final synchronized View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		// Only reached with no data, where getCount already reports zero rows.
		if (this.data == null)
			return layout;
		
		Item item = this.data.get(position);
		if (convertView == null) {
			//load the layout;
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout)inflater.inflate(R.layout.checkout_item, null, true);
		} else
			layout = (RelativeLayout)convertView;
		TextView  index = (TextView)layout.findViewById(R.id.valueText);
		TextView  dt    = (TextView)layout.findViewById(R.id.dateTime);
		TextView  label = (TextView)layout.findViewById(R.id.chargedPhone);
		
		StringBuffer buff = new StringBuffer();
		if (item.url == null || item.url.length() == 0)
			index.setText("0");
		else
			index.setText(item.url);
		// An empty label blanks the row's label. Otherwise the text is the chargePhone string,
		// then " :  ", then the label.
		if (item.label == null || item.label.length() == 0)
			label.setText("");
		else
			label.setText(buff.append(context.getString(R.string.chargePhone)).append(" :  ").
							append(item.label).toString());
		if (item.path != null && item.path.length() != 0)
			dt.setText(item.path);
		
		return layout;
	}
}
