/*
 * Flipper that holds one shown view and swaps in another with a push-up or push-down animation.
 * showView adds the first view directly. Later views are added after the current one, loaded
 * animations are set, and showNext animates the change while ready is false. Requests arriving
 * meanwhile keep only the latest view in pendingView, which ViewChangerAnimationListener puts in
 * place without animation when the in-animation ends. showNext, showPrevious and window visibility
 * changes hide the soft keyboard.
 */
package com.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.lib.Data.ResourceId;
import com.lib.toolkit.KeyboardUtils;

public class ViewChanger extends ViewFlipper {
	View currentView = null;
	private Animation outAnimation = null;
	private Animation inAnimation = null;
	View pendingView = null;
	private int duration = 150;
	boolean ready = true;

	public ViewChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the given view, animating the change when a view is already shown.
	 * While an animation runs, the view is kept as pending.
	 *
	 * @param v
	 * @param pushUp
	 */
	public synchronized final void showView(View v, boolean pushUp) {
		// While an animation runs, only the newest request is kept, and a null request here clears
		// a queued one.
		if (!ready) {
			pendingView = v;
			return;
		}

		if (v == null) {
			return;
		}

		// The first view is shown straight away, without animation.
		if (currentView == null) {
			removeAllViews();
			currentView = v;
			addView(v);
			currentView.setVisibility(View.VISIBLE);
			return;
		}

		// Children become exactly the old view then the new one, so showNext moves from the old to
		// the new.
		removeAllViews();
		addView(currentView);
		addView(v);

		currentView.setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);

		currentView = v;

		// The animations of the previous change are reset and replaced.
		if (inAnimation != null) {
			inAnimation.reset();
			outAnimation.reset();

			inAnimation = null;
			outAnimation = null;
		}

		Context context = getContext();
        // Animation resources are looked up by name through ResourceId for this context.
        ResourceId resourceId = new ResourceId();
        resourceId.setContext(context);

		if (pushUp) {
            inAnimation = AnimationUtils.loadAnimation(context, resourceId.getId("R.anim.push_up_in"));
            outAnimation = AnimationUtils.loadAnimation(context, resourceId.getId("R.anim.push_up_out"));
            inAnimation.setDuration(duration);
            outAnimation.setDuration(duration);
            setInAnimation(inAnimation);
            setOutAnimation(outAnimation);
		} else {
            inAnimation = AnimationUtils.loadAnimation(context, resourceId.getId("R.anim.push_down_in"));
            outAnimation = AnimationUtils.loadAnimation(context, resourceId.getId("R.anim.push_down_out"));
            inAnimation.setDuration(duration);
            outAnimation.setDuration(duration);
            setInAnimation(inAnimation);
            setOutAnimation(outAnimation);
		}

		ViewChangerAnimationListener listener = new ViewChangerAnimationListener(this);
		// Only the in-animation reports its end, which lets showView animate again.
		inAnimation.setAnimationListener(listener);
		ready = false;
		showNext();
	}

	@Override
	public void addView(View child) {
		// A view still attached elsewhere is detached first, since ViewGroup refuses a child that
		// already has a parent.
		ViewParent parent = child.getParent();
		if ((parent != null) && (parent instanceof ViewGroup)) {
			((ViewGroup) parent).removeView(child);
		}
		super.addView(child);
	}

	@Override
	protected void onDetachedFromWindow() {
		// An IllegalArgumentException from the superclass while detaching is swallowed, and
		// flipping is stopped instead.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			this.stopFlipping();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		KeyboardUtils.hideKeyboard(this);
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void showNext() {
		KeyboardUtils.hideKeyboard(this);
		super.showNext();
	}

	@Override
	public void showPrevious() {
		KeyboardUtils.hideKeyboard(this);
		super.showPrevious();
	}
}
