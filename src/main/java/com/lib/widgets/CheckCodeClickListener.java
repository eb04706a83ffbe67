/*
 * Click listener that asks the CheckCodeWidget given at construction to start a refresh on every
 * click.
 */
package com.lib.widgets;

import android.view.View;

final class CheckCodeClickListener implements View.OnClickListener {

	final CheckCodeWidget widget;

	CheckCodeClickListener(CheckCodeWidget checkCodeWidget) {
		widget = checkCodeWidget;
	}

	@Override
	public final void onClick(View v) {
		widget.startRefresh();
	}
}
