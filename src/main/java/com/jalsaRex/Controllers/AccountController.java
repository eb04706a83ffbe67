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
  public PicListState bindState = new PicListState();
  private CommunityFeedbackTask communityFeedbackTask = null;
  public PicListState loginState = new PicListState();
  private SystemFeedbackTask systemFeedbackTask = null;

  public AccountController(Context context)
  {
    super(context);
  }

  public final boolean bind(String itemKey, String content)
  {
    cancelBind(new boolean[0]);
    this.bindState.reset();
    this.communityFeedbackTask = new CommunityFeedbackTask();
    this.communityFeedbackTask.setListener(new BindCallback(this));
    try
    {
      CollectionController collectionController = this.app.controllerFactory.getController(CollectionController.class);
      CollectionItem item = collectionController.getPhotoData().getById(itemKey);
      AddressInfo addressInfo = collectionController.getAddress();
      this.bindState.extra2 = item.id;
      this.bindState.extra3 = item.name;
      this.bindState.type = 1;
      this.communityFeedbackTask.sendCommunityFeedback(item, collectionController.cityConfig.cityCode,
          collectionController.cityConfig.cityName, addressInfo.province, collectionController.accountConfig.userName,
          collectionController.accountConfig.getPassword(true), content);
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      cancelBind(new boolean[0]);
      this.bindState.reset();
    }
    return false;
  }

  public final void cancelBind(boolean... resetState)
  {
    if (this.communityFeedbackTask != null)
    {
      this.communityFeedbackTask.setListener(null);
      this.communityFeedbackTask.cancel();
    }
    if ((resetState != null) && (resetState.length > 0) && (resetState[0]))
      this.bindState.reset();
  }

  @Override
  public void cancelOperation()
  {
  }

  public final void cancelLogin(boolean... resetState)
  {
    if (this.systemFeedbackTask != null)
    {
      this.systemFeedbackTask.setListener(null);
      this.systemFeedbackTask.cancel();
    }
    if ((resetState != null) && (resetState.length > 0) && (resetState[0]))
      this.loginState.reset();
  }

  public final PicListState getBindState()
  {
    return this.bindState;
  }

  public final PicListState getLoginState()
  {
    return this.loginState;
  }

  public final boolean login(String content)
  {
    cancelLogin(new boolean[0]);
    this.loginState.reset();
    this.systemFeedbackTask = new SystemFeedbackTask();
    this.systemFeedbackTask.setListener(new LoginCallback(this));
    try
    {
      PackageInfo packageInfo = this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0);
      AccountConfigure accountConfig = this.app.controllerFactory.getController(CollectionController.class).accountConfig;
      this.loginState.type = 1;
      this.systemFeedbackTask.sendSystemFeedback(accountConfig.userName, accountConfig.getPassword(true), content,
          this.app.getString(packageInfo.applicationInfo.labelRes), "android", packageInfo.versionName);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      cancelLogin(new boolean[0]);
      this.loginState.reset();
    }
    return false;
  }

  @Override
  public void release()
  {
    cancelBind(true);
    boolean[] resetLoginState = new boolean[1];
    resetLoginState[0] = true;
    cancelLogin(resetLoginState);
  }
}
