package com.jalsaRex.Activites;

import android.view.View;

final class UploadInfoDetailClickListener implements View.OnClickListener {
    final UploadInfoDetail activity;
    
    UploadInfoDetailClickListener(UploadInfoDetail activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // id 2131296256 closes the page, as in the other listeners. id 2131296306 runs the page's
        // other action.
        int id = v.getId();
        if(id == 2131296256) {
            this.activity.finish();
        } else if(id == 2131296306) {
        	this.activity.reload();
        }
    }
}
