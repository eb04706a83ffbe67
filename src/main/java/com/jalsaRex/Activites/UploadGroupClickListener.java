/*
 * Opens capture for the community of a tapped group in the upload info list. The activity's
 * currentType picks which of its three lists the group position is read from: passed, refused or
 * unpassed.
 */
package com.jalsaRex.Activites;

import android.view.View;
import android.widget.ExpandableListView;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.UploadInfo;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.PhotoCollectionApplication;

final class UploadGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final UploadInfoActivity activity;
    
    UploadGroupClickListener(UploadInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        UploadInfo info = null;
        switch(this.activity.currentType) {
            case UploadInfoDataList.CheckStatus_passed:
                info = (UploadInfo)this.activity.firstList.getItemAt(groupPosition);
                break;
            case UploadInfoDataList.CheckStatus_refused:
                info = (UploadInfo)this.activity.secondList.getItemAt(groupPosition);
                break;
            case UploadInfoDataList.CheckStatus_unpassed:
                info = (UploadInfo)this.activity.thirdList.getItemAt(groupPosition);
                break;
        }
        // Any other type leaves info null, and the tap starts nothing. Otherwise capture starts
        // with the entry's community code, name and city code, plus a one-element array holding
        // false.
        if(info != null) {
            CollectionController controller = (CollectionController)PhotoCollectionApplication.getInstance(this.activity).controllerFactory.getController(CollectionController.class);
            controller.startCaptureWithCity(info.commCode, info.commName, info.cityCode, this.activity, new boolean[] {false});
        }
        // False leaves the tap to the list's default handling, so the group still expands or
        // collapses.
        return false;
    }
}
