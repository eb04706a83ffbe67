package com.lib.widgets.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.Data.ResourceId;

/**
 * Footer row that shows either a "display more" button or an info area, never both at once while
 * the footer is shown.
 */
public class ListItemFoot extends LinearLayout {
	private Button moreButton = null;
	private LinearLayout infoLayout = null;
	private TextView infoText = null; // info: contents in the two textview
	/**
	 * Remembers the last choice from setLoading so it can be restored when the footer is made
	 * visible again.
	 */
	private boolean moreHidden = true;
	/**
	 * While false, setLoading only records the choice and leaves both children hidden.
	 */
	private boolean shown = true;

	public ListItemFoot(Context context) {
		super(context);
		initView(context);
	}

	public ListItemFoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ResourceId resourceId = new ResourceId();
		resourceId.setContext(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this view and the
		// findViewById calls below can find them.
		inflater.inflate(resourceId.getId("R.layout.list_foot_more"), this,
				true);

		moreButton = (Button) findViewById(resourceId.getId("R.id.dispMoreBtn"));
		infoLayout = (LinearLayout) findViewById(resourceId
				.getId("R.id.infoLayout"));
		infoText = (TextView) findViewById(resourceId.getId("R.id.infoText"));

		// show the dispMoreBtn and hide infoLayout
		setLoading(false);
	}

	public final void setMoreOnClickListener(OnClickListener listener) {
		moreButton.setOnClickListener(listener);
	}

	/**
	 * choose "display more" button shown or "info" contents shown
	 * 
	 * @param loading
	 *            true to show the info contents, false to show the
	 *            "display more" button
	 */
	public final void setLoading(boolean loading) {
		moreHidden = !loading;
		if (shown) { // ListItemFoot View shown
			if (loading) {
				infoLayout.setVisibility(VISIBLE);
				// make the "dispMore Btn" hidden
				moreButton.setVisibility(GONE);
			} else { // "dispMore Btn" shown
				infoLayout.setVisibility(GONE);
				moreButton.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			shown = true;
			setLoading(!moreHidden);
		} else {
			shown = false;
			infoLayout.setVisibility(GONE);
			moreButton.setVisibility(GONE);
		}
		super.setVisibility(visibility);
	}

}
