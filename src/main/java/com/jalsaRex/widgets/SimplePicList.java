/*
 * Shows picture entries in a list view with a pull-to-refresh header and a loading footer. It
 * keeps an id-to-entry map beside the adapter's items vector and passes entries to a
 * ListImageCache built on the same adapter. putItem, setItems and clearItems change the map and
 * the vector together under the view's lock. Whenever the vector ends up empty, updateEmptyState
 * also resets and hides the header. Row clicks reach the SimplePicListListener through
 * SimplePicListClickListener, which reads the package-visible adapter and listener fields.
 */
package com.jalsaRex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lib.toolkit.image.ListImageCache;
import com.lib.toolkit.image.TextDrawer;
import com.lib.widgets.pullToRefresh.ListItemFoot;
import com.lib.widgets.pullToRefresh.OnRefreshListener;
import com.lib.widgets.pullToRefresh.PullToRefreshController;
import com.lib.widgets.pullToRefresh.PullToRefreshHeader;
import com.jalsaRex.Data.ui.SimplePicListData;
import com.jalsaRex.adapter.SimplePicListAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SimplePicList extends ListView {
	
	private String  emptyText = "";
	private int     rotation = 0;
	private ListItemFoot    footer = null;
	private PullToRefreshHeader  header = null;
	private PullToRefreshController refreshHandler = null;
	private HashMap    dataById = new HashMap();
	SimplePicListAdapter    adapter   = new SimplePicListAdapter();
	SimplePicListListener   listener = null;
	
	private ListImageCache  loader = null;
	
	public SimplePicList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	public SimplePicList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	private void setup() {
		// Keeps the view's background visible behind the rows while scrolling.
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		
		this.footer = new ListItemFoot(this.getContext());
		// Header and footer are added before setAdapter, which older ListView releases require.
		this.addFooterView(this.footer);
		this.setFooterVisible(false);
		
		//setup header
		this.header = new PullToRefreshHeader(this);
		this.addHeaderView(this.header.getHeaderView());
		this.header.setHeaderVisibility(View.GONE);
		this.refreshHandler = new PullToRefreshController(this, header);
		
		this.setAdapter(this.adapter);
		
        this.loader = new ListImageCache(this.adapter, this.getContext());
        this.loader.setImageSize();
        // Goes through super because this class's own setOnItemClickListener ignores its argument.
        super.setOnItemClickListener(new SimplePicListClickListener(this));
	}
	
	/**
	 * Acts only when the vector is empty: the header drops any refreshing state and is hidden.
	 */
	public final void updateEmptyState() {
		if (this.adapter.items.isEmpty()) {
			header.reset();
			header.setRefreshing(false);
			header.setHeaderVisibility(View.GONE);
		}
	}
	
	/**
	 * An entry whose id is already present replaces the old one at its row position; any other
	 * entry is appended. Passing refresh false defers the notify, so callers can batch puts and
	 * call refreshView once. Here the loader gets the entry after the adapter is notified.
	 */
	public final synchronized SimplePicListData putItem(SimplePicListData pic, boolean refresh) {
		if (pic != null) {
			SimplePicListData prev = (SimplePicListData)dataById.get(pic.id);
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
			if (refresh) {
	    		this.adapter.notifyDataSetChanged();
			}
			this.loader.add(pic);
		}
		return pic;
	}
	
	public final SimplePicListData getItem(String id) {
		return (id == null ? null : (SimplePicListData)dataById.get(id));
	}
	
	public final void stopImageLoading() {
		this.loader.stop();
	}
	
	public final void setRefreshListener(OnRefreshListener listener) {
		this.refreshHandler.setOnRefreshListener(listener);
	}
	
	public final void setListener(SimplePicListListener listener) {
		this.listener    = listener;
	}
	
	/**
	 * Left empty so outside listeners are dropped and row clicks go only to the
	 * SimplePicListListener.
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
	}
	
	public final synchronized void setItems(Collection items) {
		loader.clear();
		
		adapter.items.clear();
		dataById.clear();
		Vector newData = new Vector();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			SimplePicListData  pic = (SimplePicListData)iter.next();
			dataById.put(pic.id, pic);
			newData.add(pic);
		}
		// Runs while the vector is still empty, so the header is reset on every setItems call,
		// whatever the new collection holds.
		updateEmptyState();
		
		adapter.items.addAll(items);
        
		this.adapter.notifyDataSetChanged();
		// The loader receives its own Vector of the entries, filled while the map was rebuilt.
		loader.setData(newData);
	}
	
	public final void exportData(HashMap dbyid, Vector items) {
		if (dbyid != null)
			dbyid.putAll(dataById);
		if (items != null)
			items.addAll(adapter.items);
	}
	
	public final void setFooterVisible(boolean visible) {
		if (visible)
			this.footer.setVisibility(View.VISIBLE);
		else
			this.footer.setVisibility(View.GONE);
		// Rebuilds the visible rows so the footer's new visibility takes effect.
		this.invalidateViews();
	}
	
	public final synchronized void clearItems() {
		loader.clear();
		dataById.clear();
		adapter.items.clear();
		updateEmptyState();
		adapter.notifyDataSetChanged();
		System.gc();
	}
	
	/**
	 * Takes the caller's map and vector by reference. exportData is the matching call that fills
	 * containers from this list.
	 */
	public final void setData(HashMap dbyid, Vector vec) {
		this.dataById = dbyid;
		adapter.items = vec;
		this.adapter.notifyDataSetChanged();
	}
	
	public final void refreshView() {
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * A zero rotation keeps the empty-list text upright in draw.
	 */
	public final void resetRotation() {
		this.rotation = 0;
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
    		
			// Rotates about the view centre: width 480 and height 800 give the pivot (240, 400).
			canvas.rotate(rotation, width >> 1, height >> 1);
			TextDrawer.drawText(emptyText, canvas, p, new Rect(0, 0, width, height));
		} else {
			super.draw(canvas);
		}
	}
	
	public final ListItemFoot getFooter() { return this.footer; }
	public final PullToRefreshHeader getHeader() { return this.header; }
	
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
