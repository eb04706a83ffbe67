/*
 * Shows upload information in an expandable list, with a hidden loading footer below the groups.
 * Its UploadInfoAdapter holds a data list and a showIcon flag. The data list is either flat, when
 * its type is 1, or grouped, and getItemAt reads from whichever form is present. setData and
 * resetLoadingFlag change the adapter's fields and then notify it so the rows redraw.
 */
package com.jalsaRex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.lib.widgets.pullToRefresh.ListItemFoot;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.R;

import java.util.Vector;

public class UploadInfoList extends ExpandableListView {
	
	public UploadInfoAdapter  adapter = new UploadInfoAdapter(this);
	
	/**
	 * footer
	 */
	private ListItemFoot footer = null;
	
	public UploadInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public UploadInfoList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }
    
	//format index: prefix plus the 1-based index, padded to two digits
	public static String formatIndex(Context context, int index) {
		return index + 1 < 10 ?	context.getString(R.string.picture) + "0" + Integer.toString(index + 1) :
								context.getString(R.string.picture) + Integer.toString(index + 1);
	}
	
	private void setup(Context context) {		
		footer = new ListItemFoot(context);
		this.addFooterView(footer);
		this.footer.setVisibility(View.GONE);
		this.setGroupIndicator(null);
		// Null indicators remove the default expand and collapse arrows from group and child rows.
		this.setChildIndicator(null);
		this.setAdapter(adapter);
	}
	
	public final Object getItemAt(int idx) {
		Object item = null;
		// A negative idx or a missing data list returns null, and in the flat form so does an idx
		// past the end.
		if (idx >= 0 && adapter.dataList != null) {
			if (adapter.dataList.getType() == 1) {
				if (idx < adapter.dataList.getAll().size()) {
					item = adapter.dataList.getAll().elementAt(idx);
				}
			} else {
				Vector vec = adapter.dataList.getGroup();
				if (vec != null)
					item = vec.elementAt(idx);
			}
		}
		return item;
	}
	
	public final void resetLoadingFlag() {
		if (adapter != null) {
			adapter.showIcon = false;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * set data
	 */
	public final void setData(UploadInfoDataList data) {
		this.adapter.dataList = data;
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * set footer visible
	 */
	public final void setFooterVisible(boolean visible) {
		if (visible)
			this.footer.setVisibility(View.VISIBLE);
		else
			this.footer.setVisibility(View.GONE);
		// Footer dividers follow the footer, so a hidden footer leaves no divider line.
		this.setFooterDividersEnabled(visible);
	}
	
	/**
	 * get footer
	 */
	public final ListItemFoot getFooter() { return this.footer; }
	
	/**
	 * set loading
	 */
	public final void setFooterLoading(boolean b) { this.footer.setLoading(b); }
}
