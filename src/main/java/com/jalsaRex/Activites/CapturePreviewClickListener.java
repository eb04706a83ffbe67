/*
 * Handles the preview screen's button by either closing a view-only preview or handing over to the
 * capture dialog, depending on the activity's viewOnly flag.
 */
package com.jalsaRex.Activites;

import android.app.Activity;
import android.view.View;

final class CapturePreviewClickListener implements View.OnClickListener {
	CapturePreviewClickListener(CapturePreviewActivity activity) {
		this.activity = activity;
	}

	final CapturePreviewActivity activity;

	@Override
	public final void onClick(View v) {
		// View-only previews close with RESULT_CANCELED; otherwise the delete / cancel-send dialog opens.
		if (activity.viewOnly) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		} else {
			CapturePreviewActivity.showCaptureDialog(activity);
		}
	}
}
