/*
 * Background warm-up step run from PreloadController. It requests the collection, update and
 * capture controllers from the factory off the main thread. It then starts the send notification
 * and reports whether stored credentials allow an automatic login.
 */
package com.jalsaRex.Controllers;

import android.os.AsyncTask;

import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.Toolkit.PicSendNotifaction;
import com.lib.framework_controller.result.ExecuteResult;

final class PreloadTask extends AsyncTask
{
  final PreloadController controller;

  PreloadTask(PreloadController controller)
  {
    this.controller = controller;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    // The returned controllers are discarded, so only the side effects of each factory lookup
    // matter here.
    this.controller.app.controllerFactory.getController(CollectionController.class);
    this.controller.app.controllerFactory.getController(UpdateController.class);
    this.controller.app.controllerFactory.getController(CaptureController.class);
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Void voidResult = (Void)result;
    PicSendNotifaction.start(PhotoCollectionApplication.getInstance(this.controller.app));
    CollectionController collectionController = this.controller.app.controllerFactory.getController(CollectionController.class);
    String userName = collectionController.accountConfig.userName;
    // Passes false to getPassword here, while the feedback and account code elsewhere passes true.
    String password = collectionController.accountConfig.getPassword(false);
    ExecuteResult executeResult;
    // Reports 62 only when both user name and password are non-empty and autoLogin is set; for
    // example, a saved name with an empty password reports 61 even with autoLogin on.
    if ((userName == null) || (userName.length() == 0) || (password == null) || (password.length() == 0))
      executeResult = new ExecuteResult(61);
    else if (collectionController.cityConfig.autoLogin)
      executeResult = new ExecuteResult(62);
    else
      executeResult = new ExecuteResult(61);
    this.controller.excuteFinished(executeResult);
    super.onPostExecute(voidResult);
  }
}
