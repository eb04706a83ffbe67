/*
 * Receives a registration outcome: failure code and message, or the condition.
 */
package com.jalsaRex.remote;

import com.jalsaRex.conditions.RegistCondition;

public interface RegistListener {
	public void onRegistFailed(int code, String msg);
	public void onRegistSuccess(RegistCondition cond);
}
