/*
 * Receives confirm from the confirm button, and cancel from the cancel button or the back key.
 */
package com.jalsaRex.widgets;

public interface ConfirmDialogListener {
	void onConfirm();
	void onCancel();
}
