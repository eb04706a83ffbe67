package com.jalsaRex.Toolkit;

import android.content.Intent;
import android.util.Log;

import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.framework_controller.result.ExecuteResult;

/**
 * Turns capture controller results into notification changes on the service.
 */
final class PicSendCaptureListener implements ExecuteListener {
    final PicSendNotifaction service;

    PicSendCaptureListener(final PicSendNotifaction service) {
        this.service = service;
    }

    @Override
    public final void onExcuteResult(final ExecuteResult executeresult) {
        if (executeresult.code == 24) {
            final Object obj = (CaptureInfo) executeresult.get("capInfo");
            // Status 4 on a capture that already has a notice is skipped, so each sending capture
            // gets one notice; other statuses always pass.
            if (!this.service.notificationIds.containsKey(((CaptureInfo) obj).id) || ((CaptureInfo) obj).status != 4) {
                Log.v("notification", "item status: " + ((CaptureInfo) obj).id + " --> " + (int) ((CaptureInfo) obj).status);
                final Object str = "pic_send";
                final Intent intent = new Intent((String) str);
                this.service.putCaptureExtras(intent, (CaptureInfo) obj);
                if (((CaptureInfo) obj).status == 4) {
                    this.service.addNotice(intent);
                } else if (((CaptureInfo) obj).status == 1 || ((CaptureInfo) obj).status == 0) {
                    final Object obj2 = "type";
                    intent.putExtra((String) obj2, 1);
                    PicSendNotifaction.removeNotice(this.service, ((CaptureInfo) obj).id);
                }
            }
        } else if (executeresult.code == 25) {
            final Object obj = (CaptureInfo) executeresult.get("info");
            // Code 25 removes the notice of the capture in "info".
            PicSendNotifaction.removeNotice(this.service, ((CaptureInfo) obj).id);
        } else if (executeresult.code == 26) {
            final Object obj = (CaptureInfo) executeresult.get("info");
            // Unboxing throws NullPointerException if the result has no progress value.
            final int progress = (Integer) executeresult.get("progress");
            // Progress for captures without a notice is dropped; otherwise it goes to the receiver
            // as a type 2 broadcast.
            if (this.service.notificationIds.containsKey(((CaptureInfo) obj).id)) {
                final Object str2 = "pic_send";
                final Intent intent = new Intent((String) str2);
                final Object str3 = "type";
                intent.putExtra((String) str3, 2);
                final Object str4 = "progress";
                intent.putExtra((String) str4, progress);
                this.service.putCaptureExtras(intent, (CaptureInfo) obj);
                this.service.sendBroadcast(intent);
            }
        }
    }
}
