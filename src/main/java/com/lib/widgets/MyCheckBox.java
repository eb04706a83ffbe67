/*
 * Draws a sliding on/off switch and toggles it from touch. In the resting state, draw centres the
 * thumb on the left or right quarter of the width according to the checked flag. While the view is
 * pressed or holds a SlideTimer, draw places it at thumbX instead, clamping at either end and
 * stopping the timer there. onTouchEvent moves thumbX with the finger, decides the new state on
 * release, notifies the ToggleListener and starts a SlideTimer. Corner radii and frame width come
 * from styled attributes read through ResourceId.
 */
package com.lib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lib.Data.ResourceId;

public class MyCheckBox extends View
{
	private boolean pressed = false;
	private long touchDownTime = 0;
	/**
	 * Centre x of the thumb in pixels; the resting draw sets it from the checked state, and touch
	 * moves it while dragging.
	 */
	float thumbX = 0;
	private float downX = 0;
	private float downThumbX = 0;
	/**
	 * readAttributes replaces these defaults, falling back to 10 for the radii and 2 for the frame
	 * width.
	 */
	private int radiusX = 2;
	private int radiusY = 2;
	private int trackStartColor = 0xff1e59c0;
	private int trackEndColor = 0xff4289fc;
	private int thumbStartColor = 0xff8a8a8a;
	private int thumbEndColor = 0xfff8f8f8;
	private int thumbStrokeColor = 0xffa4a4a4;
	private int frameWidth = 2;
	private int knobStartColor = 0xffcfcfcf;
	private int knobEndColor = 0xfffdfdfd;
	/**
	 * Half the thumb width, recomputed on every draw as a quarter of the view width.
	 */
	private int thumbRadius = 0;
	private boolean checked = false;
	private SlideTimer animator = null;
	private ToggleListener listener = null;

	public MyCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		ResourceId rid = new ResourceId();
		rid.setContext(context);

		TypedArray array = context.obtainStyledAttributes(attrs,
				rid.getIntArray("R.styleable.MyCheckBox"));
		checked = array.getBoolean(rid.getId("R.styleable.MyCheckBox_checked"),
				false);
		radiusX = (int) array.getDimension(
				rid.getId("R.styleable.MyCheckBox_radiusX"), 10f);
		radiusY = (int) array.getDimension(
				rid.getId("R.styleable.MyCheckBox_radiusY"), 10f);
		frameWidth = (int) array.getDimension(
				rid.getId("R.styleable.MyCheckBox_frameWidth"), 2f);
		// Returns the TypedArray to the system; it must not be read after this call.
		array.recycle();
	}

	private void drawTrack(Canvas composite, int w, int h, int left, int right)
	{
		Path trackPath = new Path();
		trackPath.addRoundRect(new RectF(0, 0, left, h), radiusX, radiusY,
				Path.Direction.CW);
		// This starts at left / 2; only the left end of the track is
		// rounded.
		trackPath.addRect(left >> 1, 0, right, h, Path.Direction.CW);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new LinearGradient(0, 0, 0, h, trackStartColor,
				trackEndColor, Shader.TileMode.REPEAT));
		composite.drawPath(trackPath, paint);
		// Shifting the canvas down by half the height redraws the same path with a faint white
		// gradient over the lower half only.
		composite.translate(0f, h >> 1);
		paint.setShader(null);
		paint.setShader(new LinearGradient(0, 0, 0, h >> 1, 0x11ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		composite.drawPath(trackPath, paint);
		composite.translate(0f, -(h >> 1));

		int lineHeight = (int) (h * 0.6f);
		// The 6 px white bar starts 3 px left of right minus half the width: w 200 and right 150
		// give lineX 47.
		int lineX = right - (w >> 1) - 3;
		// Shift binds more loosely than minus, so this is (h - lineHeight) / 2, which centres the
		// bar vertically: h 60 gives lineHeight 36 and lineY 12.
		int lineY = h - lineHeight >> 1;

		paint.setShader(null);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(2f, 0, 2f, 0x55000000);
		composite.drawRect(lineX, lineY, lineX + 6, lineY + lineHeight, paint);
	}

	private void drawThumb(Canvas composite, int w, int h, int left,
			int right, int divider)
	{
		Path thumbPath = new Path();
		RectF thumbRect = new RectF(left, 0, right, h);
		// Shift binds more loosely than minus, so this rect starts at the midpoint between left
		// and right and runs to divider.
		thumbPath.addRect(left + (right - left >> 1), 0, divider, h,
				Path.Direction.CW);
		thumbPath.addRoundRect(thumbRect, radiusX, radiusY, Path.Direction.CCW);

		Paint pa = new Paint();
		pa.setAntiAlias(true);
		pa.setShader(new LinearGradient(left, 0, left, h, thumbStartColor,
				thumbEndColor, Shader.TileMode.REPEAT));
		composite.drawPath(thumbPath, pa);
		pa.setShader(null);

		pa.setShader(new LinearGradient(left, 0, left, h, 0x11ffffff,
				0x00ffffff, Shader.TileMode.REPEAT));
		composite.drawPath(thumbPath, pa);

		int knobRadius = w > h ? (int) (h * 0.6f) : (int) (w * 0.6f);
		int knobCenterX;
		int knobCenterY;

		// The knob radius is 60 percent of the shorter side, halved and reduced by 4: h 60 and w
		// 200 give 14, with the centre a quarter of the width right of left.
		knobRadius = (knobRadius >> 1) - 4;
		knobCenterX = left + (w >> 2);
		knobCenterY = h >> 1;

		Path knobPath = new Path();

		pa.setShader(null);
		pa.setStrokeWidth(4f);
		pa.setStyle(Paint.Style.STROKE);
		pa.setColor(thumbStrokeColor);

		knobPath.addCircle(knobCenterX, knobCenterY, knobRadius,
				Path.Direction.CCW);
		composite.drawPath(knobPath, pa);
	}

	private void drawFrame(Canvas composite, int h, int cx, Paint pa)
	{
		// Fills a rounded rect 2 * thumbRadius wide centred on cx, then strokes its outline 2 px
		// wide in thumbStrokeColor with the same paint.
		Shader shader = new LinearGradient(cx, 0, cx, h, knobStartColor,
				knobEndColor, Shader.TileMode.REPEAT);
		RectF frameRect = new RectF(cx - thumbRadius, 0, cx + thumbRadius, h);
		pa.setStyle(Paint.Style.FILL);
		pa.setShader(shader);
		composite.drawRoundRect(frameRect, radiusX, radiusY, pa);
		pa.setShader(null);
		pa.setColor(thumbStrokeColor);
		pa.setStrokeWidth(2f);
		pa.setStyle(Paint.Style.STROKE);
		frameRect.set(cx - thumbRadius, 0, cx + thumbRadius, h);
		composite.drawRoundRect(frameRect, radiusX, radiusY, pa);
	}

	private synchronized void startAnimation()
	{
		// Any running timer is stopped first, so this view refers to one SlideTimer at a time.
		stopAnimation();
		animator = new SlideTimer(this);
		animator.start();
	}

	private void stopAnimation()
	{
		if (animator != null)
		{
			animator.stop();
			animator = null;
		}
	}

	public final void setOnCheckedChangeListener(ToggleListener listener)
	{
		this.listener = listener;
	}

	public final void setChecked(boolean newChecked)
	{
		// Changes the state without calling the listener; stopping the timer makes the next draw
		// snap to the resting position.
		if (checked != newChecked)
		{
			checked = newChecked;
			stopAnimation();
			this.postInvalidate();
		}
	}

	public final boolean isChecked()
	{
		return checked;
	}

	@Override
	public void draw(Canvas composite)
	{
		int w = getWidth();
		int h = getHeight();

		// With w 200, divider is 100 and thumbRadius is 50, so a checked thumb is centred at 150
		// and spans 100..200, and an unchecked one is centred at 50 and spans 0..100.
		int divider = w >> 1;
		thumbRadius = divider >> 1;

		Paint pa = new Paint();
		Path clipArea = new Path();
		clipArea.addRoundRect(new RectF(0, 0, w, h), radiusX, radiusY,
				Path.Direction.CW);
		// All later drawing is clipped to the rounded outline of the whole view.
		composite.clipPath(clipArea);

		pa.setAntiAlias(true);

		if (!pressed && animator == null)
		{
			if (checked)
			{
				drawTrack(composite, w, h, divider, divider + thumbRadius);
				drawFrame(composite, h, divider + thumbRadius, pa);
				thumbX = w - thumbRadius;
			}
			else
			{
				thumbX = thumbRadius;
				drawThumb(composite, w, h, divider, w, divider - thumbRadius);
				drawFrame(composite, h, divider - thumbRadius, pa);
			}
		}
		else
		{
			int left = (int) thumbX - thumbRadius;
			int right = (int) thumbX + thumbRadius;

			// Reaching either end pins thumbX to that side's resting centre and ends the slide, so
			// once the press is over, the next draw takes the resting branch.
			if (left <= 0)
			{
				left = 0;
				right = thumbRadius + thumbRadius;
				thumbX = thumbRadius;
				stopAnimation();
			}
			else if (right >= w)
			{
				left = w - thumbRadius - thumbRadius;
				thumbX = w - thumbRadius;
				stopAnimation();
				right = w;
			}

			drawTrack(composite, w, h, left, (int) thumbX);
			drawThumb(composite, w, h, right, w, (int) thumbX);
			drawFrame(composite, h, (int) thumbX, pa);
		}

		pa.setShader(null);
		pa.setColor(0x00ffffff);
		pa.setStrokeWidth(frameWidth);
		pa.setStyle(Paint.Style.STROKE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		int act = event.getAction();

		if (act == MotionEvent.ACTION_DOWN)
		{
			stopAnimation();
			downX = event.getX();
			// Drag positions are measured from the thumb position at touch-down, so the thumb
			// keeps its offset from the finger.
			downThumbX = thumbX;
			touchDownTime = System.currentTimeMillis();
			pressed = true;
			invalidate();
			result = true;
		}
		else if (act == MotionEvent.ACTION_MOVE)
		{
			thumbX = downThumbX + event.getX() - downX;
			this.postInvalidate();
			result = true;
		}
		else if (act == MotionEvent.ACTION_UP)
		{
			pressed = false;
			thumbX = downThumbX + event.getX() - downX;

			// A release within 200 ms counts as a tap: it flips the state however far the finger
			// moved and always notifies the listener.
			if (System.currentTimeMillis() - touchDownTime <= 200)
			{
				checked = !checked;
				if (listener != null)
					listener.onToggled(checked);
			}
			else
			{
				boolean wasChecked = checked;
				int width = this.getWidth();

				// A slower release picks the side the thumb centre ended on. Down at 40 with
				// thumbX 50, then up at 130, gives thumbX 140, which is past 100 in a 200 px view,
				// so the switch becomes checked; the listener hears only actual changes.
				if (thumbX >= (width >> 1))
					checked = true;
				else
					checked = false;

				if (listener != null && wasChecked != checked)
					listener.onToggled(checked);
			}

			// pressed is already false, so from here draw follows thumbX only while this timer is
			// held.
			startAnimation();
			result = true;
		}
		else
			result = super.onTouchEvent(event);

		return result;
	}

}
