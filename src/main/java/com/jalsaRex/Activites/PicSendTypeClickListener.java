/*
 * Click handler for the picture send-type page, which passes the chosen type to the activity as a
 * byte or closes the page.
 */
package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.R;

final class PicSendTypeClickListener implements View.OnClickListener {
    final PicSendTypeActivity activity;
    
    PicSendTypeClickListener(PicSendTypeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // The three buttons select send types 0, 1 and 2, and backbtn closes the page. Other
        // ids are ignored.
        int id = v.getId();
        if(id == R.id.userSelectBtn) {
            this.activity.selectSendType((byte)0);        	
        }else if(id == R.id.sendNowBtn) {
            this.activity.selectSendType((byte)1);
        }else if(id == R.id.addToWaitBtn) {
            this.activity.selectSendType((byte)2);
        }else if(id == R.id.backbtn) {
            this.activity.finish();
        }
    }
}
