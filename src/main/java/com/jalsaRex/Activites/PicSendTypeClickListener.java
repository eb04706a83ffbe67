package com.jalsaRex.Activites;

import android.view.View;

final class PicSendTypeClickListener implements View.OnClickListener {
    final PicSendTypeActivity activity;
    
    PicSendTypeClickListener(PicSendTypeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // The three buttons select send types 0, 1 and 2, and id 2131296256 closes the page. Other
        // ids are ignored.
        int id = v.getId();
        if(id == 2131296406) {
            this.activity.selectSendType((byte)0);        	
        }else if(id == 2131296409) {
            this.activity.selectSendType((byte)1);
        }else if(id == 2131296412) {
            this.activity.selectSendType((byte)2);
        }else if(id == 2131296256) {
            this.activity.finish();
        }
    }
}
