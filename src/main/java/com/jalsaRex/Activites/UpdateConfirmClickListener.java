/*
 * Positive button listener for the update dialog built by UpdateResultListener. It fetches
 * UpdateController through that listener's MainActivity when clicked.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * Confirm button of the update dialog. It starts the update service with no arguments, using the
 * url already set on UpdateController.
 */
final class UpdateConfirmClickListener implements DialogInterface.OnClickListener {
    final UpdateResultListener activity;
    
    UpdateConfirmClickListener(UpdateResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateController controller = (UpdateController)PhotoCollectionApplication.getInstance(this.activity.activity).controllerFactory.getController(UpdateController.class);
        // This works only if the factory returns the same controller that received setUrl in
        // UpdateResultListener, since no url is passed here.
        controller.startUpdateService(new String[0]);
    }
}
