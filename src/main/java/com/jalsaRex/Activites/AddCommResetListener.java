/*
 * Dialog button handler that only stops the collection controller's upload. It leaves the
 * add-community screen open and its picture cache untouched, unlike the cancel and back handlers.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

final class AddCommResetListener implements DialogInterface.OnClickListener {
    final AddCommActivity activity;
    
    AddCommResetListener(AddCommActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CollectionController controller = PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CollectionController.class);
        controller.stopUpload();
    }
}
