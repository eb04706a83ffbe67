package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.CommunityFeedbackListener;

final class BindCallback
  implements CommunityFeedbackListener
{
  final AccountController controller;

  BindCallback(AccountController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onCommunityFeedbackFailure(String haCode, int code, String message)
  {
    ExecuteResult failureResult = new ExecuteResult(-4);
    failureResult.put("haCode", haCode);
    failureResult.put("code", Integer.valueOf(code));
    failureResult.put("message", message);
    this.controller.excuteFinished(failureResult);
    this.controller.bindState.extra1 = haCode;
    this.controller.bindState.type = 2;
    this.controller.bindState.subType = ((byte)code);
    this.controller.cancelBind(new boolean[0]);
  }

  @Override
  public final void onCommunityFeedbackSuccess(String haCode, String haName)
  {
    ExecuteResult successResult = new ExecuteResult(-3);
    successResult.put("haCode", haCode);
    successResult.put("haName", haName);
    this.controller.excuteFinished(successResult);
    this.controller.bindState.extra1 = haCode;
    this.controller.bindState.extra3 = haName;
    this.controller.bindState.type = 3;
    this.controller.cancelBind(new boolean[0]);
  }
}
