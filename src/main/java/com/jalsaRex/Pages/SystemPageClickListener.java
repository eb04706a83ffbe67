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

/**
 * Dispatches clicks on the system page's items by view id.
 */
final class SystemPageClickListener implements View.OnClickListener {
    final SystemPage page;

    SystemPageClickListener(final SystemPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        if (id == 2131296434) {
            final Context context = page.getContext();
            final UpdateController updatecontroller = (UpdateController) PhotoCollectionApplication.getInstance(context).controllerFactory.getController(UpdateController.class);
            // The toast always shows, but a tap while a check is already running starts no second
            // check.
            Toast.makeText(context, context.getString(2131099873), 0).show();
            if (!updatecontroller.isChecking()) {
                updatecontroller.checkUpdate(true, true);
            }
        } else if (id == 2131296429) {
            final Context context = page.getContext();
            final Intent intent = new Intent();
            intent.setClass(context, PicSendTypeActivity.class);
            context.startActivity(intent);
        } else if (id == 2131296438) {
            // The refresh is only started here; its result arrives through the controller, not
            // this toast.
            final Context context = page.getContext();
            ((CollectionController) PhotoCollectionApplication.getInstance(context).controllerFactory.getController(CollectionController.class)).updateCityList(false, null);
            Toast.makeText(context, context.getString(2131099842), 0).show();
        } else if (id == 2131296439) {
            ((Spinner) page.findViewById(2131296395)).performClick();
        } else if (id == 2131296342) {
            // Opens the same help page as DetailPage.
            final Context context = page.getContext();
            WebDescActivity.start(page.getContext(), context.getString(2131099778), null, "http://www.photo-portal.example/ad/geren/help.html", false);
        } else if (id == 2131296347) {
            FeedBackActivity.launchSystemFeedBack(page.getContext());
        } else if (id == 2131296442) {
            // Each dial item hands a fixed number to the dialer.
            PhoneUtils.dial(page.getContext(), "010000000001");
        } else if (id == 2131296443) {
            PhoneUtils.dial(page.getContext(), "010000000002");
        } else if (id == 2131296444) {
            PhoneUtils.dial(page.getContext(), "4000000000");
        } else if (id == 2131296445) {
            DialogUtils.openUrl(page.getContext(), "http://www.photo-portal.example");
        }
    }
}
