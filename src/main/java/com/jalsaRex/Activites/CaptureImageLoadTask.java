/*
 * Loads the captured picture in the background while dialog 0 is up, then shows it and applies any
 * remembered send choice. The background step decodes a scaled bitmap and reads EXIF data from
 * tmpPath into the activity's fields. The main-thread step closes the dialog, hands the bitmap to
 * the image view and, for picSendType 1 or 2, starts the save or finish task itself.
 */
package com.jalsaRex.Activites;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.lib.toolkit.exif.ExifLoadTask;
import com.lib.toolkit.image.BitmapLoader;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

final class CaptureImageLoadTask extends AsyncTask {

	final CaptureActivity captureActivity;

	CaptureImageLoadTask(CaptureActivity captureActivity) {
		super();
		this.captureActivity = captureActivity;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reading bounds only fills outWidth and outHeight without allocating pixels. A file 3000
		// wide and 4000 high, or a square one, gets picWidth then picHeight; a file 4000 wide and
		// 3000 high gets the two swapped.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(captureActivity.tmpPath, options);
		if (options.outHeight >= options.outWidth)
			captureActivity.bitmap = BitmapLoader.loadScaledBitmap(
					captureActivity.tmpPath,
					captureActivity.cameraParam.picWidth,
					captureActivity.cameraParam.picHeight);
		else
			captureActivity.bitmap = BitmapLoader.loadScaledBitmap(
					captureActivity.tmpPath,
					captureActivity.cameraParam.picHeight,
					captureActivity.cameraParam.picWidth);
		// Cleared first, so if readPictureInfo throws, exifInfo keeps nothing from an earlier
		// picture.
		captureActivity.exifInfo = null;
		new ExifLoadTask();
		captureActivity.exifInfo = ExifLoadTask.readPictureInfo(captureActivity.tmpPath);
		return null;
	}

	//  对话框消失 开始显示照片
	@Override
	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		try {
			captureActivity.dismissDialog(0);
			captureActivity.removeDialog(0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		Log.v("mylog", "set pic: " + captureActivity.bitmap );
		captureActivity.imageView.setSourceBitmap(captureActivity.bitmap);
		captureActivity.showTitle();
		CollectionController collectioncontroller = (CollectionController) PhotoCollectionApplication
				.getInstance(captureActivity).controllerFactory
				.getController(CollectionController.class);
		// Any value other than 1 or 2 leaves the choice to the capture buttons.
		if (collectioncontroller.cityConfig.picSendType == 1)
			CaptureActivity.startSaveTask(captureActivity, false, true);
		else if (collectioncontroller.cityConfig.picSendType == 2)
			CaptureActivity.startFinishTask(captureActivity, false, true);
		super.onPostExecute(integer);
	}

	@Override
	protected final void onPreExecute() {
		try {
			captureActivity.showDialog(0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		super.onPreExecute();
	}
}
