package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.R;

final class UploadInfoDetailClickListener implements View.OnClickListener {
    final UploadInfoDetail activity;
    
    UploadInfoDetailClickListener(UploadInfoDetail activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // backbtn closes the page, as in the other listeners. refreshBtn runs the page's
        // other action.
        int id = v.getId();
        if(id == R.id.backbtn) {
            this.activity.finish();
        } else if(id == R.id.refreshBtn) {
        	this.activity.reload();
        }
    }
}
