/*
 * Callbacks for one photo upload: progress in percent, a failure code and message, or the photo's
 * new name on the server.
 */
package com.jalsaRex.remote;

import com.lib.camera.CaptureInfo;

public interface UploadListener
{
	public void onProgress(CaptureInfo info, int progress);
	public void onError(CaptureInfo info, int code, String message);
	public void onSuccess(CaptureInfo info, String newName);
}
