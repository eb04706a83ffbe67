/*
 * Handles main-thread messages for the capture screen by their what code. Code 0 redraws the
 * title, code 1 shows the String in obj as a long toast, and code 2 releases the displayed
 * picture. Every message is then passed on to the base Handler.
 */
package com.jalsaRex.Activites;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CaptureHandler extends Handler {
	final CaptureActivity captureActivity;

	CaptureHandler(CaptureActivity captureActivity) {
		super();
		this.captureActivity = captureActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.captureActivity.showTitle();
			break;

		case 1:
			String s = (String) msg.obj;
			if (s != null) {
				Toast.makeText(this.captureActivity, s, Toast.LENGTH_LONG).show();
			}
			break;

		// 清除显示的图片并回收位图
		case 2:
			// The view drops the bitmap before recycle, because Android throws if a view draws a
			// recycled bitmap. The field is then nulled so later checks see no bitmap.
			this.captureActivity.imageView.setImageBitmap(null);
			if (this.captureActivity.bitmap != null) {
				this.captureActivity.bitmap.recycle();
				this.captureActivity.bitmap = null;
			}
			System.gc();
			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}
}
