/*
 * Error-dialog button handler that asks the bind controller to start the login screen.
 * ErrorDialogBackKeyListener takes the same step for Back.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.PhotoCollectionApplication;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final BindResultListener activity;
    
    ErrorDialogClickListener(BindResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The controller is looked up through the activity held by the bind result listener and
        // cast to BindController.
        BindController controller = (BindController)PhotoCollectionApplication.getInstance(this.activity.activity).controllerFactory.getController(BindController.class);
        controller.startLoginActivity();
    }
}
