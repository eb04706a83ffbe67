/*
 * Click handler that asks the page's data source to load again for the current picture flag and
 * status type, passing true as the third argument.
 */
package com.jalsaRex.Activites;

import android.view.View;

final class UploadInfoReloadClickListener implements View.OnClickListener {
    final UploadInfoActivity activity;
    
    UploadInfoReloadClickListener(UploadInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.dataSource.load(this.activity.getPicFlag(), this.activity.currentType, true);
    }
}
