/*
 * Shows a single image downloaded from a url passed in the intent, with a title, an optional
 * subtitle, back and refresh buttons, and a notice view that shows a loading message while the
 * download runs. loadPage builds one ResourceDownloader on first use and starts it, and reload
 * restarts that same downloader. The download outcome is handled by
 * UploadInfoDetailDownloadListener. The url, title and subtitle are saved so that a recreated
 * screen loads the same page.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.toolkit.ResourceDownloader;
import com.lib.toolkit.TemporaryFlodersOperator;
import com.lib.widgets.NoticeView;
import com.mobclick.android.MobclickAgent;
import com.jalsaRex.R;

public class UploadInfoDetail extends Activity {
    TextView titleView = null;
    private TextView subtitleView = null;
    private Button backButton = null;
    ImageView imageView = null;

    NoticeView noticeView = null;
    String pageUrl = "";
    String pageTitle = "";
    private String pageSubtitle = "";
    private ImageButton refreshButton = null;

    /**
     * A null url is sent as an empty string. The subtitle extra is left out when null, so onCreate
     * reads it as null and hides the subtitle.
     */
    public static void start(Context context, String pageTitle,
                             String pageSubtitle, String pageUrl) {
        Intent intent = new Intent();
        intent.setClass(context, UploadInfoDetail.class);
        intent.putExtra("title", pageTitle);
        if (pageUrl != null) {
            intent.putExtra("url", pageUrl);
        } else {
            intent.putExtra("url", "");
        }
        if (pageSubtitle != null) {
            intent.putExtra("subtitle", pageSubtitle);

        }
        context.startActivity(intent);
    }

    // 重新加载图片
    final void reload() {
        // Without a downloader this is a first load. Otherwise the same downloader is restarted,
        // after the image is cleared and the loading notice is shown.
        if (this.downloader == null) {
            this.loadPage(pageTitle, pageUrl);
        } else {
            this.imageView.setImageDrawable(null);
            this.noticeView.setLoading(true);
            this.noticeView.setMessage(getString(R.string.loaddingPleaseWait));
            this.noticeView.setViewVisible(true);
            this.titleView.setText(pageTitle);
            this.downloader.redownload();
        }
    }

    /**
     * The downloader is created once, with the url of the first call; later calls reuse it
     * whatever url they pass, and they return at once while a download runs. Each load that does
     * start clears the old image, shows the loading notice and sets the title before downloading.
     */
    final synchronized void loadPage(String title, String url) {
        if (downloader == null) {
            downloader = new ResourceDownloader(url,
                                                TemporaryFlodersOperator.cache);
            downloader.setListener(new UploadInfoDetailDownloadListener(this));
        } else if (downloader.isDownloading()) {
            return;
        }
        this.imageView.setImageDrawable(null);
        // Requests a garbage collection after dropping the previous drawable, before a new image
        // is fetched.
        System.gc();
        //显示正在加载
        this.noticeView.setLoading(true);
        this.noticeView.setMessage(getString(R.string.loaddingPleaseWait));
        this.noticeView.setViewVisible(true);

        this.titleView.setText(title);
        this.downloader.startDownload();
    }

    ResourceDownloader downloader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.uploadinfo_detail);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.titleView = (TextView) findViewById(R.id.title);
        this.backButton = (Button) findViewById(R.id.backbtn);
        this.imageView = (ImageView) findViewById(R.id.image);
        this.refreshButton = (ImageButton) findViewById(R.id.refreshBtn);

        this.noticeView = (NoticeView) findViewById(R.id.notice);
        this.subtitleView.setText("");
        this.subtitleView.setVisibility(View.GONE);
        UploadInfoDetailClickListener listener = new UploadInfoDetailClickListener(this);
        this.refreshButton.setOnClickListener(listener);
        this.backButton.setOnClickListener(listener);

        // A recreated screen reloads from the saved url and title instead of reading the intent.
        if (savedInstanceState != null) {
            this.pageUrl = savedInstanceState.getString("uid_url");
            pageTitle = savedInstanceState.getString("uid_title");
            pageSubtitle = savedInstanceState.getString("uid_subtitle");
            this.loadPage(pageTitle, pageUrl);

        } else {
            Intent intent = this.getIntent();
            pageUrl = intent.getStringExtra("url");
            pageTitle = intent.getStringExtra("title");
            pageSubtitle = intent.getStringExtra("subtitle");
            // An empty or missing subtitle is stored as "" and its view is hidden.
            if (pageSubtitle != null && pageSubtitle.length() != 0) {
                subtitleView.setText(pageSubtitle);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                pageSubtitle = "";
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            }
            this.loadPage(pageTitle, pageUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match those read in onCreate's restore branch.
        outState.putString("uid_url", this.pageUrl);
        outState.putString("uid_title", pageTitle);
        outState.putString("uid_subtitle", pageSubtitle);
        super.onSaveInstanceState(outState);
    }
}
