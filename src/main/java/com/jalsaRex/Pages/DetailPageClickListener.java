/*
 * Routes button clicks on a DetailPage to its ActionCallback, and opens the help web page for the
 * help button.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.view.View;

import com.jalsaRex.Activites.WebDescActivity;
import com.jalsaRex.R;

final class DetailPageClickListener implements View.OnClickListener {
    final DetailPage page;

    DetailPageClickListener(final DetailPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        // This check covers every branch, so even the help button does nothing until a listener is
        // set; unknown ids are ignored.
        if (page.listener != null) {
            final int id = view.getId();
            if (id == R.id.captureBtn) {
                // Capture and feedback both pass the page id and the current name text.
                page.listener.onCaptureClick(page.pageId, page.nameText.getText().toString());
            } else if (id == R.id.backbtn) {
                page.listener.onBackClick();
            } else if (id == R.id.feedbackBtn) {
                page.listener.onFeedbackClick(page.pageId, page.nameText.getText().toString());
            } else if (id == R.id.helpBtn) {
                final Context context = page.getContext();
                WebDescActivity.start(page.getContext(), context.getString(R.string.help), null, "http://www.photo-portal.example/ad/geren/help.html", false);
            }
        }
    }
}
