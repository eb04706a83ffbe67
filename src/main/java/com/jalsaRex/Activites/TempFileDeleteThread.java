/*
 * Background thread that removes CaptureActivity's temporary image file after a short pause,
 * through GeneralToolkit.deleteFiles.
 */
package com.jalsaRex.Activites;

import com.lib.toolkit.GeneralToolkit;

final class TempFileDeleteThread extends Thread {

	final CaptureActivity captureActivity;
	private String imagePath;

	TempFileDeleteThread(CaptureActivity captureActivity) {
		super();
		this.captureActivity = captureActivity;
		// The path is captured at construction, so later changes to tmpPath do not affect which
		// file is deleted.
		imagePath = captureActivity.tmpPath;
	}

	@Override
	public final void run() {
		
		try {
			// An interrupted sleep is only logged, and the deletion then goes ahead straight away.
			Thread.sleep(100L);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Deletes after a 100 ms pause. A null path deletes nothing.
		if (imagePath != null)
			GeneralToolkit.deleteFiles(new String[] { imagePath });
	}
}
