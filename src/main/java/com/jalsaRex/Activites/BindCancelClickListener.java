/*
 * Dialog button handler that exits the app through MainActivity.exitApp, using the activity held
 * by the result listener.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;

final class BindCancelClickListener implements DialogInterface.OnClickListener {
    final BindResultListener activity;
    
    BindCancelClickListener(BindResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.exitApp(this.activity.activity);
    }
}
