/*
 * Thread started for BindController that waits half a second, then calls saveAccount on the
 * CollectionController from the owner's app controller factory.
 */
package com.jalsaRex.Controllers;

/**
 * Saves the account 500 ms after start, off the calling thread.
 */
final class DelayedAccountSaveThread
  extends Thread
{
  final BindController owner;
  
  DelayedAccountSaveThread(BindController bindController)
  {
    super();
    owner = bindController;
  }
  
  @Override
  public final void run()
  {
	  try {
		  Thread.sleep(500L);
	  }catch (InterruptedException e) {
		  // An interrupt only cuts the wait short; the save still runs.
		  e.printStackTrace();
	  }
	  CollectionController localCollectionController = owner.app.controllerFactory.getController(CollectionController.class);
	  localCollectionController.saveAccount();
	  // Thread.run with no Runnable target does nothing, so this call has no effect.
	  super.run();
  }

}
