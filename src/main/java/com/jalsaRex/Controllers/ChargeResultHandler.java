/*
 * Receives charge-history results for a CollectionController and turns them into controller state
 * plus an execute result: code 52 on failure, 53 on success. Both paths clear the controller's
 * chargeLoading flag before reporting.
 */
package com.jalsaRex.Controllers;

import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.Data.ItemList;
import com.jalsaRex.remote.ChargeHistoryListener;

final class ChargeResultHandler
  implements ChargeHistoryListener
{
  final CollectionController controller;

  ChargeResultHandler(CollectionController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onChargeHistoryFailure(int code, String description)
  {
    // On failure the existing list object is kept but emptied, and the error description is stored
    // in its name.
    if (this.controller.chargeList != null)
    {
      this.controller.chargeList.name = description;
      this.controller.chargeList.clear();
    }
    this.controller.chargeLoading = false;
    ExecuteResult failureResult = new ExecuteResult(52);
    failureResult.put("code", Integer.valueOf(code));
    failureResult.put("description", description);
    this.controller.excuteFinished(failureResult);
  }

  @Override
  public final void onChargeHistorySuccess(ItemList chargeList)
  {
    // On success the old list is emptied and the new list takes its place, then it is passed along
    // in the result under "chargeList".
    if (this.controller.chargeList != null)
    {
      this.controller.chargeList.clear();
      this.controller.chargeList = null;
    }
    this.controller.chargeList = chargeList;
    this.controller.chargeLoading = false;
    ExecuteResult successResult = new ExecuteResult(53);
    successResult.put("chargeList", chargeList);
    this.controller.excuteFinished(successResult);
  }
}
