/*
 * Handles the install button of UpdateActivity. It stops the update service, then, if the activity
 * holds a downloaded file path, broadcasts an install message and hands the file to the system
 * installer; without a path it shows a canceled notice. The activity is finished on every path.
 */
package com.lib.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lib.receiver.ApkInstallActionReceiver;
import com.lib.service.UpdateService;
import com.lib.toolkit.DialogUtils;

final class InstallClickListener implements View.OnClickListener {
  final UpdateActivity activity;

  InstallClickListener(UpdateActivity act) {
    activity = act;
  }

  /**
   * 点击“安装”时的侦听
   * */
  @Override
  public final void onClick(View v) {
    // 发出停止请求
    UpdateService.stopUpdate(activity);

    // fileName is only set when a finished download carried a "filename" extra, so null means
    // there is no file to install.
    if (activity.fileName != null) {
      // 发送安装消息
      ApkInstallActionReceiver.sendInstallMessage(activity, "",
          activity.fileName);
      Context context = activity;
      String filePath = activity.fileName;
      if (context != null) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(Uri.parse("file://" + filePath),
              "application/vnd.android.package-archive");
          context.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
          // Any failure to start the installer, such as no matching activity, is shown in a dialog
          // with both forms of the exception message.
          AlertDialog dialog = DialogUtils.createDialog(context, null, "apk installer",
              "\u5b89\u88c5apk\u65f6\u53d1\u6210\u9519\u8bef: " + e.getLocalizedMessage() + "\n"
                  + e.getMessage());
          dialog.setButton("OK", (DialogInterface.OnClickListener) null);
          dialog.show();
        }
      }
      activity.finish();
    } else {
      Toast.makeText(activity,
          activity.getString(activity.resourceId.getId(activity,
              "R.string.updateCanceled")), Toast.LENGTH_LONG).show();
      activity.finish();
    }
  }
}
