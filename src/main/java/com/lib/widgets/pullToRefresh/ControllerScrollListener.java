/*
 * Keeps the list's pull-to-refresh header in step with scrolling, using state that the touch
 * listener writes into the shared PullToRefreshController (pulling, initialHeaderHeight) together
 * with the header's refreshing and animation flags. A list with no rows of its own hides the
 * header. When the top row is visible, the header is handled in one of four ways: it is collapsed
 * and the list moved past it, pinned out of view after its hide animation, returned to rest
 * padding, or has its arrow flipped between the pull and release states.
 */
package com.lib.widgets.pullToRefresh;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

final class ControllerScrollListener implements AbsListView.OnScrollListener {
	final PullToRefreshController controller;

	ControllerScrollListener(PullToRefreshController controller) {
		this.controller = controller;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!controller.listView.isVerticalScrollBarEnabled()) {
			controller.listView.setHorizontalScrollBarEnabled(true);
		}

		boolean shouldDispHeader = true;
		// hide the header when the list has no items of its own
		if ((controller.listView.getCount()
				- controller.listView.getHeaderViewsCount() - controller.listView
				.getFooterViewsCount()) <= 0) {
			shouldDispHeader = false;
			// A running refresh keeps its header on screen even when the list has no rows.
			if (controller.header.isShown() && !controller.header.isRefreshing()) {
				Log.v("mylog", "header has shown");
				controller.header.reset();
				controller.header.setHeaderVisibility(View.GONE); // 消失
			}
		}

		if (shouldDispHeader) {
			if (firstVisibleItem == 0) {
				if (controller.header.isShown()) {
					// The header is visible with no drag, refresh or animation under way, so it is
					// collapsed and position 1 is selected, which makes the row after position 0
					// the top visible one.
					if (!controller.pulling && !controller.header.isRefreshing()
							&& !controller.header.isScrolling()) {
						// 非请求刷新或刷新结束了
						controller.header.setHeaderVisibility(View.GONE);
						// 显示最上项，也可是自定义标题
						controller.listView.invalidateViews();
						controller.listView.setSelection(1);
					} else { // 人为刷新；刷新结束
						if (controller.header.isScrolling()) {
							// 刷新结束了，滚动头部消失
							if (controller.header.getHeaderBottom() < 0) {
								// 获得上深度
								ViewGroup heade = controller.header
										.getHeaderView();

								// Once the hide animation has pushed the bottom above the parent's
								// top, the header is pinned exactly its own height above the top
								// edge (top -height, bottom 0) before it is hidden.
								controller.header.getHeaderView().layout(
										heade.getLeft(), -heade.getHeight(),
										heade.getRight(), 0);
								controller.header.setHeaderVisibility(View.GONE);
							}
						} else {
							// 头部距离底部距离大于一定范围
							if (controller.header.getHeaderBottom() > controller.initialHeaderHeight
									+ 10 && !controller.pulling
									&& !controller.header.isScrolling()) {
								// 恢复
								controller.header.reset();
							} else {
								// 人为拉动刷新
								if (!controller.header.isRefreshing()) {
									// The threshold is initialHeaderHeight + 10. With a 60-pixel
									// header, a bottom at or below 70 shows the pull text and
									// anything above 70 shows the release text. setReleased
									// ignores repeated values.
									if (controller.header.getHeaderBottom() <= controller.initialHeaderHeight
											+ 10) {
										// 释放隐藏
										controller.header.setReleased(false);
									} else {
										// 显示放开刷新
										controller.header.setReleased(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// empty
	}
}
