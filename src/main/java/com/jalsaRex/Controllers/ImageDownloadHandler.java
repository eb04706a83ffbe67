/*
 * Reports image download outcomes for the collection controller's photo list as execute result 51,
 * with "downloadImage" set to true or false. It also passes the item found by key and the local
 * image path.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.image.DownloadListener;
import com.jalsaRex.Data.CollectionItem;

final class ImageDownloadHandler
  implements DownloadListener
{
  final CollectionController controller;

  ImageDownloadHandler(CollectionController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onFailure(String key, int code, String url, String imgPath, String description)
  {
    // When the controller has no photo list, the callback reports nothing at all.
    if (this.controller.photoList != null)
    {
      CollectionItem failedItem = this.controller.photoList.getById(key);
      ExecuteResult failureResult = new ExecuteResult(51);
      failureResult.data.put("downloadImage", Boolean.valueOf(false));
      failureResult.data.put("HaData", failedItem);
      failureResult.data.put("imgPath", imgPath);
      this.controller.excuteFinished(failureResult);
    }
  }

  @Override
  public final void onSuccess(String key, String imgPath, String url)
  {
    // Success and failure build the same result shape and differ only in the "downloadImage" flag.
    if (this.controller.photoList != null)
    {
      CollectionItem downloadedItem = this.controller.photoList.getById(key);
      ExecuteResult successResult = new ExecuteResult(51);
      successResult.data.put("downloadImage", Boolean.valueOf(true));
      successResult.data.put("HaData", downloadedItem);
      successResult.data.put("imgPath", imgPath);
      this.controller.excuteFinished(successResult);
    }
  }
}
