/*
 * Controller whose only job is to start PreloadTask; it has nothing to cancel or release.
 */
package com.jalsaRex.Controllers;

import android.content.Context;

import com.lib.framework_controller.controller.Controller;

public class PreloadController extends Controller
{
  public PreloadController(Context context)
  {
    super(context);
  }

  @Override
  public void cancelOperation()
  {
  }

  @Override
  public void release()
  {
  }

  public final void preload()
  {
    // The task receives no arguments; the result is reported later through this controller's
    // excuteFinished.
    new PreloadTask(this).execute((Object[])null);
  }
}
