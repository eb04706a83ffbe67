/*
 * Shows a status message with an optional progress spinner, inside a layout inflated by name
 * through ResourceId. setLoading switches between a loading look (spinner, original background,
 * white text) and an idle look with no background and textColor as the text colour.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.Data.ResourceId;

public class NoticeView extends RelativeLayout
{
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	/**
	 * Idle text colour that setLoading(false) applies until updateTextColor replaces it.
	 */
	private int textColor = 0xffb2b2b2;
	private Drawable savedBackground = null;

	public NoticeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context mContext)
	{
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ResourceId resId = new ResourceId();
		resId.setContext(mContext);
		li.inflate(resId.getId("R.layout.notice_layout"), this, true);

		this.progressBar = (ProgressBar) this.findViewById(resId.getId("R.id.notice_progress"));
		this.messageView = (TextView) this.findViewById(resId.getId("R.id.notice_text"));

		messageView.setText("");
		// Captured once, so setLoading(true) can restore the background that setLoading(false)
		// removes.
		savedBackground = this.getBackground();
	}

	public final void updateTextColor()
	{
		// Makes black the idle colour for later setLoading(false) calls, and applies black now if
		// idle or white if the spinner is showing.
		textColor = Color.BLACK;

		if (progressBar.getVisibility() == View.GONE)
			messageView.setTextColor(Color.BLACK);
		else
			messageView.setTextColor(Color.WHITE);
	}

	public final void setMessage(String message)
	{
		messageView.setText(message);
	}

	public final void setLoading(boolean loading)
	{
		if (loading)
		{
			progressBar.setVisibility(View.VISIBLE);
			this.setBackgroundDrawable(savedBackground);
			messageView.setTextColor(Color.WHITE);
		}
		else
		{
			messageView.setTextColor(textColor);
			this.setBackgroundDrawable(null);
			progressBar.setVisibility(View.GONE);
		}
	}

	public final void setViewVisible(boolean visible)
	{
		if (visible)
			this.setVisibility(RelativeLayout.VISIBLE);
		else
			this.setVisibility(RelativeLayout.GONE);
	}
}
