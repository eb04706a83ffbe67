/*
 * Negative button listener for the update dialog built by UpdateResultListener. It reaches the
 * application through that listener's MainActivity and fetches UpdateController on each click.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * Cancel button of the update dialog. It calls cancelOperation on UpdateController rather than
 * only closing the dialog.
 */
final class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    final UpdateResultListener activity;
    
    UpdateCancelClickListener(UpdateResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateController controller = (UpdateController)PhotoCollectionApplication.getInstance(this.activity.activity).controllerFactory.getController(UpdateController.class);
        // AlertDialog dismisses itself after a button click, so this only needs to cancel the
        // operation.
        controller.cancelOperation();
    }
}
