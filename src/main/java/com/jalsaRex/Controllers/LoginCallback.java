package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.SystemFeedbackListener;

final class LoginCallback
  implements SystemFeedbackListener
{
  final AccountController controller;

  LoginCallback(AccountController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onFeedbackFailure(int code, String message)
  {
    ExecuteResult failureResult = new ExecuteResult(-2);
    failureResult.put("code", Integer.valueOf(code));
    failureResult.put("message", message);
    this.controller.excuteFinished(failureResult);
    this.controller.loginState.type = 2;
    this.controller.loginState.subType = ((byte)code);
    this.controller.loginState.titleText = message;
    this.controller.cancelLogin(new boolean[0]);
  }

  @Override
  public final void onFeedbackSuccess()
  {
    ExecuteResult successResult = new ExecuteResult(-1);
    this.controller.excuteFinished(successResult);
    this.controller.loginState.type = 3;
    this.controller.cancelLogin(new boolean[0]);
  }
}
