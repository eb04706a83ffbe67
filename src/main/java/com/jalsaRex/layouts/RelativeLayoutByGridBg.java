/*
 * RelativeLayout that draws evenly spaced grid lines over its content each time it draws. draw
 * first lets the layout paint its background and children. It then adds horizontal and vertical
 * lines, each kind in its own color. The two setters change how many lines of each kind there are
 * and can ask for a redraw.
 */
package com.jalsaRex.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *  用来设定代表视窗的布局，背景填充格栅线
 */
public class RelativeLayoutByGridBg extends RelativeLayout
{
    /**
     * 水平格子线的颜色
     */
    private int horiLineColor = 0xffababab;

    /**
     * 垂直格子线的颜色
     */
    private int vertLineColor = 0xffdddddd;

    /**
     * 水平的格子线数量
     */
    private int horiLineCount = 1;
    
    /**
     * 垂直的格子线数量
     */
    private int vertLineCount = 1;

    public RelativeLayoutByGridBg(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public RelativeLayoutByGridBg(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
    }

    public RelativeLayoutByGridBg(Context context)
    {
        super(context);
        
    }

    /**
     * 画水平的格子线
     * 
     * @param canvas 画布
     */
    private void drawHorizontalLines(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }
        
        // n lines split the height into n+1 bands by integer division. For example, height 300
        // with two lines gives gap 100 and lines at y 100 and 200. Any remainder is left in the
        // last band. The default of one line crosses the middle.
        int lineCount = this.horiLineCount + 1;
        int ofsetX = getWidth();
        int gap = getHeight() / lineCount;
        int yPos = 0;
        
        Paint drawPen = new Paint();
        
        drawPen.setColor(this.horiLineColor);
        drawPen.setStrokeWidth(1.0f);

        for (int i = 0; i < horiLineCount; i++) 
        {
            yPos += gap;

            canvas.drawLine(0, yPos, ofsetX, yPos, drawPen);
        }
    }

    /**
     * 画垂直的格子线
     * 
     * @param canvas 画布
     */
    private void drawVerticalLines(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }
        
        int lineCount = this.vertLineCount + 1;
        // The width uses the same spacing rule. A count of 0 draws no line.
        int gap = getWidth() / lineCount;
        int ofsetY = getHeight();
        int xPos = 0;
        
        Paint drawPen = new Paint();
        drawPen.setColor(this.vertLineColor);
        drawPen.setStrokeWidth(1.0f);

        for (int i = 0; i < vertLineCount; i++) 
        {
            xPos += gap;

            canvas.drawLine(xPos,0,xPos,ofsetY,drawPen);
        }
    }

    /**
     * 重写draw方法，在内容之上画格子线
     */
    @Override
    public void draw(Canvas canvas)
    {
        // Drawing after super.draw puts the lines on top of the children rather than beneath them.
        super.draw(canvas);

        drawHorizontalLines(canvas);
        drawVerticalLines(canvas);
    }

    /**
     * 设置水平的格子线条数量
     * @param horLineCount 水平格子线数量
     * @param needInvalidate 是否要马上刷新
     */
    public void setHorizontalLineCount(int horLineCount, boolean needInvalidate)
    {
        // Negative counts are clamped to 0. This keeps lineCount at least 1, so the gap division
        // never divides by zero.
        if (horLineCount >= 0)
        {
            this.horiLineCount = horLineCount;
        }
        else
        {
            this.horiLineCount = 0;
        }

        if (needInvalidate)
        {
            // postInvalidate queues the redraw on the UI thread, so the setter may be called from
            // other threads. Without the flag, the new count shows only at the next redraw.
            postInvalidate();
        }
    }

    /**
     * 设置垂直的格子线条数量
     * @param vertLineCount 垂直格子线数量
     * @param needInvalidate 是否要马上刷新
     */
    public void setVerticalLineCount(int vertLineCount, boolean needInvalidate)
    {
        if (vertLineCount >= 0)
        {
            this.vertLineCount = vertLineCount;
        }
        else
        {
            this.vertLineCount = 0;
        }

        if (needInvalidate)
        {
            postInvalidate();
        }
    }
}
