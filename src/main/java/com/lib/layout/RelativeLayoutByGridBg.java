/*
 * RelativeLayout that paints a grid over its content. After the normal draw it adds horiLineCount
 * horizontal and vertLineCount vertical one-pixel lines, evenly spaced so they split the view into
 * count+1 bands. Counts default to one each. The setters clamp negatives to zero and can request a
 * redraw.
 */
package com.lib.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutByGridBg extends RelativeLayout {
	private int horiLineColor = 0xFFABABAB;
	private int vertLineColor = 0xFFDDDDDD;
	private int horiLineCount = 1;
	private int vertLineCount = 1;

	public RelativeLayoutByGridBg(Context context) {
		super(context);
	}
	public RelativeLayoutByGridBg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RelativeLayoutByGridBg(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void drawHorizontalLines(Canvas canvas){
		if(canvas!=null){
			int val = horiLineCount+1;
			int w = this.getWidth();
			// Integer division: height 100 with 2 lines gives h=33, so lines fall at 33 and 66 and
			// the last band absorbs the remainder.
			int h = this.getHeight() / val;
			int y = 0;
			
			Paint pain = new Paint();
			pain.setColor(horiLineColor);
			pain.setStrokeWidth(1f);
			for (int i = 0; i < horiLineCount; i++) {
				y += h;
				canvas.drawLine(0, y, w, y, pain);
			}
		}	
	}
	private void drawVerticalLines(Canvas canvas){
		if(canvas!=null){
			int val = vertLineCount+1;
			// Same spacing rule across the width: width 90 with 1 line puts it at x=45.
			int w = this.getWidth() / val;
			int h = this.getHeight();
			int x = 0;
			
			Paint pain = new Paint();
			pain.setColor(vertLineColor);
			pain.setStrokeWidth(1f);
			for (int i = 0; i < vertLineCount; i++) {
				x += w;
				canvas.drawLine(x, 0, x, h, pain);
			}
		}
	}
	@Override
	public void draw(Canvas canvas) {
		// Drawing after super.draw places the grid above the background and the children.
		super.draw(canvas);

		drawHorizontalLines(canvas);
		drawVerticalLines(canvas);
	}
	
	public void setHorizontalLineCount(int value, boolean bReset) {
		if (value >= 0) {horiLineCount = value;} 
		else {horiLineCount = 0;}
		
		// postInvalidate can be called from any thread; passing false leaves the new count for the
		// next redraw.
		if(bReset){postInvalidate();}
	}
	public void setVerticalLineCount(int value, boolean bReset) {
		if (value >= 0) {vertLineCount = value;} 
		else {vertLineCount = 0;}
		
		if(bReset){postInvalidate();}
	}
}
