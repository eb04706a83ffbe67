/*
 * Click handler that passes each click straight to the bind screen's exitBind, whichever view was
 * clicked.
 */
package com.jalsaRex.Activites;

import android.view.View;

final class BindButtonClickListener implements
		android.view.View.OnClickListener {
	final BindActivity bindActivity;

	BindButtonClickListener(BindActivity bindActivity) {
		this.bindActivity = bindActivity;
	}

	@Override
	public final void onClick(View v) {
		bindActivity.exitBind();
	}
}
