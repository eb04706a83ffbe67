/*
 * Reads four Boolean parameters in order as the reload, success, result and cancelled flags, and
 * saves the picture off the main thread behind a progress dialog. It then calls finishCapture with
 * reload and result as the first two arguments. The single-element third argument holds the
 * savePicture result when success is set, and the cancelled flag otherwise.
 */
package com.jalsaRex.Activites;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.jalsaRex.R;

/**
 * Like CaptureLoadTask, but it takes four flags and passes its outcome to finishCapture as the single
 * extra boolean.
 */
final class CaptureProcessTask extends AsyncTask {

	final CaptureActivity captureActivity;
	private boolean reloadFlag;
	private boolean successFlag;
	private boolean resultFlag;
	private boolean cancelledFlag;
	private ProgressDialog progressDialog;

	CaptureProcessTask(CaptureActivity captureActivity) {
		super();
		this.reloadFlag = false;
		this.successFlag = false;
		this.resultFlag = false;
		this.cancelledFlag = false;
		this.progressDialog = null;
		this.captureActivity = captureActivity;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		Boolean aboolean[] = (Boolean[]) aobj;
		this.reloadFlag = aboolean[0].booleanValue();
		this.successFlag = aboolean[1].booleanValue();
		this.resultFlag = aboolean[2].booleanValue();
		this.cancelledFlag = aboolean[3].booleanValue();
		// A one-element array is needed, since onProgressUpdate returns without a dialog for an
		// empty one.
		Integer ainteger[] = new Integer[1];
		ainteger[0] = Integer.valueOf(0);
		publishProgress(ainteger);
		boolean flag = captureActivity.savePicture();
		return Boolean.valueOf(flag);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Boolean boolean1 = (Boolean) obj;
		try {
			// Cancelling only a showing dialog skips the call when no dialog was created or it is
			// already gone. Other failures are printed, and finishCapture still runs.
			if (progressDialog != null && progressDialog.isShowing()) {
				
				// 隐藏进度条窗口
				progressDialog.cancel();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		progressDialog = null;
		// For parameters (false, true, false, true) and a save that returns false, the call is
		// finishCapture(false, false, [false]). With success false, as in (false, false, false,
		// true), the save result is dropped and the call is finishCapture(false, false, [true]).
		if (successFlag)
			captureActivity.finishCapture(reloadFlag,
					resultFlag, new boolean[] { boolean1.booleanValue() });
		else
			captureActivity.finishCapture(reloadFlag,
					resultFlag, new boolean[] { cancelledFlag });
		super.onPostExecute(obj);
	}

	// 开始加载时 显示进度条
	@Override
	protected final void onProgressUpdate(Object aobj[]) {
		Integer ainteger[] = (Integer[]) aobj;
		if (ainteger != null) {
			try {
				if (ainteger.length != 0) {
					progressDialog = ProgressDialog.show(captureActivity,
							captureActivity.getString(R.string.app_name),
							captureActivity.getString(R.string.savingdata));

					// 按键监听
					progressDialog
							.setOnKeyListener(new CaptureProcessKeyListener(
									this));

					// 显示对话框
					progressDialog.show();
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
