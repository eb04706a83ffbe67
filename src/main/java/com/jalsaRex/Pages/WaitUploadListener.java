package com.jalsaRex.Pages;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

/**
 * Keeps the waiting-upload list in step with capture controller results.
 */
final class WaitUploadListener implements ExecuteListener {
    final WaitUploadListView view;

    WaitUploadListener(final WaitUploadListView view) {
        this.view = view;
    }

    @Override
    public final void onExcuteResult(final ExecuteResult executeresult) {
        // Null results are ignored.
        if (executeresult != null) {
            if (executeresult.code == 24) {
                view.updateVersion();
                final Object obj = (CaptureInfo) executeresult.get("capInfo");
                view.updateCaptureStatus((CaptureInfo) obj);
            } else if (executeresult.code == 23) {
                view.refreshList();
            } else if (executeresult.code == 25) {
                view.updateVersion();
                final String s = (String) executeresult.get("commId");
                final String s2 = (String) executeresult.get("captureId");
                // picList drops the item only when the result belongs to this view's owner;
                // removeCaptureItem still gets the ids as they arrived, null included.
                if (s != null && s2 != null && view.ownerId != null && s.equals(view.ownerId)) {
                    view.picList.removeItem(s2);
                }
                view.refreshGroupData(s, s2);
            }
        }
    }
}
