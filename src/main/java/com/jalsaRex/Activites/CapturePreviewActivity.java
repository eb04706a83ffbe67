/*
 * Shows one captured picture with its title and upload state, and offers send or delete actions.
 * Normally it looks up a CaptureInfo in CaptureController's capture store by commId and picId,
 * decodes the picture file and shows status text and progress. In view-only mode it instead shows
 * the image path and title given in the intent. Those values arrive as extras under the KEY_
 * constants and are written back to saved state, so a recreated activity reloads the same picture.
 * A status listener is registered with CaptureController on creation and removed in onDestroy.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.camera.CaptureCache;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.toolkit.DialogUtils;
import com.lib.toolkit.image.BitmapLoader;
import com.lib.widgets.ScaleableImageView;
import com.jalsaRex.Controllers.CaptureController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;

public class CapturePreviewActivity extends Activity {
	/**
	 * Extra and saved-state key names shared by callers and this activity.
	 */
	public static String KEY_COMM_ID = "commId";
	public static String KEY_PIC_ID = "picId";
	public static String KEY_IS_VIEW_ONLY = "isViewOnly";
	public static String KEY_IMAGE_PATH = "image_path";
	public static String KEY_TITLE = "title";

	/**
	 * Used only in view-only mode, where the picture is not looked up in the capture store.
	 */
	String imagePath = "";

	private String title = "";

	/**
	 * commId and picId together select the CaptureInfo in the capture store. commId also selects
	 * the shadow text shown as the title.
	 */
	String commId = "";

	String picId = "";

	private ScaleableImageView imageView = null;

	private ProgressBar progressBar = null;
	private TextView titleView = null;

	Button sendButton = null;
	private Button cancelButton = null;
	private Bitmap previewBitmap = null;
	private ExecuteListener statusListener = null;

	boolean viewOnly = false;

	/**
	 * Null clears the title. Otherwise the text is the communicateName string, a newline, the
	 * shadow of commId, "--" and the picture name. Status 4 adds a second line with the sending
	 * string.
	 */
	void showInfo(CaptureInfo capInfo) {
		if (capInfo == null)
			titleView.setText("");
		else {
			CaptureCache cache = ((CaptureController) PhotoCollectionApplication
					.getInstance(this).controllerFactory
					.getController(CaptureController.class)).getCaptureStore();
			StringBuffer buf = new StringBuffer();
			buf.append(getString(R.string.communicateName));
			buf.append("\n");
			buf.append(cache.getShadow(commId));
			buf.append("--");
			buf.append(capInfo.name);
			if (capInfo.status == 4) {
				buf.append("\n");
				buf.append(getString(R.string.sendding));
			}
			titleView.setText(buf.toString());
		}
	}

	/**
	 * isSave true leaves the bitmap undecoded. onCreate passes false both on a fresh start and on
	 * restore, since saved state keeps the ids and path, not the picture.
	 */
	private void loadPreview(boolean isSave) {
		CaptureInfo capInfo;
		if (!viewOnly) {
			CaptureCache cc = ((CaptureController) PhotoCollectionApplication
					.getInstance(this).controllerFactory
					.getController(CaptureController.class)).getCaptureStore();
			capInfo = cc.getCaptureInfo(commId, picId);
			if (isSave == false) {
				// A missing entry or file shows a toast and closes the activity before anything is
				// drawn.
				if ((capInfo == null) || (capInfo.isCaptureFileExist() == false)) {
					Toast.makeText(this, getString(R.string.cannotFoundFile),
							Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				previewBitmap = BitmapFactory.decodeFile(capInfo.path);
				imageView.setSourceBitmap(previewBitmap);
			}
			showInfo(capInfo);
			updateProgress(capInfo);
			// Sending is offered only for entries with status 1.
			if (capInfo.status == 1)
				sendButton.setVisibility(View.VISIBLE);
			else
				sendButton.setVisibility(View.GONE);
		} else {
			if (title != null) {
				titleView.setText(title);
			}
			// View-only mode reuses a bitmap already decoded. Otherwise it loads imagePath scaled
			// to 600 by 800, and a load error is only printed, leaving the view empty.
			if (previewBitmap != null) {
				imageView.setSourceBitmap(previewBitmap);
			} else {
				try {
					if (imagePath != null) {
						previewBitmap = BitmapLoader.loadScaledBitmap(imagePath,
								600, 800);
						imageView.setSourceBitmap(previewBitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The bar is visible only for status 4, the same status for which showInfo adds the sending
	 * line.
	 */
	final void updateProgress(CaptureInfo capInfo) {
		if (capInfo == null) {
			progressBar.setVisibility(View.GONE);
		} else if (capInfo.status == 4)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * If DialogUtils returns no dialog, the activity sets result 0 and closes without asking. The
	 * negative button has no listener, so it only dismisses the dialog.
	 */
	static void showConfirmDialog(CapturePreviewActivity activity) {
		AlertDialog dialog = DialogUtils.createDialog(activity, null,
				activity.getString(R.string.delectCapture), activity.getString(R.string.areYouWantToDeleteCommPic));
		if (dialog == null) {
			activity.setResult(0);
			activity.finish();
		} else {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.sure),
					new ResultConfirmListener(activity));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
					(DialogInterface.OnClickListener) null);
			dialog.show();
		}
	}

	static void showCaptureDialog(CapturePreviewActivity activity) {
		CaptureController controller = (CaptureController) PhotoCollectionApplication
				.getInstance(activity).controllerFactory
				.getController(CaptureController.class);
		CaptureCache cache = controller.getCaptureStore();
		// Without a store or a matching entry the activity simply closes.
		if (cache == null) {
			activity.finish();
			return;
		}
		CaptureInfo capInfo = cache.getCaptureInfo(activity.commId, activity.picId);
		if (capInfo == null) {
			activity.finish();
		} else {
			StringBuffer buf = new StringBuffer();
			buf.append(activity.getString(R.string.deleteCaptureInfo1));
			buf.append(" ");
			// Without a name, the part after the last "/" is shown. For example, "/a/b/x.jpg"
			// shows "x.jpg", and a path with no "/" is shown whole.
			if (capInfo.name != null) {
				buf.append(capInfo.name);
			} else {
				int lastSlash = capInfo.path.lastIndexOf("/");
				if (lastSlash == -1) {
					buf.append(capInfo.path);
				} else {
					buf.append(capInfo.path.substring(lastSlash + 1));
				}
			}
			buf.append(" ").append(activity.getString(R.string.deleteCaptureInfo2));
			AlertDialog dialog = DialogUtils.createDialog(activity, null,
					controller.getCaptureStore().getShadow(activity.commId),
					buf.toString());
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.delectCapture),
					new CaptureDeleteListener(activity));
			// The cancel-send button appears only while the controller reports this picId as
			// sending.
			if (controller.isSending(activity.picId)) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancelCaptureSend),
						new CaptureCancelSendListener(activity));
			}
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_view_layout);

		imageView = ((ScaleableImageView) findViewById(R.id.img));
		progressBar = ((ProgressBar) findViewById(R.id.progress));
		titleView = ((TextView) findViewById(R.id.title));
		sendButton = ((Button) findViewById(R.id.sendBtn));
		cancelButton = ((Button) findViewById(R.id.deleteBtn));
		sendButton.setOnClickListener(new CapturePreviewSendClickListener(this));

		cancelButton.setOnClickListener(new CapturePreviewClickListener(this));
		if (saveInstanceState == null) {
			Intent intent = getIntent();
			// Here the toast and finish call are followed by reading the intent's extras.
			if (intent == null) {
				Toast.makeText(this, getString(R.string.cannotFoundFile),
						Toast.LENGTH_LONG).show();
				finish();
			}
			viewOnly = intent.getBooleanExtra(KEY_IS_VIEW_ONLY, false);
			commId = intent.getStringExtra(KEY_COMM_ID);
			picId = intent.getStringExtra(KEY_PIC_ID);
			imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
			title = intent.getStringExtra(KEY_TITLE);
			loadPreview(false);
		} else {
			if (saveInstanceState != null) {
				Log.v("mylog", "cpa is resume: ");
				commId = saveInstanceState.getString(KEY_COMM_ID);
				picId = saveInstanceState.getString(KEY_PIC_ID);
				viewOnly = saveInstanceState.getBoolean(KEY_IS_VIEW_ONLY, false);
				imagePath = saveInstanceState.getString(KEY_IMAGE_PATH);
				title = saveInstanceState.getString(KEY_TITLE);
				// The picture is loaded again from its file, as on a fresh start.
				loadPreview(false);
			}
		}
		Log.v("mylog", "cpa is ViewOnly: " + viewOnly);
		// View-only mode hides progress and relabels the buttons as delete and back. Otherwise the
		// cancel button is hidden when the entry cannot cancel its transfer.
		if (viewOnly == true) {
			progressBar.setVisibility(View.GONE);
			sendButton.setText(getString(R.string.delete));
			cancelButton.setText(getString(R.string.back));
		} else {
			CaptureCache cc = ((CaptureController) PhotoCollectionApplication
					.getInstance(this).controllerFactory
					.getController(CaptureController.class)).getCaptureStore();
			if (cc != null) {
				CaptureInfo cur = cc.getCaptureInfo(commId, picId);
				if ((cur != null) && (!cur.couldCancelTransfer))
					cancelButton.setVisibility(View.GONE);
			}
		}
		CaptureController controll = (CaptureController) PhotoCollectionApplication
				.getInstance(this).controllerFactory.getController(CaptureController.class);

		// A new listener is registered on every creation and holds this activity. Exceptions from
		// registration are only printed.
		try {
			// A status listener is registered on every creation, including recreations, and
			// removed in onDestroy.
			statusListener = new CaptureStatusListener(this);
			controll.addExcuteListener(statusListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener first stops status callbacks to this finishing activity. Then the
		// decoded picture is recycled.
		PhotoCollectionApplication.getInstance(this).controllerFactory
				.getController(CaptureController.class).removeListener(statusListener);
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v("mylog", "cpa is save: ");
		outState.putString(KEY_COMM_ID, commId);
		outState.putString(KEY_PIC_ID, picId);
		outState.putBoolean(KEY_IS_VIEW_ONLY, viewOnly);
		// Null values are skipped, so on restore getString returns null for them, just as a
		// missing intent extra would.
		if (imagePath != null)
			outState.putString(KEY_IMAGE_PATH, imagePath);
		if (title != null) {
			outState.putString(KEY_TITLE, title);
		}
		super.onSaveInstanceState(outState);
	}
}
