/*
 * Draws a text label as a red pill with a white outline and a glossy top half, placed along its
 * parent by a progress fraction. setProgress normalises its input into the 0..1 range, and the
 * static updatePosition turns that fraction into an AbsoluteLayout x offset within the parent.
 * Each size change schedules message 0 on a FlowTextHandler 10 ms later. The first onDraw call
 * paints nothing; later calls build the pill paths and draw the outline, fill, text and gloss in
 * that order.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lib.toolkit.image.TextDrawer;

public class FlowTextView extends TextView
{
	/**
	 * Fraction of the parent width, in 0..1 after setProgress; updatePosition reads it.
	 */
	float progress = 0f;
	private boolean firstPass = true;
	private Handler animationHandler = new FlowTextHandler(this);

	public FlowTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setTextColor(Color.WHITE);
	}

	public FlowTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setTextColor(Color.WHITE);
	}

	/**
	 * 生成两端为半圆的胶囊形路径，过窄时使用圆角矩形
	 */
	private static void addPillPath(RectF rect, Path path)
	{
		if (rect == null || path == null)
			return;

		int h = (int) rect.height();
		int w = (int) rect.width();
		int hh = h >> 1;

		// Semicircle ends are used only when the rect is at least as wide as it is tall. For a 100
		// by 40 rect, hh is 20, the left arc box spans 0..40, the middle rect 20..80 and the right
		// arc box 60..100, so the arcs and the rect overlap by half the height.
		if (w < h)
		{
			path.addRoundRect(rect, 10f, 10f, Path.Direction.CW);
		}
		else
		{
			RectF tempRect = new RectF();
			tempRect.set(rect.left, rect.top, rect.left + h, rect.bottom);
			path.addArc(tempRect, 90f, 180f);
			tempRect.left = rect.left + hh;
			tempRect.right = rect.right - hh;
			tempRect.top = rect.top;
			tempRect.bottom = rect.bottom;
			path.addRect(tempRect, Path.Direction.CW);
			tempRect.set((rect.right - h), rect.top, rect.right, rect.bottom);
			path.addArc(tempRect, -90f, 180f);
		}
	}

	/**
	 * 根据进度把视图移动到父布局中对应的位置
	 */
	static void updatePosition(FlowTextView view)
	{
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		// Requires the parent to be a ViewGroup; both widths are 0 until layout has run.
		int parentWidth = ((ViewGroup) view.getParent()).getWidth();
		int w = view.getWidth();
		params.height = view.getHeight();
		params.width = w;
		int offset = (int) (w * 2f / 3f);
		// Puts the point two thirds across the view at the progress mark. Progress 0.5, parent
		// width 300 and view width 60 give offset 40 and x 110.
		int x = (int) (view.progress * parentWidth) - offset;
		Log.v("mylog", "display info: " + view.progress + " , " + w + " , "
				+ parentWidth + " , " + offset + " , " + x);
		params.x = x;
		params.y = 2;
		view.setLayoutParams(params);
	}

	public final synchronized void setProgress(float p)
	{
		// The sign is dropped, values up to 1 are taken as a fraction, values up to 100 as a
		// percentage, and anything above 100 clamps to 1. So -50 becomes 0.5 and 250 becomes 1.
		progress = Math.abs(p);

		if (progress > 100f)
			progress = 1f;
		else if (progress > 1f && progress <= 100f)
			progress /= 100f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The first draw after construction is skipped, which leaves the view blank until it is
		// next invalidated.
		if (firstPass)
		{
			firstPass = false;
			return;
		}

		Paint p = new Paint();

		p.setAntiAlias(true);

		final int w = getWidth();
		final int h = getHeight();
		RectF rect = new RectF(0f, 0f, w, h);

		final RectF rectFStroke = new RectF();
		rectFStroke.set(0f, 0f, w, h);

		final Path pathStroke = new Path();
		addPillPath(rectFStroke, pathStroke);

		// The fill path is inset 2 px, so the white outline drawn from the full-size path stays
		// visible as a border.
		rectFStroke.set(2f, 2f, w - 2, h - 2);

		final Path pathFill = new Path();
		addPillPath(rectFStroke, pathFill);

		p.setColor(Color.WHITE);
		canvas.drawPath(pathStroke, p);

		p.setShadowLayer(2, 1, 1, 0xaa000000);
		p.setShader(new LinearGradient(2, 2, 2, h - 2, 0xffef1c27, 0xffe43c44,
				Shader.TileMode.REPEAT));

		canvas.drawPath(pathFill, p);

		p.setShader(null);
		p.setColor(Color.WHITE);
		p.setTextSize(this.getTextSize());
		// The text bounds follow the padding and are lifted 2 px; the shader was cleared just
		// before, so the red gradient does not tint the glyphs.
		TextDrawer.drawText(this.getText().toString(), canvas, p, new Rect(0,
				getPaddingTop() - 2, w, h - getPaddingBottom() - 2));

		p.setShader(null);
		// Clipping to the upper half makes the white-to-transparent gradient a gloss over the top
		// of the fill only.
		rect.set(0f, 0f, w, (h >> 1));
		canvas.clipRect(rect);
		p.setShader(new LinearGradient(2, 2, 2, h - 2, 0xa0ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		canvas.drawPath(pathFill, p);
		rect.set(0f, 0f, w, h);
		canvas.clipRect(rect);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (animationHandler != null)
			animationHandler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

}
