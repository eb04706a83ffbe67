/*
 * Maps the dialog's two buttons to its callback: btn_detail calls onConfirm and btn_known calls
 * onCancel. Other ids, or a missing callback, do nothing.
 */
package com.jalsaRex.widgets;

import android.view.View;

import com.jalsaRex.R;

//button-listener
final class ConfirmButtonClickListener implements View.OnClickListener {
	final ConfirmDialog owner;

	ConfirmButtonClickListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		if (owner.callback != null) {
			switch (v.getId()) {
				case R.id.btn_detail:
					owner.callback.onConfirm();
					break;
				case R.id.btn_known:
					owner.callback.onCancel();
					break;
			}
		}
	}
}
