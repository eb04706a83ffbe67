/*
 * Empty interface whose one use here is as the type of SimpleTextList's listener field.
 */
package com.jalsaRex.widgets;

public interface SimpleTextListListener {
}
