/*
 * Service that shows one ongoing notice for each uploading capture, with a thumbnail, a title and
 * a progress bar. onCreate registers a PicSendCaptureListener with the capture controller and a
 * NotifyReceiver for "pic_send" broadcasts. The listener adds and removes notices directly and
 * sends progress as broadcasts, which the receiver applies. Three maps keyed by capture id hold
 * the notification id, the Notification and the thumbnail, and removeNotice drops an entry from
 * all three.
 */
package com.jalsaRex.Toolkit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lib.camera.CaptureInfo;
import com.lib.toolkit.image.BitmapLoader;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PicSendNotifaction extends Service {
    /**
     * Static, so one counter serves every instance in the process. Each new notice takes its
     * current value as the NotificationManager id and then increments it.
     */
    private static int nextNotificationId;
    /**
     * Thumbnail for each capture id, recycled when its notice is removed.
     */
    HashMap bitmaps;
    PhotoCollectionApplication application;
    /**
     * Capture id to notification id. A key here means a notice is showing, and the listener and
     * receiver check this before acting.
     */
    HashMap notificationIds;
    NotificationManager notificationManager;
    /**
     * Kept so the receiver can change the same Notification's progress bar and post it again.
     */
    HashMap notifications;
    private NotifyReceiver notifyReceiver;
    private PicSendCaptureListener captureListener;
    CaptureController sendController;

    static {
        nextNotificationId = 0;
    }

    public PicSendNotifaction() {
        notifyReceiver = null;
        application = null;
        sendController = null;
        notificationIds = new HashMap();
        notifications = new HashMap();
        bitmaps = new HashMap();
    }

    /**
     * start and stop only send an explicit intent for this class. The system calls onCreate on the
     * first start.
     */
    public static void start(final Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, PicSendNotifaction.class);
        context.startService(intent);
    }

    // Cancels the notification of the given capture id and releases its thumbnail.
    static void removeNotice(final PicSendNotifaction notifaction, final String id) {
        Log.v("notification", "delete: " + id + " , map: " + notifaction.notificationIds + " , ----> " + notifaction);
        // A null or unknown id is ignored, so a second removal for the same id does nothing.
        if (id != null && notifaction.notificationIds.containsKey(id)) {
            final int intValue = (Integer) notifaction.notificationIds.remove(id);
            notifaction.notifications.remove(id);
            notifaction.notificationManager.cancel(intValue);
            final Bitmap bitmap = (Bitmap) notifaction.bitmaps.remove(id);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static void stop(final Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, PicSendNotifaction.class);
        context.stopService(intent);
    }

    public final void addNotice(final Intent intent) {
        Log.v("notification", "add notice: " + intent);
        if (intent != null) {
            final String id = intent.getStringExtra("id");
            final String title = intent.getStringExtra("title");
            final String notice = intent.getStringExtra("notice");
            final String path = intent.getStringExtra("path");
            final Integer n = intent.getIntExtra("progress", 0);
            Log.v("notification", "add notice param: " + id + " , " + this.notificationIds.containsKey(id));
            Log.v("notificationProgress", "progress: " + n);
            // A capture that already has a notice is left as it is, so repeated uploading reports
            // make no duplicates.
            if (!this.notificationIds.containsKey(id)) {
                final Notification notification = new Notification(R.drawable.icon, notice, System.currentTimeMillis());
                // Ongoing, so the user cannot swipe the notice
                // away.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                // This thumbnail stays in bitmaps until the notice is removed, and is recycled
                // then.
                final Bitmap bitmap = BitmapLoader.decodeSampled(path, 80, 80);
                // Tapping the notice targets this service again with an empty intent and request
                // code 0.
                final PendingIntent service = PendingIntent.getService(this, 0, new Intent(this.application, PicSendNotifaction.class), 0);
                notification.setLatestEventInfo(this.application, "", notice, service);
                notification.contentView = new RemoteViews(this.getPackageName(), R.layout.notice_send);
                notification.contentView.setTextViewText(R.id.txt_info, title);
                notification.contentView.setImageViewBitmap(R.id.imageView, bitmap);
                // The notice is posted under the current counter value, which is stored for the
                // capture before the counter advances; the first notice gets id 0 and the next
                // gets 1.
                this.notificationManager.notify(PicSendNotifaction.nextNotificationId, notification);
                this.notificationIds.put(id, PicSendNotifaction.nextNotificationId);
                this.bitmaps.put(id, bitmap);
                this.notifications.put(id, notification);
                PicSendNotifaction.nextNotificationId++;
            }
        }
    }

    /**
     * Fills the extras that addNotice reads. For a capture named "A" whose belongTo shadow is "S",
     * the title is "S A" and the notice is the senddingPic string followed by "S A".
     */
    public final void putCaptureExtras(final Intent intent, final CaptureInfo captureInfo) {
        if (intent != null && captureInfo != null) {
            intent.putExtra("id", captureInfo.id);
            final StringBuffer sb = new StringBuffer();
            sb.append(this.sendController.getCaptureStore().getShadow(captureInfo.belongTo));
            sb.append(" ");
            sb.append(captureInfo.name);
            intent.putExtra("title", sb.toString());
            sb.insert(0, this.getString(R.string.senddingPic));
            intent.putExtra("notice", sb.toString());
            intent.putExtra("path", captureInfo.path);
            intent.putExtra("name", captureInfo.name);
            intent.putExtra("belongTo", captureInfo.belongTo);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        this.application = (PhotoCollectionApplication) this.getApplication();
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifyReceiver = new NotifyReceiver(this);
        // The controller must be set before putCaptureExtras runs, since that method reads the
        // capture store through it.
        this.sendController = this.application.controllerFactory.getController(CaptureController.class);

        // If registering the listener fails, the error is only printed; the service still
        // registers its receiver and runs without capture updates.
        try {
            this.captureListener = new PicSendCaptureListener(this);
            this.sendController.addExcuteListener(this.captureListener);
        } catch (final Exception m) {
            m.printStackTrace();
        }
        // Listens for the same "pic_send" action that the listener broadcasts.
        final IntentFilter intentFilter = new IntentFilter("pic_send");
        this.registerReceiver(this.notifyReceiver, intentFilter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Both inputs are detached first. Then every remaining notice is cancelled and its
        // thumbnail recycled.
        this.unregisterReceiver(this.notifyReceiver);
        this.sendController.removeListener(this.captureListener);
        final Iterator iterator = this.notificationIds.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            this.notificationManager.cancel((Integer) entry.getValue());
            final Bitmap bitmap = (Bitmap) this.bitmaps.remove(entry.getKey());
            if (bitmap != null) {
                final Bitmap bitmap2 = bitmap;
                bitmap2.recycle();
            }
        }
        this.notificationIds.clear();
        this.notifications.clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        this.unregisterReceiver(this.notifyReceiver);
        return super.onUnbind(intent);
    }

/**
 * Applies "pic_send" broadcasts by type: 1 cancels the capture's notice, and 2 sets its progress
 * bar and posts it again. Type 0, a missing type (-1) and other types do nothing.
 */
public static class NotifyReceiver extends BroadcastReceiver {
    final PicSendNotifaction service;

    public NotifyReceiver(PicSendNotifaction paramPicSendNotifaction) {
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
            if (this.service.notificationIds.containsKey(str1)) {
                i = ((Integer) this.service.notificationIds.remove(str1));
                this.service.notifications.remove(str1);
                this.service.notificationManager.cancel(i);
            }
        } else if (i == 2 && this.service.notificationIds.containsKey(str1)) {
            i = ((Integer) this.service.notificationIds.get(str1));
            Notification n2 = ((Notification) this.service.notifications.get(str1));
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The bar's maximum is 100, so a progress of 40 fills 40% of it.
            n2.contentView.setProgressBar(R.id.progressBar, 100, n, false);
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier
            // intent with the same key.
            n2.contentIntent = PendingIntent.getService(this.service, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Posting again with the same notification id updates the existing notice instead of
            // adding a new one.
            this.service.notificationManager.notify(i, n2);
        }
    }
}
}
