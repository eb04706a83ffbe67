/*
 * Shows the progress of an update download and lets the user install the result or cancel.
 * onCreate draws the first state from the launching intent's extras. onResume then registers an
 * UpdateReceiver for UpdateService.progressAction, whose broadcasts carry the same extras and
 * redraw the views. When a download is reported done with a file name, the name is kept in
 * fileName and the install button appears; InstallClickListener reads it later. The receiver is
 * registered once and unregistered in onDestroy.
 */
package com.lib.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.Data.ResourceId;
import com.lib.service.UpdateService;

public class UpdateActivity extends Activity {

  /**
   * update receiver
   * */
  public class UpdateReceiver extends BroadcastReceiver {
    final UpdateActivity activity;

    /**
     * 默认的更新消息接收器
     * */
    public UpdateReceiver(UpdateActivity act) {
      activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      ProgressBar pb = (ProgressBar) findViewById(activity.resourceId.getId(
          activity, "R.id.progressBar"));
      TextView view = (TextView) findViewById(activity.resourceId.getId(
          activity, "R.id.txt_info"));
      TextView progressView = (TextView) findViewById(activity.resourceId
          .getId(activity, "R.id.progressText"));
      float speed;
      int size;
      int total;

      // Two kinds of message share the action: a final one with "downloaded" true, carrying
      // "filename" on success or "errmsg" on failure, and progress ones with byte counts and
      // speed.
      if (intent.getBooleanExtra("downloaded", false)) {
        // 如果下载已经完成 则需要判断下载的文件是否存在 如果文件不存在的话则输出错误信息
        activity.errorMessage = intent.getStringExtra("errmsg");
        activity.fileName = intent.getStringExtra("filename");

        // 文件下载完毕
        if (activity.fileName != null) {
          // 如果文件已经存在的话 则可以提供安装按钮
          view.setText(activity.getString(activity.resourceId
              .getId(activity, "R.string.updateDownloaded")));
          installButton.setVisibility(View.VISIBLE);
          installButton.setText(activity.getString(activity.resourceId
              .getId(activity, "R.string.install")));
          progressView.setVisibility(View.GONE);
          pb.setVisibility(View.GONE);
        } else {
          view.setText(activity.errorMessage);
        }
      } else {
        // Missing extras default to 0 done of 100 total at speed 0.
        size = intent.getIntExtra("downloadsize", 0);
        total = intent.getIntExtra("allsize", 100);
        speed = intent.getFloatExtra("speed", 0);

        if (total > 0) {
          // The product is computed as a long so large sizes don't overflow int: 30,000,000 bytes
          // times 100 is beyond the int range. 512 of 2048 gives 25%.
          progressView.setText(Integer.toString((int) (size * 100L / total)) + "%");
        } else {
          progressView.setText("0%");
        }

        pb.setMax(total);
        pb.setProgress(size);

        // Speed is cut to one decimal: 12.37 becomes (int) 123.7 = 123, then 12.3 KB/S.
        view.setText(new StringBuilder(
            activity.getString(activity.resourceId.getId(activity,
                "R.string.downloaddingUpdate"))).append("   ")
            .append((int) (speed * 10) / 10f).append("KB/S").toString());

        // A full, non-empty download relabels the install button; its visibility is left as it
        // was.
        if (total == size && total != 0) {
          installButton.setText(activity.getString(activity.resourceId.getId(
              activity, "R.string.install")));
        }
      }
    }
  }

  /**
   * Set from the "filename" extra of a finished download; stays null while downloading or after a
   * failed download.
   */
  Button                 installButton = null;
  String                 fileName;
  /**
   * Created in onCreate and used for every layout, view and string lookup, including those of the
   * listeners and the receiver, so nothing may use it earlier.
   */
  ResourceId             resourceId    = null;

  View.OnClickListener   installListener;
  String                 errorMessage;
  /**
   * Created and registered in onResume only while null and released in onDestroy, so repeated
   * resumes don't register it twice.
   */
  UpdateReceiver         receiver;

  /**
   * default on create method
   * */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ProgressBar pb;
    TextView view;
    TextView progressView;
    Button cancel;
    Intent intent;
    float speed;
    int size;
    int total;

    super.onCreate(savedInstanceState);
    installListener = new InstallClickListener(this);
    resourceId = new ResourceId();
    setContentView(resourceId.getId(this, "R.layout.page_update"));

    pb = (ProgressBar) findViewById(resourceId.getId(this, "R.id.progressBar"));
    view = (TextView) findViewById(resourceId.getId(this, "R.id.txt_info"));
    progressView = (TextView) findViewById(resourceId.getId(this,
        "R.id.progressText"));
    installButton = (Button) findViewById(resourceId.getId(this,
        "R.id.btn_install"));
    installButton.setOnClickListener(installListener);

    intent = getIntent();
    // Mirrors the branching in UpdateReceiver.onReceive, applied to the extras the activity was
    // started with.
    if (intent.getBooleanExtra("downloaded", false)) {
      // 如果下载已经完成 则需要判断下载的文件是否存在 如果文件不存在的话则输出错误信息
      errorMessage = intent.getStringExtra("errmsg");
      fileName = intent.getStringExtra("filename");

      // 文件下载完毕
      if (fileName != null) {
        // 如果文件已经存在的话 则可以提供安装按钮
        view.setText(getString(resourceId.getId(this,
            "R.string.updateDownloaded")));
        progressView.setVisibility(View.GONE);
        installButton.setVisibility(View.VISIBLE);
        installButton.setText(getString(resourceId.getId(this,
            "R.string.install")));
        pb.setVisibility(View.GONE);
      } else {
        progressView.setText("0%");
        view.setText(errorMessage);
      }
    } else {
      // The install button stays hidden while downloading; only a completed state shows it.
      installButton.setVisibility(View.GONE);

      size = intent.getIntExtra("downloadsize", 0);
      total = intent.getIntExtra("allsize", 100);
      speed = intent.getFloatExtra("speed", 0);

      pb.setMax(total);
      pb.setProgress(size);

      view.setText(new StringBuilder(getString(resourceId.getId(this,
          "R.string.downloaddingUpdate"))).append("   ")
          .append((int) (speed * 10) / 10f).append("KB/S").toString());

      if (total > 0) {
        progressView.setText(Integer.toString((int) (size * 100L / total)) + "%");
      } else {
        progressView.setText("0%");
      }

      if (total == size && total != 0) {
        installButton.setText(getString(resourceId.getId(this,
            "R.string.install")));
      }
    }

    // 取消当前下载操作
    cancel = (Button) findViewById(resourceId.getId(this, "R.id.btn_cancel"));
    cancel.setOnClickListener(new CancelClickListener(this));
  }

  /**
   * @see android.app.Activity#onDestroy()
   * */
  @Override
  protected void onDestroy() {
    unregisterReceiver(receiver);
    receiver = null;
    super.onDestroy();
  }

  /**
   * @see android.app.Activity#onPause()
   * */
  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * @see android.app.Activity#onResume()
   * 重新装载初始参数
   * */
  @Override
  protected void onResume() {
    IntentFilter filter;

    // progressAction is loaded from preferences on demand, because the filter needs it before any
    // broadcast can arrive.
    if (UpdateService.progressAction == null) {
      UpdateService.loadPreferences(this);
    }
    filter = new IntentFilter(UpdateService.progressAction);

    if (receiver == null) {
      receiver = new UpdateReceiver(this);
      registerReceiver(receiver, filter);
    }

    super.onResume();
  }
}
