package com.jalsaRex.remote;

public interface AddCommunityListener {
	public void onAddSuccess(String arg1, String arg2);
	public void onAddFailed(int code, String msg, String commName);
}
