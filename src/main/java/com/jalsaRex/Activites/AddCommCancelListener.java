/*
 * Dialog button handler that drops the cached pictures, then closes the add-community screen, then
 * stops its temporary GPS.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

final class AddCommCancelListener implements DialogInterface.OnClickListener {
    final AddCommActivity activity;
    
    AddCommCancelListener(AddCommActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.clearPicCache();
        this.activity.finish();
        this.activity.stopTempGps();
    }
}
