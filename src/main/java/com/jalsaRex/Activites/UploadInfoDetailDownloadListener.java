/*
 * Reports image download events to the upload detail page. A failure shows the notice view with a
 * two-line network and deleted-picture message. A ready file hides the notice and shows the image
 * from its local path.
 */
package com.jalsaRex.Activites;

import android.net.Uri;

import com.lib.toolkit.DownloadListener;
import com.jalsaRex.R;

final class UploadInfoDetailDownloadListener implements DownloadListener {
    final UploadInfoDetail activity;
    
    UploadInfoDetailDownloadListener(UploadInfoDetail activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDownloadFailed() {
        // The notice is made visible and its loading state turned off before the message is set.
        this.activity.noticeView.setViewVisible(true);
        this.activity.noticeView.setLoading(false);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.activity.getString(R.string.loadFailedBecauseNetErr));
        buffer.append("\n");
        buffer.append(this.activity.getString(R.string.picMayBeDelByServer));
        this.activity.noticeView.setMessage(buffer.toString());
    }
    
    @Override
    public final void onDownloadComplete() { }
    
    @Override
    public final void onFileReady(String file) {
        this.activity.noticeView.setLoading(false);
        this.activity.noticeView.setViewVisible(false);
        this.activity.imageView.setImageURI(Uri.parse("file://" + file));
    }
}
