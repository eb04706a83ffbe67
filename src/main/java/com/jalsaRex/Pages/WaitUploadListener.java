/*
 * Applies controller results to a WaitUploadListView. Code 24 updates the version and one
 * capture's status, 23 refreshes the whole list, and 25 handles a removed capture. A null result
 * is ignored.
 */
package com.jalsaRex.Pages;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

final class WaitUploadListener implements ExecuteListener {
    final WaitUploadListView view;

    WaitUploadListener(final WaitUploadListView view) {
        this.view = view;
    }

    @Override
    public final void onExcuteResult(final ExecuteResult executeresult) {
        if (executeresult != null) {
            if (executeresult.code == 24) {
                view.updateVersion();
                view.updateCaptureStatus((CaptureInfo) executeresult.get("capInfo"));
            } else if (executeresult.code == 23) {
                view.refreshList();
            } else if (executeresult.code == 25) {
                view.updateVersion();
                final String commId = (String) executeresult.get("commId");
                final String captureId = (String) executeresult.get("captureId");
                // The item leaves picList only when both ids are present and commId equals the
                // view's ownerId. refreshGroupData runs for every 25 result, even with null ids.
                if (commId != null && captureId != null && view.ownerId != null && commId.equals(view.ownerId)) {
                    view.picList.removeItem(captureId);
                }
                view.refreshGroupData(commId, captureId);
            }
        }
    }
}
