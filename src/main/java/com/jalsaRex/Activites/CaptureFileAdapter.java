/*
 * Feeds the add-community screen's picture gallery from a list of captured files. Each item is a
 * gallery_image layout whose image view shows the file at the entry's path. getItem and getItemId
 * both return the position itself rather than the file entry.
 */
package com.jalsaRex.Activites;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lib.camera.CaptureFileData;
import com.lib.camera.CaptureFileList;
import com.jalsaRex.R;

final class CaptureFileAdapter extends BaseAdapter {
    final AddCommActivity activity;
    /**
     * CaptureFileLoadTask appends to this list directly, and getCount and getView read it on every
     * call, so a change shows after notifyDataSetChanged.
     */
    public CaptureFileList files = new CaptureFileList();
    
    CaptureFileAdapter(AddCommActivity activity) {
        this.activity = activity;
    }

    CaptureFileAdapter(AddCommActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return this.files.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CaptureFileData data = (CaptureFileData)this.files.get(position);
        LinearLayout itemview = null;
        if(convertView == null) {
            itemview = (LinearLayout)((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.gallery_image, null, false);
            // Each item's width is three quarters of the gallery's current height, and its height
            // fills the parent. For example, a 200 px tall gallery gives 150 px wide items. These
            // params are set only on new views, so recycled views keep the size they were created
            // with.
            itemview.setLayoutParams(new Gallery.LayoutParams((int)(activity.picGallery.getHeight() * 0.75D), ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView)itemview.findViewById(R.id.image)).setImageURI(Uri.parse("file://" + data.path));
        }else {
            itemview = (LinearLayout)convertView;
            ((ImageView)itemview.findViewById(R.id.image)).setImageURI(Uri.parse("file://" + data.path));
        }
        // The background is set on every call, for new and recycled views alike.
        itemview.setBackgroundResource(R.drawable.galleryitem1);
        return itemview;
    }
}
