/*
 * Dialog button listener that opens the product page and then passes the same activity to
 * MainActivity.exitApp, reaching it through the wrapped BindResultListener.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.lib.toolkit.DialogUtils;
import com.jalsaRex.R;

/**
 * Positive button of the 3043 dialog. It opens a URL from resources, then makes the same
 * MainActivity call as cancel.
 */
final class BindDownloadClickListener implements DialogInterface.OnClickListener {
    final BindResultListener activity;

    BindDownloadClickListener(BindResultListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.openUrl(this.activity.activity, this.activity.activity.getString(R.string.productUrl));
        // Runs after openUrl, so the page request is issued before exitApp is reached.
        MainActivity.exitApp(this.activity.activity);
    }
}
