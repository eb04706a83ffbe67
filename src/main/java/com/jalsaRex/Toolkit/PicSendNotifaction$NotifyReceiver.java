package com.jalsaRex.Toolkit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies "pic_send" broadcasts to the service's notifications: type 1 cancels, type 2 updates
 * progress; 0 and missing (-1) do nothing.
 */
public class PicSendNotifaction$NotifyReceiver extends BroadcastReceiver {
    final PicSendNotifaction service;

    public PicSendNotifaction$NotifyReceiver(PicSendNotifaction paramPicSendNotifaction) {
        super();
        this.service = paramPicSendNotifaction;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        String str;
        int i = -1;
        str = "type";
        i = paramIntent.getIntExtra(str, -1);
        str = "id";
        String str1 = paramIntent.getStringExtra(str);
        str = "progress";
        Integer n = Integer.valueOf(paramIntent.getIntExtra(str, 0));
        if (i == 0);
        else if (i == 1) {
            // Unknown ids are ignored.
            if (this.service.notificationIds.containsKey(str1)) {
                i = ((Integer) this.service.notificationIds.remove(str1));
                this.service.notifications.remove(str1);
                this.service.notificationManager.cancel(i);
            }
        } else if (i == 2 && this.service.notificationIds.containsKey(str1)) {
            i = ((Integer) this.service.notificationIds.get(str1));
            Notification n2 = ((Notification) this.service.notifications.get(str1));
            Intent localIntent = new Intent();
            localIntent.addFlags(2);
            localIntent.addFlags(67108864);
            // Progress is out of 100, so 40 fills two fifths of the bar; reusing the same id
            // updates the existing notification in place.
            n2.contentView.setProgressBar(2131296377, 100, n, false);
            // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, replacing the extras of an earlier
            // intent with the same key.
            n2.contentIntent = PendingIntent.getService(this.service, 0, localIntent, 134217728);
            this.service.notificationManager.notify(i, n2);
        }
    }
}
