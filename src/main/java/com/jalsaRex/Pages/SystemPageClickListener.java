/*
 * Dispatches clicks on the system page by view id, one action each. The actions are: update check,
 * send-option screen, city-list refresh, opening the city spinner, help page, feedback, phone
 * dialing and the website. Controllers are looked up in the application's controller factory at
 * click time, and unknown ids are ignored.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.toolkit.DialogUtils;
import com.lib.toolkit.PhoneUtils;
import com.jalsaRex.Activites.FeedBackActivity;
import com.jalsaRex.Activites.PicSendTypeActivity;
import com.jalsaRex.Activites.WebDescActivity;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class SystemPageClickListener implements View.OnClickListener {
    final SystemPage page;

    SystemPageClickListener(final SystemPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.updateBtn) {
            final Context context = page.getContext();
            final UpdateController updatecontroller = PhotoCollectionApplication.getInstance(context).controllerFactory.getController(UpdateController.class);
            // The toast shows on every tap, but checkUpdate runs only when no check is in
            // progress, so repeated taps don't start a second check.
            Toast.makeText(context, context.getString(R.string.checkingUpdate), Toast.LENGTH_SHORT).show();
            if (!updatecontroller.isChecking()) {
                updatecontroller.checkUpdate(true, true);
            }
        } else if (id == R.id.sendOptionBtn) {
            final Context context = page.getContext();
            final Intent intent = new Intent();
            intent.setClass(context, PicSendTypeActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.cityRefreshBtn) {
            final Context context = page.getContext();
            PhotoCollectionApplication.getInstance(context).controllerFactory.getController(CollectionController.class).updateCityList(false, null);
            // The toast is shown as soon as updateCityList returns.
            Toast.makeText(context, context.getString(R.string.updattingCityList), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.cityViewBtn) {
            ((Spinner) page.findViewById(R.id.cityList)).performClick();
        } else if (id == R.id.helpBtn) {
            final Context context = page.getContext();
            WebDescActivity.start(page.getContext(), context.getString(R.string.help), null, "http://www.photo-portal.example/ad/geren/help.html", false);
        } else if (id == R.id.feedbackBtn) {
            FeedBackActivity.launchSystemFeedBack(page.getContext());
        } else if (id == R.id.tel1Btn) {
            // Each phone button dials its own fixed number through PhoneUtils.
            PhoneUtils.dial(page.getContext(), "010000000001");
        } else if (id == R.id.tel2Btn) {
            PhoneUtils.dial(page.getContext(), "010000000002");
        } else if (id == R.id.tel3Btn) {
            PhoneUtils.dial(page.getContext(), "4000000000");
        } else if (id == R.id.webBtn) {
            DialogUtils.openUrl(page.getContext(), "http://www.photo-portal.example");
        }
    }
}
