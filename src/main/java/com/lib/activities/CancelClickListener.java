/*
 * Handles the update screen's cancel button: asks UpdateService to stop the download, then closes
 * the activity.
 */
package com.lib.activities;

import android.view.View;

import com.lib.service.UpdateService;

final class CancelClickListener implements View.OnClickListener {
  final UpdateActivity activity;

  CancelClickListener(UpdateActivity act) {
    activity = act;
  }

  @Override
  public final void onClick(View v) {
    // 终止更新程序操作
    UpdateService.stopUpdate(activity);
    activity.finish();
  }
}
