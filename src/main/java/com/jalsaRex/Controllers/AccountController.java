/*
 * Sends two kinds of feedback, community feedback about one collection item and system feedback
 * about the app, each through its own background task with its own progress state. Each send
 * cancels the previous task of that kind, resets its state and starts a fresh task with a callback
 * bound to this controller. The account, city and address data come from the shared
 * CollectionController that the app's controller factory returns. release() cancels both tasks and
 * resets both states.
 */
package com.jalsaRex.Controllers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lib.Data.AccountConfigure;
import com.lib.GPS.AddressInfo;
import com.lib.framework_controller.controller.Controller;
import com.jalsaRex.Data.CollectionItem;
import com.jalsaRex.Data.PicListState;
import com.jalsaRex.remote.CommunityFeedbackTask;
import com.jalsaRex.remote.SystemFeedbackTask;

public class AccountController extends Controller
{
  /**
   * Each state is public and is also returned by its getter, so callers read the same object that
   * every send resets.
   */
  public PicListState communityFeedbackState = new PicListState();
  private CommunityFeedbackTask communityFeedbackTask = null;
  public PicListState systemFeedbackState = new PicListState();
  private SystemFeedbackTask systemFeedbackTask = null;

  public AccountController(Context context)
  {
    super(context);
  }

  public final boolean sendCommunityFeedback(String itemKey, String content)
  {
    // The empty flag array cancels without resetting, and the reset follows on the next line, so
    // the state is cleared exactly once whether or not a task was running.
    cancelCommunityFeedback(new boolean[0]);
    this.communityFeedbackState.reset();
    this.communityFeedbackTask = new CommunityFeedbackTask();
    this.communityFeedbackTask.setListener(new CommunityFeedbackCallback(this));
    try
    {
      // Any exception while gathering item, address or account data lands in the catch below,
      // which returns false instead of propagating.
      CollectionController collectionController = this.app.controllerFactory.getController(CollectionController.class);
      CollectionItem item = collectionController.getPhotoData().getById(itemKey);
      AddressInfo addressInfo = collectionController.getAddress();
      // Stores the item id and name in the state before sending, so they can be read while the
      // request is still in flight.
      this.communityFeedbackState.extra2 = item.id;
      this.communityFeedbackState.extra3 = item.name;
      this.communityFeedbackState.type = 1;
      this.communityFeedbackTask.sendCommunityFeedback(item, collectionController.cityConfig.cityCode,
          collectionController.cityConfig.cityName, addressInfo.province, collectionController.accountConfig.userName,
          collectionController.accountConfig.getPassword(true), content);
      return true;
    }
    catch (Exception e)
    {
      // On failure the new task is cancelled and its listener removed, so a half-started request
      // can never report back, and the state is cleared.
      e.printStackTrace();
      cancelCommunityFeedback(new boolean[0]);
      this.communityFeedbackState.reset();
    }
    return false;
  }

  /**
   * Removes the listener before cancelling, so a task that finishes late cannot call back into
   * this controller; the state is reset only when the first flag is true.
   */
  public final void cancelCommunityFeedback(boolean... resetState)
  {
    if (this.communityFeedbackTask != null)
    {
      this.communityFeedbackTask.setListener(null);
      this.communityFeedbackTask.cancel();
    }
    if ((resetState != null) && (resetState.length > 0) && (resetState[0]))
      this.communityFeedbackState.reset();
  }

  @Override
  public void cancelOperation()
  {
  }

  public final void cancelSystemFeedback(boolean... resetState)
  {
    if (this.systemFeedbackTask != null)
    {
      this.systemFeedbackTask.setListener(null);
      this.systemFeedbackTask.cancel();
    }
    if ((resetState != null) && (resetState.length > 0) && (resetState[0]))
      this.systemFeedbackState.reset();
  }

  public final PicListState getCommunityFeedbackState()
  {
    return this.communityFeedbackState;
  }

  public final PicListState getSystemFeedbackState()
  {
    return this.systemFeedbackState;
  }

  public final boolean sendSystemFeedback(String content)
  {
    // Same order as the community send: cancel the old task, reset, then attach a new callback to
    // a new task.
    cancelSystemFeedback(new boolean[0]);
    this.systemFeedbackState.reset();
    this.systemFeedbackTask = new SystemFeedbackTask();
    this.systemFeedbackTask.setListener(new SystemFeedbackCallback(this));
    try
    {
      // Reads the app label and version name from the package manager; only a missing package is
      // caught here, and it makes the method return false.
      PackageInfo packageInfo = this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0);
      AccountConfigure accountConfig = this.app.controllerFactory.getController(CollectionController.class).accountConfig;
      this.systemFeedbackState.type = 1;
      this.systemFeedbackTask.sendSystemFeedback(accountConfig.userName, accountConfig.getPassword(true), content,
          this.app.getString(packageInfo.applicationInfo.labelRes), "android", packageInfo.versionName);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // The cleanup mirrors the community path: cancel without reset, then an explicit reset.
      e.printStackTrace();
      cancelSystemFeedback(new boolean[0]);
      this.systemFeedbackState.reset();
    }
    return false;
  }

  @Override
  public void release()
  {
    // Both cancels are passed true, so both states are reset when the controller is released.
    cancelCommunityFeedback(true);
    boolean[] resetLoginState = new boolean[1];
    resetLoginState[0] = true;
    cancelSystemFeedback(resetLoginState);
  }
}
