/*
 * Receives the outcome of a system feedback request for AccountController, with result codes -2
 * for failure and -1 for success. Each path reports first, then updates systemFeedbackState and
 * calls cancelSystemFeedback with no flags.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.SystemFeedbackListener;

final class SystemFeedbackCallback
  implements SystemFeedbackListener
{
  final AccountController controller;

  SystemFeedbackCallback(AccountController controller)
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
    this.controller.systemFeedbackState.type = 2;
    // The code keeps only its low 8 bits, so 256 becomes 0 and 300 becomes 44.
    this.controller.systemFeedbackState.subType = ((byte)code);
    this.controller.systemFeedbackState.titleText = message;
    this.controller.cancelSystemFeedback(new boolean[0]);
  }

  @Override
  public final void onFeedbackSuccess()
  {
    ExecuteResult successResult = new ExecuteResult(-1);
    this.controller.excuteFinished(successResult);
    this.controller.systemFeedbackState.type = 3;
    this.controller.cancelSystemFeedback(new boolean[0]);
  }
}
