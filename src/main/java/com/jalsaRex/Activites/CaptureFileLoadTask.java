/*
 * Loads a capture file list off the UI thread, then appends it to the add-community gallery on the
 * UI thread.
 */
package com.jalsaRex.Activites;

import android.os.AsyncTask;

import com.lib.camera.CaptureFileList;

final class CaptureFileLoadTask extends AsyncTask {
    final AddCommActivity activity;
    
    CaptureFileLoadTask(AddCommActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return CaptureFileList.load(((String[])params)[0]);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        CaptureFileList list = (CaptureFileList)result;
        if(list != null) {
            // The selected position is saved before appending and restored afterwards. A null list
            // leaves the gallery and adapter untouched.
            int selection = activity.picGallery.getSelectedItemPosition();
            activity.picAdapter.files.append(list);
            activity.picGallery.setSelection(selection, true);
            activity.picAdapter.notifyDataSetChanged();
            activity.refreshGalleryVisibility();
        }
        super.onPostExecute(result);
    }
}
