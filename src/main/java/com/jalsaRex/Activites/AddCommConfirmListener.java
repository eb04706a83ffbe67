package com.jalsaRex.Activites;

import android.content.DialogInterface;

final class AddCommConfirmListener implements DialogInterface.OnClickListener {
    final AddCommActivity activity;
    
    AddCommConfirmListener(AddCommActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is read from the edit field before finish ends the page.
        AddCommActivity.access$200(this.activity, this.activity.commId, this.activity.nameEdit.getText().toString());
        this.activity.finish();
        AddCommActivity.access$1000(this.activity);
    }
}
