package com.jalsaRex.remote;

/**
 * Callback for a feedback submission: success, or failure with a code and message.
 */
public interface SystemFeedbackListener
{
	public void onFeedbackSuccess();
	public void onFeedbackFailure(int code, String message);
}
