/*
 * Turns capture controller results into upload notices of PicSendNotifaction. Code 24 adds a
 * notice when a capture is uploading and removes it when the capture is unuploaded or uploaded.
 * Code 25 removes the capture's notice. Code 26 sends the upload progress as a "pic_send"
 * broadcast of type 2, which the service's NotifyReceiver uses to redraw the progress bar.
 */
package com.jalsaRex.Toolkit;

import android.content.Intent;
import android.util.Log;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

final class PicSendCaptureListener implements ExecuteListener {
    final PicSendNotifaction service;

    PicSendCaptureListener(final PicSendNotifaction service) {
        this.service = service;
    }

    @Override
    public final void onExcuteResult(final ExecuteResult executeresult) {
        if (executeresult.code == 24) {
            final CaptureInfo info = (CaptureInfo) executeresult.get("capInfo");
            // A repeated uploading report for a capture that already has a notice is skipped. A
            // first uploading report, or any other status, goes through.
            if (!this.service.notificationIds.containsKey(info.id) || info.status != CaptureInfo.Status_uploadding) {
                Log.v("notification", "item status: " + info.id + " --> " + (int) info.status);
                final Intent intent = new Intent("pic_send");
                this.service.putCaptureExtras(intent, info);
                if (info.status == CaptureInfo.Status_uploadding) {
                    this.service.addNotice(intent);
                } else if (info.status == CaptureInfo.Status_unUpload || info.status == CaptureInfo.Status_uploaded) {
                    intent.putExtra("type", 1);
                    PicSendNotifaction.removeNotice(this.service, info.id);
                }
            }
        } else if (executeresult.code == 25) {
            final CaptureInfo info = (CaptureInfo) executeresult.get("info");
            PicSendNotifaction.removeNotice(this.service, info.id);
        } else if (executeresult.code == 26) {
            final CaptureInfo info = (CaptureInfo) executeresult.get("info");
            // Only captures that already have a notice get a progress broadcast.
            final int progress = (Integer) executeresult.get("progress");
            if (this.service.notificationIds.containsKey(info.id)) {
                final Intent intent = new Intent("pic_send");
                intent.putExtra("type", 2);
                intent.putExtra("progress", progress);
                this.service.putCaptureExtras(intent, info);
                this.service.sendBroadcast(intent);
            }
        }
    }
}
