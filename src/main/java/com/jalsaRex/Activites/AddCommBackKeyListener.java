/*
 * Stops the collection controller's upload when Back is pressed in a dialog on the add-community
 * screen.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

final class AddCommBackKeyListener implements DialogInterface.OnKeyListener {
    final AddCommActivity activity;
    
    AddCommBackKeyListener(AddCommActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            CollectionController controller = PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CollectionController.class);
            controller.stopUpload();
        }
        // Returns false for every key, Back included, so the dialog's own key handling still runs
        // after the upload is stopped.
        return false;
    }
}
