package com.jalsaRex.Pages;

/**
 * Receives the prev and next button clicks forwarded by ChargePageClickListener.
 */
public interface ChargeActionCallback {
	
	public void onPrevClick();
	public void onNextClick();
}
