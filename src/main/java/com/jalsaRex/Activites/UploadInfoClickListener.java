package com.jalsaRex.Activites;

import android.view.View;

final class UploadInfoClickListener implements View.OnClickListener {
    final UploadInfoActivity activity;
    
    UploadInfoClickListener(UploadInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // The tabs set types 2, 4 and 3, the only values the group and child listeners map to
        // lists. Unknown ids do nothing.
        int id = v.getId();
        if(id == 2131296306) {
            this.activity.loadMore();
        }else if(id == 2131296457) {
            this.activity.setCurrentType((byte)2);
        }else if(id == 2131296458) {
            this.activity.setCurrentType((byte)4);
        }else if(id == 2131296459) {
            this.activity.setCurrentType((byte)3);
        }else if(id == 2131296256) {
            this.activity.exitPage();
        }
    }
}
