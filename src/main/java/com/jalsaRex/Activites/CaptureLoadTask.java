/*
 * Expects three Boolean parameters, read in order as the reload, success and fallback flags. The
 * flags are stored in fields in doInBackground and read back in onPostExecute, which AsyncTask
 * runs on the main thread after the background step ends.
 */
package com.jalsaRex.Activites;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.jalsaRex.R;

/**
 * Saves the picture in the background behind a progress dialog, then reports the outcome to
 * finishCapture on the main thread.
 */
final class CaptureLoadTask extends AsyncTask {

	final CaptureActivity captureActivity;
	/**
	 * Forwarded unchanged as the first argument of finishCapture.
	 */
	private boolean reloadFlag;
	private boolean successFlag;
	private boolean fallbackFlag;
	/**
	 * Created in onProgressUpdate, then cancelled and cleared in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	CaptureLoadTask(CaptureActivity captureActivity) {
		super();
		this.reloadFlag = false;
		this.successFlag = false;
		this.fallbackFlag = false;
		this.progressDialog = null;
		this.captureActivity = captureActivity;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		Boolean aboolean[] = (Boolean[]) aobj;
		this.reloadFlag = aboolean[0].booleanValue();
		this.successFlag = aboolean[1].booleanValue();
		this.fallbackFlag = aboolean[2].booleanValue();
		// A one-element array is published because onProgressUpdate shows the dialog only for a
		// non-empty array. That update runs on the main thread while savePicture runs here.
		Integer ainteger[] = new Integer[1];
		ainteger[0] = Integer.valueOf(0);

		// 显示进度对话框
		this.publishProgress(ainteger);
		boolean flag = captureActivity.savePicture();
		return Boolean.valueOf(flag);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Boolean boolean1 = (Boolean) obj;
		// A failure while cancelling is printed and does not stop finishCapture from being called.
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		progressDialog = null;
		// When successFlag is set, finishCapture gets the savePicture result. Otherwise fallbackFlag
		// is passed and the save result is ignored.
		if (successFlag)
			captureActivity.finishCapture(reloadFlag, boolean1
					.booleanValue(), new boolean[0]);
		else
			captureActivity.finishCapture(reloadFlag,
					fallbackFlag, new boolean[0]);

		super.onPostExecute(obj);
	}

	@Override
	protected final void onProgressUpdate(Object aobj[]) {
		Integer ainteger[] = (Integer[]) aobj;
		if (ainteger != null) {
			try {
				if (ainteger.length != 0) {
					progressDialog = ProgressDialog.show(captureActivity,
							captureActivity.getString(R.string.app_name),
							captureActivity.getString(R.string.savingdata));
					// The listener consumes Back, so the user cannot dismiss the dialog while the
					// save runs.
					progressDialog
							.setOnKeyListener(new CaptureLoadKeyListener(this));
				} else {
					return;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			super.onProgressUpdate(ainteger);
		}
	}
}
