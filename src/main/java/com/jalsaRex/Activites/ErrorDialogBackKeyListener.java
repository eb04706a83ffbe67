package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jalsaRex.Controllers.BindController;
import com.jalsaRex.PhotoCollectionApplication;

final class ErrorDialogBackKeyListener implements DialogInterface.OnKeyListener {
    final BindResultListener activity;
    
    ErrorDialogBackKeyListener(BindResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back acts like the button and returns true, so the dialog's own handling is
        // skipped. Other keys return false and are handled normally.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            BindController controller = (BindController)PhotoCollectionApplication.getInstance(this.activity.activity).controllerFactory.getController(BindController.class);
            controller.startLoginActivity();
            return true;
        }else {
            return false;
        }
    }
}
