package com.jalsaRex.remote;

/**
 * Callback for community feedback, reporting the community code with either its name or an error
 * code and message.
 */
public interface CommunityFeedbackListener 
{
	public void onCommunityFeedbackFailure(String haCode, int code, String message);
	public void onCommunityFeedbackSuccess(String haCode, String haName);
}
