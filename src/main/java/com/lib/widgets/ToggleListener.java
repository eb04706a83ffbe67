/*
 * Callback that receives a boolean checked state.
 */
package com.lib.widgets;

public abstract interface ToggleListener
{
  public abstract void onToggled(boolean checked);
}
