/*
 * Shows a web page that is first downloaded to a local cache folder and then opened from the file.
 * onCreate takes url, title, subtitle, zoom flag and cache folder from the saved state if present,
 * otherwise from the launching intent, and calls loadPage. loadPage starts a ResourceDownloader
 * whose WebViewListener callbacks either hide the loading notice and point the WebView at the
 * cached file, or show a network error. NavClickListener uses loadPage or the existing loader for
 * refresh.
 */
package com.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lib.Data.ResourceId;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.ResourceDownloader;
import com.lib.widgets.NoticeView;

/**
 * 浏览器(所有的操作都是基于在资源下载完毕后执行)
 */
public class WebDescActivity extends Activity {
  WebView            webView    = null;
  NoticeView         noticeView = null;
  /**
   * 标题
   * */
  String             title = "";
  private String     subtitle = "";
  String             url = "";
  /**
   * Created on the first loadPage call and kept for the life of the activity; NavClickListener
   * restarts it for refresh.
   */
  ResourceDownloader loader = null;
  /**
   * 指定是否可以放大缩小页面
   * */
  private boolean    enableScale = false;
  private String     cacheFolder = null;

  ResourceId         resourceId = null;

  TextView titleView = null;
  private TextView subtitleView = null;
  private Button backButton = null;
  private ImageButton refreshButton = null;

  /**
   * download the web page
   * */
  final synchronized void loadPage(String title, String url) {
    // The url argument only matters here: later calls restart the download of the loader built
    // from the first url.
    if (loader == null) {
      loader = new ResourceDownloader(url, cacheFolder);
      loader.setListener(new WebViewListener(this));
    } else {
      // A call while a download runs does nothing, so repeated refreshes can't start a second
      // download.
      if (loader.isDownloading()) {
        return;
      }
    }

    webView.loadUrl("");
    noticeView.setLoading(true);
    noticeView.setMessage(getString(resourceId.getId(WebDescActivity.this,
        "R.string.loaddingPleaseWait")));
    noticeView.setViewVisible(true);
    titleView.setText(title);

    loader.startDownload();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    WebSettings settings;

    super.onCreate(savedInstanceState);

    // requestWindowFeature must run before setContentView, or the window has already been
    // decorated.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    resourceId = new ResourceId();

    setContentView(resourceId.getId(WebDescActivity.this, "R.layout.web_notice"));

    subtitleView = (TextView) findViewById(resourceId.getId(
        WebDescActivity.this, "R.id.subText1"));
    titleView = (TextView) findViewById(resourceId.getId(
        WebDescActivity.this, "R.id.title"));
    backButton = (Button) findViewById(resourceId.getId(
        WebDescActivity.this, "R.id.backbtn"));
    webView = (WebView) findViewById(resourceId.getId(
        WebDescActivity.this, "R.id.webView1"));
    refreshButton = (ImageButton) findViewById(resourceId.getId(
        WebDescActivity.this, "R.id.refreshBtn"));
    noticeView = (NoticeView) findViewById(resourceId.getId(
        WebDescActivity.this, "R.id.noticeView"));

    subtitleView.setText("");
    subtitleView.setVisibility(View.GONE);
    NavClickListener navClickListener = new NavClickListener(this);
    refreshButton.setOnClickListener(navClickListener);
    backButton.setOnClickListener(navClickListener);

    settings = webView.getSettings();
    // enable javascript
    settings.setJavaScriptEnabled(true);
    // load images automatically
    settings.setLoadsImagesAutomatically(true);
    settings.setPluginsEnabled(true);

    // A non-null bundle means the activity is being recreated; its keys are the ones written by
    // onSaveInstanceState and must stay in step with them.
    if (savedInstanceState != null) {
      cacheFolder = savedInstanceState.getString("webDA_cache");
      url = savedInstanceState.getString("webDA_url");
      title = savedInstanceState.getString("webDA_title");
      subtitle = savedInstanceState.getString("webDA_subtitle");
      enableScale = savedInstanceState.getBoolean("canScale", false);
      if (subtitle != null && subtitle.length() != 0) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
      }

      loadPage(title, url);
    } else {
      String temp;

      // obtain the parameter which is passed from the caller of this activity
      final Intent intent = getIntent();

      // destination url
      url = intent.getStringExtra("url");
      // title
      title = intent.getStringExtra("title");
      // subtitle
      subtitle = intent.getStringExtra("subtitle");
      // can the WebView be scaled
      enableScale = intent.getBooleanExtra("enableScale", false);
      // cache web page into this folder
      cacheFolder = intent.getStringExtra("floder");

      // When the caller passes no "floder" extra, pages are cached in a webCache folder made by
      // GeneralToolkit.createSdcardPath.
      if (cacheFolder == null) {
        cacheFolder = GeneralToolkit.createSdcardPath(WebDescActivity.this,
            "webCache", true);
      }

      temp = subtitle;
      if (temp != null && temp.length() != 0) {
        subtitle = temp;
        // auxiliary title
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
      } else {
        // An empty or missing subtitle is stored as "" and its view hidden, so the saved state
        // never holds null for it.
        subtitle = "";
        subtitleView.setText("");
        subtitleView.setVisibility(View.GONE);
      }

      loadPage(title, url);
    }

    settings = webView.getSettings();

    // Zoom support is turned on either way; enableScale only decides whether the built-in zoom
    // controls are shown.
    if (enableScale) {
      // 用户可以缩放界面
      settings.setSupportZoom(true);
      // 显示缩放控件
      settings.setBuiltInZoomControls(true);
    } else {
      // 用户可以缩放界面
      settings.setSupportZoom(true);
      // 隐藏缩放控件
      settings.setBuiltInZoomControls(false);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // These keys are read back in onCreate; the scale flag is saved as "canScale", not under the
    // intent's "enableScale" name.
    outState.putString("webDA_cache", cacheFolder);
    outState.putString("webDA_url", url);
    outState.putString("webDA_title", title);
    outState.putString("webDA_subtitle", subtitle);
    outState.putBoolean("canScale", enableScale);
    super.onSaveInstanceState(outState);
  }

}
