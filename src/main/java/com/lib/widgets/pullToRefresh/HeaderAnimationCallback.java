package com.lib.widgets.pullToRefresh;

import android.view.View;

import com.lib.animation.RectAnimatorListener;

/**
 * Applies each frame of a hideHeader animation to the header padding. It acts only while the
 * header is not idle, and hides the header at most once.
 */
final class HeaderAnimationCallback implements RectAnimatorListener {
	final PullToRefreshHeader header;
	private boolean finished;

	HeaderAnimationCallback(PullToRefreshHeader header) {
		this.header = header;
		finished = false;
	}

	// finish this animation();
	private void hideHeader() {
		if (!finished) {
			header.setHeaderVisibility(View.GONE);
			// A header that ended above the list top is laid out directly at -height..0, just out
			// of view.
			if (header.headerView.getBottom() < 0) {
				header.headerView.layout(header.headerView.getLeft(),
						-header.headerView.getHeight(),
						header.headerView.getRight(), 0);
			}

			// Position 1 is the first row after position 0.
			header.listView.setSelection(1);
			header.listView.invalidateViews();
			finished = true;
		}
	}

	// RectAnimatorListener, called when the animation ends
	@Override
	public final void onFinished() {
		if (!header.idle) {
			hideHeader();
		}
	}

	// RectAnimatorListener, called every new frame, while the animation is
	// playing
	// pull down header view's height is larger than 0, else finish this
	// animation
	@Override
	public final void onProgress(int left, int top, int right, int bottom) {
		// if: header not idle and animation not finished

		if (!header.idle && !finished) {
			// Once the header's height is zero or less there is nothing left to slide, so it is
			// hidden at once and the animator stopped.
			if (header.headerView.getHeight() > 0) {
				header.headerView.setPadding(left, top, right, bottom);
				if (header.headerView.getBottom() < 0) {
					header.headerView.layout(header.headerView.getLeft(),
							-header.headerView.getHeight(),
							header.headerView.getRight(), 0);
					// This also makes a later hideHeader call do nothing, so the header's
					// visibility is left as it is.
					finished = true;
				}
			} else { // header view's height is not positive
				hideHeader();
				header.stopScroll();
			}
		}
	}

}
