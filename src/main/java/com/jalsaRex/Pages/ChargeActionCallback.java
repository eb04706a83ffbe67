package com.jalsaRex.Pages;

/**
 * Receives the prev and next button clicks forwarded by ChargePageClickListener.
 */
public interface ChargeActionCallback {
	
	public void onBindPhoneClick();
	public void onChargeRecordsClick();
}
