/*
 * Draws word-wrapped text centred inside a rectangle. layoutLines breaks the string into TextLine
 * items that fit the width, honouring newlines, and returns the block height. drawText centres
 * that block vertically and each line horizontally, drawing only lines that overlap the rectangle.
 */
package com.lib.toolkit.image;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.TypedValue;

import java.util.Iterator;
import java.util.Vector;

public final class TextDrawer {
    public static int getDefaultTextSize() {
        // This is 32sp converted with the system display
        // metrics and truncated to an int.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32.0f, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Each line is descent minus top plus 2 pixels high, so the result is the line count times
     * that; with a null lineItems the lines go to a local vector the caller never sees.
     */
    private static int layoutLines(String text, int maxWidth, Paint paint, Vector lineItems) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        if (length == 0) {
            return 0;
        }
        FontMetrics fontMetrics = paint.getFontMetrics();
        int offset = 2;
        int lineHeightItem = (int)((fontMetrics.descent - fontMetrics.top)) + offset;
        int nextY = 0;
        if (lineItems == null) {
            lineItems = new Vector();
        } else {
            lineItems.clear();
        }
        Rect bounds = new Rect();
        TextLine lineItem = null;
        int count = 0;
        int start = 0;
        while (start < length) {
            // This is the number of characters from start that fit within maxWidth, measured
            // forwards.
            count = paint.breakText(text, start, length, true, maxWidth, null);
            // A line holds at least one character, even in a rect narrower than that character,
            // so start always advances.
            if (count == 0) {
                count = 1;
            }
            lineItem = new TextLine();
            lineItem.text = text.substring(start, start + count);
            // A newline ends the line early and is consumed: for "ab\ncd" the first piece is
            // "ab\ncd", cut to "ab" with count 3, and the next line starts at "cd". An empty line
            // is stored as "\n" so drawText can skip it.
            int endIndex = lineItem.text.indexOf("\n");
            if (endIndex != -1) {
                lineItem.text = lineItem.text.substring(0, endIndex + 1);
                count = lineItem.text.length();
                lineItem.text = lineItem.text.substring(0, count - 1);
                if (lineItem.text.length() == 0) {
                    lineItem.text = "\n";
                }
            }
            paint.getTextBounds(lineItem.text, 0, lineItem.text.length(), bounds);
            lineItem.width = (int)paint.measureText(lineItem.text);
            lineItem.height = bounds.height();
            nextY += lineHeightItem;
            start += count;
            lineItems.add(lineItem);
        }
        return nextY;
    }

    public static void drawText(String text, Canvas canvas, Paint paint, Rect rect) {
        if (text == null || canvas == null || paint == null) {
            return;
        }
        if (rect == null) {
            return;
        }
        Vector lineItems = new Vector();
        FontMetrics fontMetrics = paint.getFontMetrics();
        int offset = 2;
        int lineHeightItem = ((int)((fontMetrics.descent - fontMetrics.top))) + offset;
        int width = rect.width();
        int areaHeight = rect.height();
        int textHeight = layoutLines(text, width, paint, lineItems);
        int cellWidth = rect.width();
        int topOfArea = rect.top;
        int bottomOfArea = rect.bottom;
        // y starts half the spare height below the top, so it is 20 pixels for a 100-pixel rect
        // holding 60 pixels of text; text taller than the rect starts above it.
        if (lineItems.size() != 0) {
            // vertically centre the text block inside the rect
            int y = topOfArea + ((areaHeight - textHeight) >> 1);
            Iterator iterator = lineItems.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                TextLine lineItem = (TextLine)iterator.next();
                // Subtraction binds tighter than the shift, so this is half the spare width from
                // the left.
                int x = rect.left + (cellWidth - lineItem.width >> 1);
                // Lines wholly above or below the rect and empty-line markers are skipped.
                if ((y + lineHeightItem) > topOfArea && y < bottomOfArea && !lineItem.text.equals("\n")) {
                    // The baseline sits at the line's bottom, raised by half the gap between the
                    // line height and the text's bounds height.
                    canvas.drawText(lineItem.text, x, (y + lineHeightItem) - ((lineHeightItem - lineItem.height) >> 1), paint);
                }
                y += lineHeightItem;
            }
        }
        lineItems.clear();
    }
}
