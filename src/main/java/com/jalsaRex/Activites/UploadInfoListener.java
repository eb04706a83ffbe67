/*
 * Forwards every list load event, whether started, succeeded or failed, to refreshList with the
 * same list mode and picture type. The page then decides what to show for each state.
 */
package com.jalsaRex.Activites;

import com.jalsaRex.Data.ListCallback;

final class UploadInfoListener implements ListCallback {
    final UploadInfoActivity activity;
    
    UploadInfoListener(UploadInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onLoadSuccess(byte listMode, byte picType) {
        this.activity.refreshList(listMode, picType);
    }
    
    @Override
    public final void onLoadFailed(byte listMode, byte picType) {
        this.activity.refreshList(listMode, picType);
    }
    
    @Override
    public final void onLoadStarted(byte listMode, byte picType) {
        this.activity.refreshList(listMode, picType);
    }
}
