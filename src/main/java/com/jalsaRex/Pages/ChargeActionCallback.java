package com.jalsaRex.Pages;

/**
 * Receives the bind-phone and charge-records button clicks forwarded by ChargePageClickListener.
 */
public interface ChargeActionCallback {
	
	public void onBindPhoneClick();
	public void onChargeRecordsClick();
}
