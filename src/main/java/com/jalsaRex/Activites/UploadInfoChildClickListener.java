/*
 * Opens a detail page for a picture tapped in the upload info list. The activity's current status
 * type picks which list to read. The picture is fetched by group and child position through that
 * list's adapter data. A caption is built from the community name, the formatted index and, for
 * refused pictures only, the check reason. The caption and the image address then go to
 * UploadInfoDetail.start with the upload-detail title.
 */
package com.jalsaRex.Activites;

import android.view.View;
import android.widget.ExpandableListView;

import com.lib.DebugLog;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.Data.UploadInfoPic;
import com.jalsaRex.widgets.UploadInfoList;
import com.jalsaRex.R;

final class UploadInfoChildClickListener implements ExpandableListView.OnChildClickListener {
    final UploadInfoActivity activity;
    
    UploadInfoChildClickListener(UploadInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        UploadInfoList list = null;
        switch(this.activity.currentType) {
            case UploadInfoDataList.CheckStatus_passed:
                list = this.activity.firstList;
                break;
            case UploadInfoDataList.CheckStatus_refused:
                list = this.activity.secondList;
                break;
            case UploadInfoDataList.CheckStatus_unpassed:
                list = this.activity.thirdList;
                break;
        }
        // This assumes currentType matches one of the three cases. A null picture is only logged.
        UploadInfoPic info = (UploadInfoPic)list.adapter.dataList.getPicinfoFromGroup(groupPosition, childPosition);
        if(info != null) {
            DebugLog.logForClass(UploadInfoActivity.class, "item selected: " + info.commName + "---->" + childPosition + "---->" + info.imageUrl);
            
            StringBuffer buffer = new StringBuffer();
            // The name and a space are added only when the name is non-empty. For example, name
            // "A", formatted index "2" and reason "blurry" on a refused picture give "A
            // 2\nblurry".
            if(info.commName != null && info.commName.length() != 0) {
                buffer.append(info.commName);
                buffer.append(" ");
            }
            buffer.append(UploadInfoList.formatIndex(this.activity, childPosition));
            if(activity.currentType == UploadInfoDataList.CheckStatus_refused && info.checkReason != null && info.checkReason.length() != 0) {
                // The newline is added only when some text comes before the reason.
                if(buffer.length() != 0) {
                    buffer.append("\n");
                }
                buffer.append(info.checkReason);
            }
            
            // image urls may come without a scheme
            if(info.imageUrl == null) {
                UploadInfoDetail.start(this.activity, this.activity.getString(R.string.uploadPicDetail), buffer.toString(), "");
            }else if(info.imageUrl.indexOf("://") == -1) {
                UploadInfoDetail.start(this.activity, this.activity.getString(R.string.uploadPicDetail), buffer.toString(), "http://" + info.imageUrl);
            }else {
                UploadInfoDetail.start(this.activity, this.activity.getString(R.string.uploadPicDetail), buffer.toString(), info.imageUrl);
            }
        }else {
            DebugLog.logForClass(UploadInfoActivity.class, "item selected: null");
        }
        // False keeps the list's default child-click handling.
        return false;
    }
}
