/*
 * Lets the user take a picture with the system camera and then decide how to keep it. onCreate
 * reads a CameraParam from the launch extras or saved state, starts temporary GPS and launches the
 * IMAGE_CAPTURE intent aimed at a temp file. onActivityResult reads the current address and either
 * starts CaptureImageLoadTask or, on cancel, deletes the temp file. savePicture adds each picture
 * to captureFiles. finishCapture packs that list into the result intent and may hand it to
 * CaptureController.startUpload. The button listener, tasks, handler and key listener are all
 * built with this activity, and they reach its package-private fields and methods.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.GPS.AddressInfo;
import com.lib.GPS.SimpleGeoPoint;
import com.lib.camera.CameraParam;
import com.lib.camera.CaptureFileData;
import com.lib.camera.CaptureFileList;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.exif.ExifLoadTask;
import com.lib.toolkit.exif.PictureInfo;
import com.lib.toolkit.image.BitmapLoader;
import com.lib.widgets.ScaleableImageView;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

public class CaptureActivity extends Activity {
	/**
	 * On a fresh start this holds the launching intent itself, so finishCapture adds its extras to
	 * that intent. After a restore it stays null until finishCapture creates a new Intent.
	 */
	private Intent resultIntent = null;

	CameraParam cameraParam = null;
	private TextView titleView = null;
	ScaleableImageView imageView = null;
	Bitmap bitmap = null;

	/**
	 * Pictures saved during this session. It survives recreation as the serializable "pictures"
	 * entry, and both the result intent and startUpload receive it.
	 */
	private CaptureFileList captureFiles = new CaptureFileList();
	/**
	 * File the camera app is told to write to. It is rebuilt on each fresh start and restored from
	 * saved state on recreation.
	 */
	String tmpPath = "";

	private String userName = "";
	private String password = "";

	PictureInfo exifInfo = null;
	private Button confirmButton = null;
	private Button uploadAlwaysButton = null;
	private Button sendButton = null;
	private Button cancelButton = null;
	private Button saveAlwaysButton = null;

	/**
	 * Read from the "acp_isCaptureOnly" extra or saved state. When true, upload and showSavedToast
	 * return at once, and onCreate hides every button except confirm and cancel.
	 */
	private boolean captureOnly = false;

	/**
	 * Path of the "camFiles.info" list file, set by savePicture. finishCapture adds it to the
	 * result only when it is non-null and captureFiles is non-empty.
	 */
	public String captureInfos = null;

	/**
	 * Filled from CollectionController in onActivityResult. It is stored on each saved picture,
	 * and it makes upload look up the city code by address.cityName instead of using
	 * cameraParam.cityCode.
	 */
	private AddressInfo address = null;

	/**
	 * savePicture posts to this handler: what 1 carrying an error text on failure, then what 2 and
	 * what 0 in every case.
	 */
	private Handler handler = new CaptureHandler(this);

	/**
	 * A null bundle yields null, which onCreate treats as a failed start. Missing keys default to
	 * autoFocus true and a 600 by 800 picture, and missing strings stay null.
	 */
	private static CameraParam readCameraParam(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		CameraParam cp = new CameraParam();
		cp.id = bundle.getString("id");
		cp.autoFocus = bundle.getBoolean("autoFocus", true);
		cp.picWidth = bundle.getInt("picWidth", 600);
		cp.picHeight = bundle.getInt("picHeight", 800);
		cp.title = bundle.getString("title");
		cp.cityCode = bundle.getString("cityCode");
		cp.savedPath = bundle.getString("savedPath");
		return cp;
	}

	/**
	 * Writes exactly the keys readCameraParam reads, so a CameraParam can round-trip through
	 * launch extras and saved instance state. It does nothing if either argument is null.
	 */
	private static void writeCameraParam(Bundle bundle, CameraParam camera) {
		if (bundle != null && camera != null) {
			bundle.putString("id", camera.id);
			bundle.putBoolean("autoFocus", camera.autoFocus);
			bundle.putInt("picWidth", camera.picWidth);
			bundle.putInt("picHeight", camera.picHeight);
			bundle.putString("title", camera.title);
			bundle.putString("cityCode", camera.cityCode);
			bundle.putString("savedPath", camera.savedPath);
		}
	}

	// Task parameters: { false, isCapture, isSendToCloud }
	static void startSaveTask(CaptureActivity activity, boolean isCapture,
			boolean isSendToCloud) {
		new CaptureLoadTask(activity).execute(new Boolean[] {
				Boolean.valueOf(false), Boolean.valueOf(isCapture),
				Boolean.valueOf(isSendToCloud) });
	}

	/**
	 * Stops the temporary GPS before handing the title, picture list, account and address to
	 * CaptureController. It does nothing in capture-only mode.
	 */
	private void upload(boolean isSendToCloud) {
		if (captureOnly)
			return;
		CollectionController collectionController = (CollectionController) PhotoCollectionApplication
				.getInstance(this).controllerFactory.getController(CollectionController.class);
		collectionController.stopTempGps();
		CaptureController collectController = (CaptureController) PhotoCollectionApplication
				.getInstance(this).controllerFactory.getController(CaptureController.class);
		// With a known address the city code comes from cityDataManager by city name. Otherwise
		// the code passed in through CameraParam is used.
		if (address != null) {
			collectController.startUpload(cameraParam.title, captureFiles,
					collectionController.cityDataManager.getCityCode(address.cityName),
					isSendToCloud, userName, password, address, true);
		} else {
			collectController.startUpload(cameraParam.title, captureFiles,
					cameraParam.cityCode, isSendToCloud, userName, password,
					address, true);
		}
	}

	/**
	 * Builds the result, optionally uploads, then always finishes. The varargs flag matters only
	 * when isCapture is true: isSend[0] true uploads, while no flag (as discardCapture passes)
	 * only starts the send thread.
	 */
	void finishCapture(boolean isCapture, boolean isSendToCloud,
			boolean... isSend) {
		if (resultIntent == null) {
			this.resultIntent = new Intent();
		}
		// 设置resultCode=0
		setResult(0);
		// 保存cameraParam
		resultIntent.putExtra(
				"captureParam",
				new StringBuilder(String.valueOf(getApplication()
						.getFilesDir().getAbsolutePath())).append("camera.cfg")
						.toString());
		if (captureFiles != null) {
			resultIntent.putExtra("capturePictures", captureFiles.getPath());
		}
		resultIntent.putExtra("sendNow", isSendToCloud);
		resultIntent.putExtra("isCaptureOnly", captureOnly);
		setIntent(resultIntent);
		// The earlier setResult(0) is replaced here: result code 2 when isCapture is true, 1
		// otherwise, both with resultIntent.
		if (isCapture) {
			setResult(2, resultIntent);
		} else {
			setResult(1, resultIntent);
		}
		// Here the upload runs before captureInfos is added to the result. In the isSend branch
		// below, captureInfos is added first.
		if (!isCapture) {
			upload(isSendToCloud);
			// The saved toast appears only when the pictures are kept rather than sent now.
			if (!isSendToCloud) {
				showSavedToast();
			}
			if ((captureFiles != null) && (captureInfos != null)
					&& (!captureFiles.isEmpty())) {
				resultIntent.putExtra("captureInfos", captureInfos);
			}
		} else {
			if ((isSend != null) && (isSend.length > 0) && (isSend[0])) {
				if ((captureFiles != null) && (captureInfos != null)
						&& (!captureFiles.isEmpty())) {
					resultIntent.putExtra("captureInfos", captureInfos);
				}
				upload(isSendToCloud);
				if (!isSendToCloud) {
					showSavedToast();
				}
			} else {
				startSendThread();
			}
		}
		finish();
	}

	/**
	 * Returns false without launching when either argument is null. The capture-only flag travels
	 * under "acp_isCaptureOnly" and the camera settings as individual extras. Request code 21
	 * identifies the result in the caller.
	 */
	public static boolean startForResult(Activity activity, CameraParam camera,
			boolean captureOnly) {
		if ((activity == null) || (camera == null)) {
			return false;
		}

		Intent intent = new Intent();
		// 指定启动类
		intent.setClass(activity, CaptureActivity.class);
		intent.putExtra("acp_isCaptureOnly", captureOnly);
		Bundle bundle = new Bundle();
		writeCameraParam(bundle, camera);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 21);
		return true;
	}

	// Task parameters: { true, isCapture, false, isSendToCloud }
	static void startFinishTask(CaptureActivity activity, boolean isCapture,
			boolean isSendToCloud) {
		new CaptureProcessTask(activity).execute(new Boolean[] {
				Boolean.valueOf(true), Boolean.valueOf(isCapture),
				Boolean.valueOf(false), Boolean.valueOf(isSendToCloud) });
	}

	/**
	 * Builds a yyyyMMdd_HHmmss.jpg name from the current time, records it in the picture list,
	 * then writes the bitmap as JPEG. Returns true when there is no bitmap to save.
	 */
	final boolean savePicture() {
		boolean success;
		if (bitmap != null) {
			StringBuffer dateString = new StringBuffer();
			Calendar calendar = Calendar.getInstance();
			// MONTH counts from 0, so month index 2 becomes "3" and is padded to "03".
			dateString.append(String.valueOf(calendar.get(Calendar.YEAR)));
			String temp = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			temp = temp.length() < 2 ? "0" + temp : temp;
			dateString.append(temp);
			temp = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			temp = temp.length() < 2 ? "0" + temp : temp;
			dateString.append(temp);
			String timeStr = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			dateString.append("_");
			timeStr = timeStr.length() < 2 ? "0" + timeStr : timeStr;
			dateString.append(timeStr);
			timeStr = String.valueOf(calendar.get(Calendar.MINUTE));
			timeStr = timeStr.length() < 2 ? "0" + timeStr : timeStr;
			dateString.append(timeStr);
			timeStr = String.valueOf(calendar.get(Calendar.SECOND));
			timeStr = timeStr.length() < 2 ? "0" + timeStr : timeStr;
			dateString.append(timeStr);
			dateString.append(".jpg");
			String fileName = dateString.toString();
			String filePath = cameraParam.savedPath;
			// The picture id is cameraParam.id plus "_" plus the file name without its extension,
			// for example "X_yyyyMMdd_HHmmss".
			String idStr = fileName;
			// indexOf finds the dot before "jpg", so the picture id drops the extension.
			int point = idStr.indexOf(".");
			String picPath = filePath;
			if (picPath.lastIndexOf("/") != picPath.length()) {
				picPath = new StringBuilder(String.valueOf(picPath)).append("/")
						.toString();
			}
			String path = new StringBuilder(String.valueOf(picPath)).append(
					fileName).toString();
			CaptureFileData data;
			if (point == -1) {
				data = new CaptureFileData(new StringBuilder(
						String.valueOf(cameraParam.id)).append("_")
						.append(fileName).toString(), cameraParam.id, fileName,
						path);
			} else {
				data = new CaptureFileData(new StringBuilder(
						String.valueOf(cameraParam.id)).append("_")
						.append(idStr.substring(0, point)).toString(),
						cameraParam.id, fileName, path);
			}

			// Each entry carries the current address and, when the load task has read one, the
			// EXIF info of the shown picture.
			data.addition = address;
			if (exifInfo != null) {
				data.exif = exifInfo;
			}

			// Coordinates stay unset on the entry when CollectionController has no current
			// position.
			SimpleGeoPoint position = ((CollectionController) PhotoCollectionApplication
					.getInstance(this).controllerFactory
					.getController(CollectionController.class)).getCurrentPosition();
			if (position != null) {
				data.latitude = position.latitude;
				data.longitude = position.longitude;
			}

			// The entry is added and the list file saved before the JPEG is written, so the list
			// already names the file even if the write below fails.
			captureFiles.addItem(data);
			captureInfos = GeneralToolkit.createSdcardPath(this,
					"camFiles.info", false);
			captureFiles.save(captureInfos);
			try {
				Bitmap saveBitmap = this.bitmap;
				Log.v("ImageToolkit", "save Bitmap: " + saveBitmap + " , " + path);
				if (saveBitmap != null) {
					if (path == null || path.length() == 0) {
						success = true;
					} else {
						// Names only resolve to the second, so two saves within one second share a
						// path. The older file is deleted first so that it is replaced.
						File oldFile = new File(path);
						if (oldFile.exists() && oldFile.isFile()) {
							oldFile.delete();
						}
						File newFile = new File(path);
						newFile.createNewFile();
						try (FileOutputStream out = new FileOutputStream(newFile)) {
							// JPEG quality 96 out of 100. The try-with-resources closes the stream
							// even if compress throws.
							saveBitmap.compress(Bitmap.CompressFormat.JPEG, 96, out);
						}
						success = true;
					}
				} else {
					success = true;
				}
			} catch (Exception e) {
				StringBuffer message = new StringBuffer()
						.append(getString(R.string.file)).append(" ")
						.append(path).append(" ")
						.append(getString(R.string.saveFailed)).append(": \n")
						.append(e.toString());
				Message failMessage = handler.obtainMessage();
				failMessage.what = 1;
				failMessage.obj = message.toString();
				failMessage.sendToTarget();
				e.printStackTrace();
				success = false;
			}
			// These two messages go out after success and after failure alike.
			Message successMessage = handler.obtainMessage();
			successMessage.what = 2;
			successMessage.sendToTarget();
			successMessage = handler.obtainMessage();
			successMessage.what = 0;
			successMessage.sendToTarget();
		} else {
			success = true;
		}
		return success;
	}

	/**
	 * Starts TempFileDeleteThread with this activity. finishCapture uses it when the user leaves
	 * without an upload choice.
	 */
	private void startSendThread() {
		new TempFileDeleteThread(this).start();
	}

	/**
	 * Uses only the first saved picture. The text is the saved string, a space, the title, then
	 * the file name plus a space, then the picture string. For title "Shop" and file "a.jpg" that
	 * gives saved + " Shopa.jpg " + picture.
	 */
	private void showSavedToast() {
		if (captureOnly) {
			return;
		}
		if (captureFiles != null && !captureFiles.isEmpty()) {
		    CaptureFileData fileInfo = captureFiles.get(0);
	        if (fileInfo != null) {
	           int id = R.string.picture; 
                StringBuffer toast = new StringBuffer();
                toast.append(getString(R.string.saved));
                toast.append(" ");
                if (cameraParam.title != null) 
                   toast.append(cameraParam.title);
                if (fileInfo.fileName != null) {
                    toast.append(fileInfo.fileName);
                    toast.append(" ");
                }
                toast.append(getString(id));
                Toast.makeText(this, toast.toString(),
                Toast.LENGTH_LONG).show();
	       }
		}
	}

	final void showTitle() {
		if (cameraParam.title != null)
			titleView.setText(cameraParam.title);
	}

	/**
	 * The view is cleared before the bitmap is recycled so it never draws a recycled bitmap. Every
	 * file path in captureFiles is then deleted and the list emptied. finishCapture(true, false)
	 * with no flag returns result code 2 and starts the send thread without uploading.
	 */
	public final void discardCapture() {
		imageView.setImageBitmap(null);
		if (bitmap != null) {
			this.bitmap.recycle();
		}
		this.bitmap = null;
		Vector<CaptureFileData> data = captureFiles.getAll();
		String[] filePaths = new String[data.size()];
		int i = 0;
		for (CaptureFileData nextData : data) {
			String input = nextData.path;
			filePaths[i++] = input;
		}
		GeneralToolkit.deleteFiles(filePaths);
		captureFiles.clear();
		showTitle();
		finishCapture(true, false, new boolean[0]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code before the switch, so temp GPS is stopped and the address
		// refreshed even for results other than the camera's.
		CollectionController collectionController = (CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory.getController(CollectionController.class);
		collectionController.stopTempGps();
		address = collectionController.getAddress();
		switch (requestCode) {
		// Request code 1 is the camera intent started in onCreate.
		case 1:
		{
			if (resultCode == RESULT_OK) {
				// The load task receives index 0, matching the "_0" suffix in tmpPath.
				new CaptureImageLoadTask(this).execute(new Integer[] { Integer.valueOf(0) });
				break;
			} else {
				// On cancel or failure, any partial file the camera wrote is removed.
				File file = new File(tmpPath);
				if ((file.exists()) && (file.isFile()))
					file.delete();
				// The activity closes only when no picture is shown and none is saved. Otherwise
				// it stays open with what it has.
				if (bitmap == null) {
					if ((captureFiles == null) || (captureFiles.getAll().size() == 0)) {
						finishCapture(true, false, new boolean[0]);
					}
				}
				break;
			}
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		Intent intent = getIntent();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_layout);
		titleView = ((TextView) findViewById(R.id.title));
		imageView = ((ScaleableImageView) findViewById(R.id.img));
		uploadAlwaysButton = ((Button) findViewById(R.id.sureAndNotAskAgain));
		sendButton = ((Button) findViewById(R.id.sureBtn));
		cancelButton = ((Button) findViewById(R.id.cancelBtn));
		confirmButton = ((Button) findViewById(R.id.reCaptureBtn));
		saveAlwaysButton = ((Button) findViewById(R.id.captureBtn));
		uploadAlwaysButton.setText(getString(R.string.uploadAndNotAskAgain));
		sendButton.setText(getString(R.string.uploadNow));
		cancelButton.setText(getString(R.string.cancel));
		confirmButton.setText(getString(R.string.saveToWaidUpload));
		saveAlwaysButton.setText(getString(R.string.saveAndNotAskAgain));
		// One listener instance handles all five buttons and receives this activity.
		CaptureButtonClickListener cRClick = new CaptureButtonClickListener(
				this);
		confirmButton.setOnClickListener(cRClick);
		sendButton.setOnClickListener(cRClick);
		uploadAlwaysButton.setOnClickListener(cRClick);
		cancelButton.setOnClickListener(cRClick);
		saveAlwaysButton.setOnClickListener(cRClick);
		CollectionController collectionController = (CollectionController) PhotoCollectionApplication
				.getInstance(this).controllerFactory.getController(CollectionController.class);
		// Temp GPS is started on every creation, including recreation. upload, onActivityResult
		// and onDestroy stop it.
		collectionController.startTempGps();
		userName = collectionController.accountConfig.userName;
		password = collectionController.accountConfig.getPassword(true);
		// Fresh start: read launch extras and open the camera. Restore: rebuild state from the
		// bundle without opening the camera again.
		if (saveInstanceState == null) {
			resultIntent = getIntent();
			cameraParam = readCameraParam(resultIntent.getExtras());
			captureOnly = intent.getBooleanExtra("acp_isCaptureOnly", false);
			// Without camera settings the activity shows a toast, deletes "camera.cfg" relative to
			// the working directory, and returns before the camera launches.
			if (cameraParam == null) {
				Toast.makeText(this, "camara init failed, Close camara!",
						Toast.LENGTH_LONG).show();
				try {
					new File("camera.cfg").delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finishActivity(0);
				return;
			}
			showTitle();
			CollectionController controller = (CollectionController) PhotoCollectionApplication
					.getInstance(this).controllerFactory.getController(CollectionController.class);
			controller.startTempGps();
			Intent pintent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			StringBuffer path = new StringBuffer();
			PhotoCollectionApplication.getInstance(this).controllerFactory
					.getController(CollectionController.class);
			path.append(CollectionController.captureDir);
			// A "/" is added only when captureDir is non-empty and does not already end with one.
			// For example, "/sdcard/cap" becomes "/sdcard/cap/".
			if ((CollectionController.captureDir.length() != 0)
					&& (CollectionController.captureDir
							.lastIndexOf("/") != CollectionController.captureDir
							.length() - 1))
				path.append("/");
			// The temp name is the current time in milliseconds as hex, plus "_0.jpg".
			tmpPath = path
					.append(Long.toHexString(System.currentTimeMillis()))
					.append("_").append(0).append(".jpg").toString();
			pintent.putExtra("output", Uri.parse(new StringBuilder("file://")
					.append(tmpPath).toString()));
			startActivityForResult(pintent, 1);
		} else {
			// The title is restored from the text the view showed, not from cameraParam.
			titleView
					.setText(saveInstanceState.getString("title"));
			tmpPath = saveInstanceState.getString("tmpPath");
			captureOnly = saveInstanceState.getBoolean("acp_isCaptureOnly",
					false);
			cameraParam = readCameraParam(saveInstanceState);
			captureFiles = (CaptureFileList) saveInstanceState
					.getSerializable("pictures");
			// Loads the shown picture and its EXIF info again from the camera's file, at the size
			// onSaveInstanceState stored.
			if (saveInstanceState.getBoolean("hasAimPic", false)) {
				bitmap = BitmapLoader.loadScaledBitmap(tmpPath,
						saveInstanceState.getInt("picW"),
						saveInstanceState.getInt("picH"));
				exifInfo = ExifLoadTask.readPictureInfo(tmpPath);
				imageView.setImageBitmap(bitmap);
			}
		}
		// Applied after both the fresh and the restored path, so recreation keeps the reduced
		// button set.
		if (captureOnly) {
			confirmButton.setText(getString(R.string.save));
			uploadAlwaysButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			saveAlwaysButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 0 builds a dialog, a progress dialog with its own key listener. Any other id
		// returns null.
		switch (id) {
		case 0:
			dialog = ProgressDialog
					.show(this, getString(R.string.pleaseWaitForAMoment),
							getString(R.string.savingdata));
			dialog.setOnKeyListener(new CaptureKeyListener(this));
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		((CollectionController) PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CollectionController.class)).stopTempGps();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back discards every picture saved in this session and finishes the activity. The key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			discardCapture();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys here match the ones onCreate reads on restore. The camera settings use the same
		// keys as the launch extras, so readCameraParam handles both.
		outState.putString("title", titleView.getText().toString());
		outState.putString("tmpPath", tmpPath);
		outState.putBoolean("acp_isCaptureOnly", captureOnly);
		outState.putSerializable("pictures", captureFiles);
		writeCameraParam(outState, cameraParam);
		// Stores only the shown picture's size; onCreate loads it again from tmpPath, which the
		// camera wrote and which stays until the capture finishes.
		if (bitmap != null) {
			outState.putBoolean("hasAimPic", true);
			outState.putInt("picW", bitmap.getWidth());
			outState.putInt("picH", bitmap.getHeight());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
