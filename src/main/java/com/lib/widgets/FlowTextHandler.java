/*
 * For every message, whatever its content, calls FlowTextView.updatePosition on the view given at
 * construction, then the default handling.
 */
package com.lib.widgets;

import android.os.Handler;
import android.os.Message;

final class FlowTextHandler extends Handler {
	final FlowTextView view;

	FlowTextHandler(FlowTextView flowTextView) {
		view = flowTextView;
	}

	@Override
	public final void handleMessage(Message msg) {
		FlowTextView.updatePosition(view);
		super.handleMessage(msg);
	}
}
