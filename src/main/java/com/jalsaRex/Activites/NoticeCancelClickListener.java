package com.jalsaRex.Activites;

import android.content.DialogInterface;

import com.jalsaRex.Controllers.UpdateController;
import com.jalsaRex.PhotoCollectionApplication;

/**
 * Cancel button of the update dialog. It calls cancelOperation on UpdateController rather than
 * only closing the dialog.
 */
final class NoticeCancelClickListener implements DialogInterface.OnClickListener {
    final NoticeResultListener activity;
    
    NoticeCancelClickListener(NoticeResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateController controller = (UpdateController)PhotoCollectionApplication.getInstance(this.activity.activity).controllerFactory.getController(UpdateController.class);
        controller.cancelOperation();
    }
}
