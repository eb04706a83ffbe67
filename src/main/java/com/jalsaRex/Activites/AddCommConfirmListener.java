/*
 * Dialog button handler that sends the pictures for the newly added community, returns its id and
 * name to the caller, and then closes the screen.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class AddCommConfirmListener implements DialogInterface.OnClickListener {
    final AddCommActivity activity;
    
    AddCommConfirmListener(AddCommActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.sendPicsAfterCommAdded(this.activity.commId, this.activity.nameEdit.getText().toString());
        Intent data = new Intent();
        data.putExtra("id", this.activity.commId);
        data.putExtra("name", this.activity.nameEdit.getText().toString());
        // The reply carries "id" and "name" extras with RESULT_OK. The name is read again from the
        // text field, so the sent pictures and the reply use the field's current text.
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
        this.activity.stopTempGps();
    }
}
