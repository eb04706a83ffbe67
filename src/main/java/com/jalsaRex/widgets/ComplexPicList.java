/*
 * Shows picture entries in a list view fed by a ComplexPicListAdapter. It keeps an id-to-entry map
 * beside the adapter's items vector and passes each added entry to a ListImageCache built on that
 * same adapter. putItem, removeItem, setItems and clearItems change the map and the vector
 * together under the view's lock, so getItem lookups and row positions stay in step. Row clicks
 * and row-button presses reach the one ComplexPicListListener through two helper classes that read
 * the package-visible adapter and listener fields.
 */
package com.jalsaRex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lib.toolkit.image.ListImageCache;
import com.lib.toolkit.image.TextDrawer;
import com.jalsaRex.Data.ui.ComplexPicListData;
import com.jalsaRex.Data.ui.ItemButtonListener;
import com.jalsaRex.adapter.ComplexPicListAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ComplexPicList extends ListView {
	
	/**
	 * Text drawn in place of the rows when there are no items; a null or empty value leaves normal
	 * drawing on.
	 */
	private String  emptyText = "";
	private int     rotation = 0;
	
	private ItemButtonListener itemListener = null;
	private HashMap    dataById = new HashMap();
	ComplexPicListAdapter     adapter   = new ComplexPicListAdapter();
	ComplexPicListListener    listener = null;
	
	private ListImageCache  loader = null;
	
	public ComplexPicList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	public ComplexPicList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	private void setup() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setClickable(false);
		
		this.loader = new ListImageCache(this.adapter, this.getContext());
		this.loader.setImageSize();
		
		itemListener = new ComplexPicListItemCallback(this);
		this.setFocusable(false);
		this.adapter.setListener(itemListener);
		setAdapter(adapter);
		// Goes through super because this class's own setOnItemClickListener discards its
		// argument.
		super.setOnItemClickListener(new ComplexPicListClickListener(this));
	}
	
	/**
	 * An entry whose id is already present replaces the old one at the same row position; any
	 * other entry is appended. With items [A, B, C], putting B2 with B's id gives [A, B2, C]. Pass
	 * refresh false to batch several puts and call refresh once afterwards. A null pic changes
	 * nothing and is returned as is.
	 */
	public final synchronized ComplexPicListData putItem(ComplexPicListData pic, boolean refresh) {
		if (pic != null) {
			ComplexPicListData prev = (ComplexPicListData) dataById.get(pic.id);
			if (prev != null) {
				dataById.remove(prev);
				int idx = adapter.items.indexOf(prev);
				adapter.items.remove(idx);
				adapter.items.add(idx, pic);
				dataById.put(pic.id, pic);
			} else {
				dataById.put(pic.id, pic);
				adapter.items.add(pic);
			}
			this.loader.add(pic);
			if (refresh)
	    		this.adapter.notifyDataSetChanged();
		}
		return pic;
	}
	
	/**
	 * A null or unknown id returns null, and the adapter is notified only when an entry was
	 * actually removed.
	 */
	public final synchronized ComplexPicListData removeItem(String id) {
		ComplexPicListData removed = null;
		if( id != null ) {
			this.loader.remove(id);
    		removed = (ComplexPicListData)dataById.remove(id);
    		if( removed != null ) {
    			this.adapter.items.remove(removed);
        		this.adapter.notifyDataSetChanged();
    		}
		}
		return removed;
	}
	
	public final synchronized void clearItems() {
		this.loader.clear();
		dataById.clear();
		adapter.items.clear();
		this.adapter.notifyDataSetChanged();
		System.gc();
	}
	
	public final void setListener(ComplexPicListListener listener) {
		this.listener    = listener;
	}
	
	/**
	 * Rebuilds the map and the vector from the collection. If two entries share an id, the map
	 * keeps the later one while both rows stay. The loader gets its own Vector of the entries
	 * after the adapter is notified.
	 */
	public final synchronized void setItems(Collection items) {
		loader.clear();
		
		adapter.items.clear();
		dataById.clear();
		Vector newData = new Vector();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			ComplexPicListData  pic = (ComplexPicListData)iter.next();
			dataById.put(pic.id, pic);
			newData.add(pic);
		}
		adapter.items.addAll(items);
        
		this.adapter.notifyDataSetChanged();
		loader.setData(newData);
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// external listeners are ignored; clicks go to the list listener
	}
	
	/**
	 * Adopts the caller's map and vector by reference rather than copying them, so later changes
	 * to them show in the list. The pair should hold the same entries, as copyData produces.
	 */
	public final void setData(HashMap dbyid, Vector vec) {
		this.dataById = dbyid;
		adapter.items = vec;
		this.adapter.notifyDataSetChanged();
	}
	
	public final ComplexPicListData getItem(String id) {
		return (id == null ? null : (ComplexPicListData)dataById.get(id));
	}
	
	public final void refresh() {
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds this list's map entries and rows into the caller's containers, skipping either
	 * container when it is null.
	 */
	public final void copyData(HashMap dbyid, Vector items) {
		if (dbyid != null)
			dbyid.putAll(dataById);
		if (items != null)
			items.addAll(adapter.items);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if ((emptyText != null && emptyText.length() != 0) && this.adapter.getCount() == 0) {
			int width  = getWidth();
			int height = getHeight();
		    
			//draw background
			Drawable d = getBackground();
			if (d != null) {
				d.draw(canvas);
			}
			
			//draw text
			Paint  p = new Paint();
    		p.setAntiAlias(true);
    		p.setColor(0x55474747);
    		p.setTextSize(TextDrawer.getDefaultTextSize());
    		p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    		
			// Turns the canvas by rotation degrees about the view centre; a 480 by 800 view gets
			// the pivot (240, 400).
			canvas.rotate(rotation, width >> 1, height >> 1);
			TextDrawer.drawText(emptyText, canvas, p, new Rect(0, 0, width, height));
		} else {
			super.draw(canvas);
		}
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
