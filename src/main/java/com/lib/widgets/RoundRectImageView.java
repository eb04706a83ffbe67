/*
 * Image view that clips its drawing to a rounded rectangle the size of the view. Each constructor
 * turns the 8 dp corner radius into pixels, so a density of 2 gives 16 px. onDraw rebuilds the
 * reused path every frame and restores the canvas afterwards, so the clip does not reach later
 * drawing.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片视图, 图片按圆角矩形裁剪后显示
 */
public class RoundRectImageView extends ImageView
{
	private float radius = 8f;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		radius *= context.getResources().getDisplayMetrics().density;
	}

	public RoundRectImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		radius *= context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
