package com.jalsaRex.remote;

import com.lib.Data.TextPair;

/**
 * Callback for a check code download: failure without detail, or success with the code and the
 * image path.
 */
public interface CheckCodeListener {
	
	public abstract void OnCheckFaild();
	public abstract void OnCheckSuccess(TextPair result);
}
