/*
 * Ends a ViewChanger transition when its in-animation finishes: a view queued meanwhile replaces
 * all children and becomes current, without animation, and ready is set again.
 */
package com.lib.widgets;

import android.view.animation.Animation;

final class ViewChangerAnimationListener implements Animation.AnimationListener {
	final ViewChanger owner;

	ViewChangerAnimationListener(ViewChanger changer) {
		super();
		owner = changer;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Locks the changer, as showView's synchronized method does, so a request cannot slip
		// between the swap and ready becoming true.
		synchronized (owner) {
			if (owner.pendingView != null) {
				owner.removeAllViews();
				owner.addView(owner.pendingView);
				owner.currentView = owner.pendingView;
				owner.pendingView = null;
			}
			owner.ready = true;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
