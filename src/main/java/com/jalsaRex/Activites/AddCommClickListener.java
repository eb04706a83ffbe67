/*
 * Opens the add-community screen from the main screen when the view is clicked.
 */
package com.jalsaRex.Activites;

import android.content.Intent;
import android.view.View;

final class AddCommClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    AddCommClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, AddCommActivity.class);
        // Starts it for a result with request code 20, so its reply reaches MainActivity's
        // onActivityResult under that code.
        this.activity.startActivityForResult(intent, 20);
    }
}
