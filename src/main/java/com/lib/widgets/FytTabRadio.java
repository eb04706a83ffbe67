/*
 * Draws a tab-style radio button by hand: a selection mark when checked, the background drawable
 * as a centred icon, and the label centred along the bottom. The constructor loads the mark
 * drawable and a white, bold, 12 dp text paint. In the layout editor it skips that setup, and draw
 * defers to the superclass.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.lib.Data.ResourceId;

public class FytTabRadio extends RadioButton
{
	float density = 1.0f;
	Drawable markDrawable;
	Paint textPaint;

	public FytTabRadio(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FytTabRadio(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;

		ResourceId rid = new ResourceId();

		markDrawable = getResources().getDrawable(
				rid.getId(context, "R.drawable.bg_tab_select_mark"));

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);

		this.setClickable(true);
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (isInEditMode())
		{
			super.draw(canvas);
			return;
		}

		int vWidth = this.getWidth();
		int vHeight = this.getHeight();
		// The margins scale with density. At density 1.5, fh is 9, so the rect starts 9 px in from
		// each side and (int) 9 / 2 = 4 px from the top.
		float fh = 6 * density;
		Rect tmpRect = new Rect((int) fh, (int) fh / 2, (int) (vWidth - fh),
				vHeight);

		if (this.isChecked() && markDrawable != null)
		{
			markDrawable.setBounds(tmpRect);
			markDrawable.draw(canvas);
		}

		// The background is not painted as a background; it is reused below as the icon and
		// switched between the selected and empty state sets by the checked flag.
		Drawable buttonDrawable = getBackground();

		canvas.drawColor(Color.TRANSPARENT);

		String btext = getText().toString();
		if (btext != null)
			canvas.drawText(btext, vWidth / 2, vHeight - textPaint.descent(),
					textPaint);

		if (buttonDrawable != null)
		{
			if (isChecked())
			{
				buttonDrawable.setState(SELECTED_STATE_SET);
			}
			else
				buttonDrawable.setState(EMPTY_STATE_SET);

			// The icon height is the mark rect's height minus the text height, and the width keeps
			// the drawable's aspect ratio: a 48 by 48 drawable with bh 60 gets bw 60.
			int bh = (int) (tmpRect.bottom - tmpRect.top - (textPaint
					.descent() - textPaint.ascent()));
			int bw = buttonDrawable.getIntrinsicWidth() * bh
					/ buttonDrawable.getIntrinsicHeight();
			int cx = vWidth / 2;
			buttonDrawable.setBounds(cx - bw / 2, tmpRect.top,
					cx + bw / 2, bh + tmpRect.top);
			buttonDrawable.draw(canvas);
		}
	}
}
