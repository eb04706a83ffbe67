/*
 * Runs the phone login ("bind") flow through one LoginTask for which this controller is the
 * listener, and reports results through excuteFinished. startBind stores the credentials, opens
 * MainActivity and starts the login; onLoginResult or onLoginFailure then clears the in-progress
 * flag. On a bound result it refreshes the shared collection and capture controllers; on an
 * unbound one it shows a notice dialog. Both the failure path and the success path report result
 * code 81, told apart by the "success" entry.
 */
package com.jalsaRex.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.toolkit.DialogUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Activites.LoginActivity;
import com.jalsaRex.Activites.MainActivity;
import com.jalsaRex.Data.IntStringPair;
import com.jalsaRex.R;
import com.jalsaRex.remote.LoginTask;
import com.jalsaRex.remote.LoginListener;

public class BindController extends Controller
  implements LoginListener
{
  /**
   * True only while a login started by startBind is in flight; it makes repeat calls to startBind
   * do nothing.
   */
  private boolean bound = false;
  private LoginTask bindTask = null;
  /**
   * Kept from startBind so that onLoginResult can log the collection controller in with the same
   * credentials.
   */
  private String password = "";
  private String phone = "";

  public BindController(Context context)
  {
    super(context);
    // One task is created per controller and reused for every bind attempt.
    this.bindTask = new LoginTask();
    this.bindTask.setListener(this);
  }

  @Override
  public void cancelOperation()
  {
    // Cancelling reports result 82 so that listeners learn the attempt ended without a login
    // result.
    this.bindTask.cancel();
    this.bound = false;
    ExecuteResult cancelResult = new ExecuteResult(82);
    excuteFinished(cancelResult);
  }

  public final boolean isBound()
  {
    return this.bound;
  }

  public final void clearUserData()
  {
    // Runs ClearDataTask with a single argument of 0.
    new ClearDataTask(this).execute(new Integer[] { Integer.valueOf(0) });
  }

  @Override
  public final void onLoginFailure(int code, String description)
  {
    this.bound = false;
    ExecuteResult errorResult = new ExecuteResult(81);
    // Failure carries "success" false plus the server code and description, under the same result
    // code that success uses.
    errorResult.data.put("success", Boolean.valueOf(false));
    errorResult.data.put("code", Integer.valueOf(code));
    errorResult.data.put("desc", description);
    excuteFinished(errorResult);
  }

  @Override
  public final void onLoginResult(boolean binded, IntStringPair phoneInfo)
  {
    Context context = getContext();
    ExecuteResult bindResult = new ExecuteResult(81);
    bindResult.data.put("success", Boolean.valueOf(true));
    // The flag is cleared first, so a new bind may start even while the dialog below is showing.
    this.bound = false;
    CollectionController collectionController = this.app.controllerFactory.getController(CollectionController.class);
    // The collection controller is logged in on both branches, before the bound check.
    collectionController.login(this.phone, this.password);
    if (binded)
    {
      // Only a bound account gets a phone number, a GPS start, a user-status refresh and a
      // relogin, in that order after the result is reported.
      collectionController.accountConfig.phoneNumber = phoneInfo.value;
      bindResult.data.put("binded", Boolean.valueOf(true));
      excuteFinished(bindResult);
      collectionController.startGps();
      this.app.controllerFactory.getController(CaptureController.class).refreshUserStatus();
      collectionController.relogin();
    }
    else
    {
      bindResult.data.put("binded", Boolean.valueOf(false));
      excuteFinished(bindResult);
      // When the account is not bound, the user sees a notice whose button and back key are
      // handled by listeners tied to this controller.
      AlertDialog dialog = DialogUtils.createDialog(context, null, context.getString(R.string.Notice),
          context.getString(R.string.longinFailed) + ": " + context.getString(R.string.notBindPhone));
      dialog.setButton(context.getString(R.string.bindPhoneNow), new BindNoticeListener(this));
      dialog.setOnKeyListener(new BackKeyListener(this));
      dialog.show();
    }
    // Runs after either branch, so the account data is saved whatever the bind outcome.
    new DelayedAccountSaveThread(this).start();
  }

  @Override
  public void release()
  {
    this.bindTask = null;
  }

  public final void startLoginActivity()
  {
    try
    {
      Context context = getContext();
      Intent intent = new Intent();
      intent.setClass(context, LoginActivity.class);
      context.startActivity(intent);
      // Finishes the current activity only after LoginActivity has been started; any exception is
      // printed and swallowed.
      finishCurrentAct();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized and guarded by the flag, so two concurrent calls cannot start two logins.
   */
  public final synchronized void startBind(Activity activity, String phone, String password)
  {
    if (!this.bound)
    {
      this.bound = true;
      this.phone = phone;
      this.password = password;
      CollectionController collectionController = this.app.controllerFactory.getController(CollectionController.class);
      PackageInfo packageInfo = null;
      try
      {
        packageInfo = this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
      // The caller's activity is replaced by MainActivity before the login request is sent; a null
      // activity skips this step.
      if (activity != null)
      {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
      }
      // The password is passed through StringToolkit.md5 before sending; if the package info
      // lookup failed, the version is sent as "unknown".
      if (packageInfo != null)
        this.bindTask.login(collectionController.cityConfig.cityCode, packageInfo.versionName, phone, StringToolkit.md5(password), "");
      else
        this.bindTask.login(collectionController.cityConfig.cityCode, "unknown", phone, StringToolkit.md5(password), "");
    }
  }
}
