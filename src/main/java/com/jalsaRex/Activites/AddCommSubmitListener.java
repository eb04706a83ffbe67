/*
 * Click handler shared by the add-community screen's buttons, which dispatches on the view id.
 */
package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

final class AddCommSubmitListener implements View.OnClickListener {
    final AddCommActivity activity;
    
    AddCommSubmitListener(AddCommActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        CollectionController controller = PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CollectionController.class);
        // Back stops the upload, drops the cached pictures, closes the screen and stops the
        // temporary GPS. The add and capture buttons hand off to the activity, and any other id
        // does nothing. The controller is fetched on every click, but only Back uses it.
        if(id == R.id.backbtn) {
            controller.stopUpload();
            this.activity.clearPicCache();
            this.activity.finish();
            this.activity.stopTempGps();
        }else if(id == R.id.btn_add) {
            this.activity.submitComm();
        }else if(id == R.id.btn_capture) {
            this.activity.startCapture();
        }
    }
}
