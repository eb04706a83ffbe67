/*
 * Receives ResourceDownloader events for WebDescActivity. A failure shows a network error in the
 * notice view, a ready file is opened in the WebView from its local path, and completion reloads
 * the current page.
 */
package com.lib.activities;

import com.lib.toolkit.DownloadListener;

final class WebViewListener implements DownloadListener {
  final WebDescActivity activity;

  WebViewListener(WebDescActivity act) {
    activity = act;
  }

  @Override
  public final void onDownloadFailed() {
    activity.noticeView.setViewVisible(true);
    activity.noticeView.setLoading(false);
    activity.noticeView.setMessage(activity
        .getString(activity.resourceId.getId(
            activity,
            "R.string.loadFailedBecauseNetErr")));
  }

  @Override
  public final void onFileReady(String filePath) {
    activity.noticeView.setLoading(false);
    activity.noticeView.setViewVisible(false);
    activity.webView.loadUrl("file://" + filePath);
  }

  @Override
  public final void onDownloadComplete() {
    activity.webView.reload();
  }
}
