/*
 * Makes Back in the notice dialog shown for failure code 3043 exit the app through
 * MainActivity.exitApp.
 */
package com.jalsaRex.Activites;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BindBackKeyListener implements DialogInterface.OnKeyListener {
    final BindResultListener activity;
    
    BindBackKeyListener(BindResultListener activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.exitApp(this.activity.activity);
            // True marks Back as consumed, so the dialog's default Back handling is skipped. Other
            // keys return false.
            return true;
        }else {
            return false;
        }
    }
}
