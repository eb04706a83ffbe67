/*
 * Builds and moves the header row shown above a ListView during pull-to-refresh. The header layout
 * is inflated and measured once, and the header is then moved by changing its top and bottom
 * padding. Rest padding of 20/10 shows it, negative padding of its full height hides it, and
 * hideHeader animates between the two through a RectAnimator whose frames HeaderAnimationCallback
 * applies. The refreshing flag chooses which children show, and the released flag flips the arrow
 * and the tip text.
 */
package com.lib.widgets.pullToRefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.Data.ResourceId;
import com.lib.animation.RectAnimator;

public final class PullToRefreshHeader {

	private boolean visible = true;
	private boolean refreshing = false;
	ListView listView = null;
	/**
	 * Rest padding restored by reset(). It is set before measuring, so headerHeight includes it.
	 */
	private int topPadding = 20;
	private int bottomPadding = 10;

	private RotateAnimation flipUpAnimation = null;
	private RotateAnimation flipDownAnimation = null;
	private RectAnimator scroller = null; // animates the header padding

	private boolean released = false;

	RelativeLayout headerView = null;
	private CharSequence releaseText = "release to update!";
	private CharSequence pullText = "pull to update!";
	private int headerHeight = -1; // header: default is -1

	// xml objects
	private TextView tipText;
	private ProgressBar progressBar;
	private ImageView arrowImage;
	private TextView updatedAtText;

	/**
	 * Set false only by hideHeader. HeaderAnimationCallback ignores frames and finish calls while
	 * this is true.
	 */
	boolean idle = true;

	public PullToRefreshHeader(ListView listView) {
		ResourceId resourceId = new ResourceId();
		resourceId.setContext(listView.getContext());

		this.listView = listView;

		LayoutInflater inflater = (LayoutInflater) listView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (RelativeLayout) inflater.inflate(
				resourceId.getId("R.layout.pull_to_refresh_header"), listView,
				false);
		// Narrows to the view with the header id inside the inflated layout, and every later
		// lookup and padding change uses that view.
		headerView = (RelativeLayout) headerView
				.findViewById(resourceId.getId("R.id.pull_to_refresh_header"));
		headerView.setPadding(5, topPadding, 5, bottomPadding);

		// initialize parts in the xml file of pull to refresh header
		tipText = (TextView) headerView.findViewById(resourceId
				.getId("R.id.pull_to_refresh_text"));
		progressBar = (ProgressBar) headerView.findViewById(resourceId
				.getId("R.id.pull_to_refresh_progress"));
		arrowImage = (ImageView) headerView.findViewById(resourceId
				.getId("R.id.pull_to_refresh_image"));
		updatedAtText = (TextView) headerView.findViewById(resourceId
				.getId("R.id.pull_to_refresh_updated_at"));

		setRefreshing(false);

		// measure the header to get its height
		RelativeLayout head = headerView;
		// Measures with an unconstrained height, or with the fixed height from the layout params,
		// so headerHeight is the natural content height. Without params it assumes match-parent
		// width and wrap-content height.
		ViewGroup.LayoutParams lp = head.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int lpWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight;
		if (lp.height > 0) {
			lpHeight = View.MeasureSpec.makeMeasureSpec(lp.height,
					View.MeasureSpec.EXACTLY);
		} else {
			lpHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		head.measure(lpWidth, lpHeight);
		headerHeight = headerView.getMeasuredHeight();

		if (flipUpAnimation == null) {
			// The pivots are relative to the arrow itself, at its centre. Fill-after keeps the
			// arrow turned once the 250 ms turn ends.
			flipUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			flipUpAnimation.setInterpolator(new LinearInterpolator());
			flipUpAnimation.setDuration(250);
			flipUpAnimation.setFillAfter(true);

			flipDownAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			flipDownAnimation.setInterpolator(new LinearInterpolator());
			flipDownAnimation.setDuration(250);
			flipDownAnimation.setFillAfter(true);
		}
	}

	/**
	 * Cancels any hide animation, detaching its callback before stopping it, and restores rest
	 * padding. It also runs when no animation exists, which brings a dragged header back to rest.
	 */
	public final synchronized void reset() {
		if (scroller != null) {
			idle = true;
			scroller.setListener(null);
			scroller.stop();
			scroller = null;
		}
		headerView.setPadding(headerView.getPaddingLeft(), topPadding,
				headerView.getPaddingRight(), bottomPadding);
	}

	/**
	 * VISIBLE after a hidden state restores the children through setRefreshing, which also resets
	 * the padding. Any other value, including VISIBLE while the flag is already set, stops any
	 * animation, collapses the padding and applies the value to all four children.
	 */
	public final void setHeaderVisibility(int visibility) {

		headerView.setVisibility(visibility);

		// change some View visibility or states
		if ((visibility == View.VISIBLE) && !visible) {
			visible = true;
			setRefreshing(refreshing);
		} else {
			visible = false;
			stopScroll();
			setHeaderPadding(headerView.getPaddingLeft(), -headerHeight,
					headerView.getPaddingRight(), -bottomPadding);
			progressBar.setVisibility(visibility);
			updatedAtText.setVisibility(visibility);
			tipText.setVisibility(visibility);
			arrowImage.setVisibility(visibility);
		}

	}

	/**
	 * Stopping first keeps a running animation from overwriting this padding on its next frame.
	 */
	public final void setHeaderPadding(int left, int top, int right, int bottom) {
		stopScroll();
		headerView.setPadding(left, top, right, bottom);
	}

	public final void setTexts(CharSequence releaseText, CharSequence pullText) {
		this.releaseText = releaseText;
		this.pullText = pullText;
		if (released) {
			tipText.setText(this.releaseText);
		} else {
			tipText.setText(this.pullText);
		}
	}

	/**
	 * Acts only when the value changes, so the scroll listener can call it on every scroll without
	 * restarting the 250 ms arrow turn.
	 */
	public final void setReleased(boolean isReleased) {
		if (released != isReleased) {
			released = isReleased;
			arrowImage.clearAnimation();
			if (isReleased) {
				arrowImage.startAnimation(flipUpAnimation);
			} else {
				arrowImage.startAnimation(flipDownAnimation);
			}

			if (isReleased) {
				tipText.setText(releaseText);
			} else {
				tipText.setText(pullText);
			}
		}
	}

	// animates the header padding until the header is hidden; progress is
	// reported to HeaderAnimationCallback
	public final void hideHeader() {
		// Animates from the current padding to the hidden padding. idle is cleared so the new
		// callback acts: it applies each frame's padding, and when the animation ends it hides the
		// header and selects position 1.
		stopScroll();
		int left = headerView.getPaddingLeft();
		int top = headerView.getPaddingTop();
		int right = headerView.getPaddingRight();
		idle = false;
		scroller = new RectAnimator();
		scroller.setStart(left, top, right, headerView.getPaddingBottom());
		scroller.setEnd(left, -headerHeight, right, -bottomPadding);
		scroller.setListener(new HeaderAnimationCallback(this));
		scroller.start();
	}

	/**
	 * Through reset(), any hide animation is cancelled and rest padding restored before the
	 * children are swapped. While the flag is true, drags do not move the header and a release
	 * starts no new refresh.
	 */
	public final void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		reset();
		if (refreshing) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			updatedAtText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			updatedAtText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * idle is set before the animator is dropped, so HeaderAnimationCallback ignores any late
	 * call. The listener is also detached.
	 */
	public final synchronized void stopScroll() {
		idle = true;
		if (scroller != null) {
			scroller.setListener(null);
			scroller.stop();
			scroller = null;
		}
	}

	/*--- other functions below ---*/
	public final int getHeaderHeight() {
		return headerHeight;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final int getBottomPadding() {
		return bottomPadding;
	}

	/**
	 * True only while an animator exists and reports that it has not finished.
	 */
	public final boolean isScrolling() {
		return scroller == null ? false : !scroller.isFinished();
	}

	public final int getLeftPadding() {
		return headerView.getPaddingLeft();
	}

	public final int getRightPadding() {
		return headerView.getPaddingRight();
	}

	public final boolean isShown() {
		return headerView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The bottom edge relative to the parent. Both listeners compare it with initialHeaderHeight +
	 * 10.
	 */
	public final int getHeaderBottom() {
		return headerView.getBottom();
	}

	public final RelativeLayout getHeaderView() {
		return headerView;
	}
}
