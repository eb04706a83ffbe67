/*
 * Turns finger gestures on the list into pull-to-refresh steps, sharing state with the scroll
 * listener through PullToRefreshController. Down collapses an idle header above the top and
 * records the start Y. Move turns the drag distance into header top padding. Up either starts a
 * refresh and calls the registered listener, when the header bottom has reached the threshold, or
 * animates the header away. It returns false in every case, so the list still handles each event
 * and scrolls normally.
 */
package com.lib.widgets.pullToRefresh;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ControllerTouchListener implements View.OnTouchListener {
	final PullToRefreshController controller;

	ControllerTouchListener(PullToRefreshController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// record the variable start Y
			if (!controller.header.isRefreshing()
					&& !controller.header.isScrolling()) {

				controller.header.stopScroll();
				if (!controller.header.isShown()) {
					controller.header.setHeaderVisibility(View.VISIBLE);
					controller.listView.invalidateViews();
				}
				// A negative top padding of the full header height, plus a negative bottom
				// padding, pushes the header content above the list top, so a drag always starts
				// from a fully hidden header.
				controller.header.setHeaderPadding(
						controller.header.getLeftPadding(),
						-controller.header.getHeaderHeight(),
						controller.header.getRightPadding(),
						-controller.header.getBottomPadding());
			}
			controller.startY = event.getY();
			controller.pulling = true;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean shouldMove = true;
			if ((controller.listView.getCount()
					- controller.listView.getHeaderViewsCount() - controller.listView
					.getFooterViewsCount()) <= 0) {
				shouldMove = false;
				if (controller.header.isShown()
						&& !controller.header.isRefreshing()) {
					Log.v("mylog", "header has shown");
					controller.header.reset();
					controller.header.setHeaderVisibility(View.GONE);
				}
			}

			if (shouldMove) {
				// Falls back to the header's current height when the stored height is not
				// positive. If neither is positive, the drag leaves the header alone.
				if (controller.initialHeaderHeight <= 0) {
					controller.initialHeaderHeight = controller.header
							.getHeaderHeight();
				}

				if (controller.initialHeaderHeight > 0
						&& !controller.header.isRefreshing()) {
					int bottom = controller.header.getBottomPadding();
					int totalSize = event.getHistorySize();

					for (int i = 0; i < totalSize; i++) {
						// offset: float number's integer
						// offset: 拉下来的距离
						int offset = (int) (((int) event.getHistoricalY(i)
								- controller.startY - controller.header
								.getHeaderHeight()) / 1.7);
						controller.header.setHeaderPadding(
								controller.header.getLeftPadding(), offset,
								controller.header.getRightPadding(), bottom);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger while the list is scrolled away from the top ends the pull
			// without touching the header.
			if (controller.listView.getFirstVisiblePosition() != 0) {
				controller.pulling = false;
				break;
			}

			// release the finger
			if (controller.header.isShown()) {
				// the distance to up of header's bottom > 0
				// 头部中心与顶部尽头的距离，大于一定范围，刷新
				if ((controller.header.getHeaderBottom() >= controller.initialHeaderHeight + 10)
						&& !controller.header.isRefreshing()) {
					// getHeaderBottom() 获得的是 bottom 距离 parent 上边框的距离

					controller.header.setRefreshing(true);

					// The listener may be null. The header then stays in refreshing until
					// setRefreshing(false) is called on it.
					if (controller.listener != null) {
						controller.listener.onRefresh(); // notifice data update
					}
				} else { // 头部中心顶部尽头距离小于一定范围
					if (!controller.header.isRefreshing()) {
						// 消失(非刷新状态)
						controller.header.hideHeader();
					}
				}
			}
			break;
		}
		return false;
	}
}
