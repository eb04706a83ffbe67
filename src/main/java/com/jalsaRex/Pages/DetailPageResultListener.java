/*
 * Keeps a DetailPage's label for unconfirmed pictures in step with controller results. A result is
 * applied only when its "id" equals the page's pageId. Code 38 resets the label to zero, and code
 * 37 shows the count from the attached HaConfirmResult.
 */
package com.jalsaRex.Pages;

import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;
import com.jalsaRex.R;
import com.jalsaRex.remote.HaConfirmResult;

final class DetailPageResultListener implements ExecuteListener {
    final DetailPage page;

    DetailPageResultListener(final DetailPage page) {
        this.page = page;
    }

    @Override
    public final void onExcuteResult(final ExecuteResult executeresult) {
        if (executeresult.code == 38) {
            final String id = (String) executeresult.get("id");
            if (id != null && id.equals(page.pageId)) {
                page.unconfirmedText.setText("0" + page.context.getString(R.string.picUnit));
            }
        } else if (executeresult.code == 37) {
            final String id = (String) executeresult.get("id");
            final HaConfirmResult haconfirmresult = (HaConfirmResult) executeresult.get("info");
            if (id != null && id.equals(page.pageId)) {
                // A 37 result without an info object is shown as zero rather than leaving the old
                // count.
                if (haconfirmresult == null) {
                    page.unconfirmedText.setText("0" + page.context.getString(R.string.picUnit));
                    return;
                } else {
                    // The label is the number followed by the picUnit string, so a count of 5
                    // shows "5" plus that unit.
                    page.unconfirmedText.setText(Integer.toString(haconfirmresult.unconfirmed) + page.context.getString(R.string.picUnit));
                    return;
                }
            }
        }
    }
}
