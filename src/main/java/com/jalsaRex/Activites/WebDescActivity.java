/*
 * Launches and extends the library's web description screen, adding analytics pause and resume
 * reporting. start packs the title, url, subtitle and scaling flag into the intent, plus the
 * temporary web cache folder when one is set.
 */
package com.jalsaRex.Activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.toolkit.TemporaryFlodersOperator;
import com.mobclick.android.MobclickAgent;

public class WebDescActivity extends com.lib.activities.WebDescActivity {

    /**
     * A null url is sent as "". The "floder" extra is added
     * only when a temporary web cache folder is set.
     */
    public static void start(Context context, String title, String subtitle,
                             String url, boolean enableScale) {
        Intent intent = new Intent();
        intent.setClass(context, WebDescActivity.class);
        intent.putExtra("title", title);
        if (url != null) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("url", "");
        }
        // The subtitle extra is omitted when null.
        if (subtitle != null) {
            intent.putExtra("subtitle", subtitle);

        }
        // enableScale is always sent, whether true or false.
        intent.putExtra("enableScale", enableScale);
        if (TemporaryFlodersOperator.tmpWebCache != null) {
            intent.putExtra("floder", TemporaryFlodersOperator.tmpWebCache);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The analytics calls run after the superclass lifecycle callbacks.
     */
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
}
