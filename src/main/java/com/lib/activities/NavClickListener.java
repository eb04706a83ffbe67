/*
 * Shared click handler for WebDescActivity's back and refresh buttons, which it tells apart by
 * comparing the view id with ids looked up by name.
 */
package com.lib.activities;

import android.view.View;

final class NavClickListener implements View.OnClickListener {
  final WebDescActivity activity;

  NavClickListener(WebDescActivity act) {
    activity = act;
  }

  @Override
  public final void onClick(View source) {
    final int id = source.getId();

    if (id == activity.resourceId.getId(activity,
        "R.id.backbtn")) {
      activity.finish();
    } else if (id == activity.resourceId.getId(activity,
        "R.id.refreshBtn")) {
      // reload

      if (activity.loader == null) {
        activity.loadPage(activity.title, activity.url);
      } else {
        // With an existing loader, the page is blanked and the loading notice shown again before
        // that same loader restarts its download.
        activity.webView.loadUrl("about:blank");
        activity.noticeView.setLoading(true);
        activity.noticeView
            .setMessage(activity.getString(activity.resourceId
                .getId(activity,
                    "R.string.loaddingPleaseWait")));
        activity.noticeView.setViewVisible(true);
        activity.titleView.setText(activity.title);
        activity.loader.redownload();
      }
    }
  }
}
