/*
 * Click handler for the upload info page. Refresh loads more through loadMore. The three status
 * buttons switch the list to passed, unpassed or refused. Back calls exitPage rather than finish.
 * Other ids are ignored.
 */
package com.jalsaRex.Activites;

import android.view.View;

import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.R;

final class UploadInfoClickListener implements View.OnClickListener {
    final UploadInfoActivity activity;
    
    UploadInfoClickListener(UploadInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(id == R.id.refreshBtn) {
            // Refresh appends through loadMore. A reload from the data source is done by
            // UploadInfoReloadClickListener instead.
            this.activity.loadMore();
        }else if(id == R.id.btn_sb_passed) {
            this.activity.setCurrentType(UploadInfoDataList.CheckStatus_passed);
        }else if(id == R.id.btn_sb_unpass) {
            this.activity.setCurrentType(UploadInfoDataList.CheckStatus_unpassed);
        }else if(id == R.id.btn_sb_refused) {
            this.activity.setCurrentType(UploadInfoDataList.CheckStatus_refused);
        }else if(id == R.id.backbtn) {
            this.activity.exitPage();
        }
    }
}
