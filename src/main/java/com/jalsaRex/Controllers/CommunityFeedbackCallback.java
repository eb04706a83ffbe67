/*
 * Receives the outcome of a community feedback request for AccountController. Each path first
 * reports a result through excuteFinished, -4 on failure and -3 on success. It then records the
 * outcome in communityFeedbackState and calls cancelCommunityFeedback with an empty flag array.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.remote.CommunityFeedbackListener;

final class CommunityFeedbackCallback
  implements CommunityFeedbackListener
{
  final AccountController controller;

  CommunityFeedbackCallback(AccountController controller)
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
    this.controller.communityFeedbackState.extra1 = haCode;
    this.controller.communityFeedbackState.type = 2;
    // The int code is narrowed to a byte, so only the low 8 bits survive; for example, 300 is
    // stored as 44.
    this.controller.communityFeedbackState.subType = ((byte)code);
    this.controller.cancelCommunityFeedback(new boolean[0]);
  }

  @Override
  public final void onCommunityFeedbackSuccess(String haCode, String haName)
  {
    ExecuteResult successResult = new ExecuteResult(-3);
    successResult.put("haCode", haCode);
    successResult.put("haName", haName);
    this.controller.excuteFinished(successResult);
    this.controller.communityFeedbackState.extra1 = haCode;
    this.controller.communityFeedbackState.extra3 = haName;
    // Type 3 here and type 2 in the failure path tell the two outcomes apart in the shared state.
    this.controller.communityFeedbackState.type = 3;
    this.controller.cancelCommunityFeedback(new boolean[0]);
  }
}
