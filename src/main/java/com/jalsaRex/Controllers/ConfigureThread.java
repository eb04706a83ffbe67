/*
 * Saves the collection controller's city configuration under the name "configure" on a separate
 * thread.
 */
package com.jalsaRex.Controllers;

final class ConfigureThread extends Thread
{
  final CollectionController controller;

  ConfigureThread(CollectionController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void run()
  {
    // Holding the controller's monitor keeps the save from running at the same time as other code
    // that synchronizes on the controller.
    synchronized (this.controller)
    {
      this.controller.cityConfig.save(this.controller.app, "configure");
    }
  }
}
