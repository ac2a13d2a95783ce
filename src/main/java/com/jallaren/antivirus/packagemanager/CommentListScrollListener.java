package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tracks whether the list's end is on screen and, once scrolling stops there, loads the next page
 * of comments.
 */
class CommentListScrollListener
implements AbsListView.OnScrollListener {
	final CommentListActivity activity;
	
	CommentListScrollListener(final CommentListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScroll(
			final AbsListView view,
			final int firstVisibleItem,
			final int visibleItemCount,
			final int totalItemCount) {
		// remembers whether the last item of the list is visible
		if (
			firstVisibleItem + visibleItemCount ==
			totalItemCount
		) {
			this.activity.finished = true;
		} else {
			this.activity.finished = false;
		}
	}
	
	@Override
	public final void onScrollStateChanged(
			final AbsListView view,
			final int scrollState) {
		// once scrolling stops at the end, load the next page or drop the footer
		if (
		    scrollState == 0 &&
		    this.activity.finished
		) {
			// State 0 is SCROLL_STATE_IDLE. Past maxPage the footer is hidden and detached instead
			// of loading more.
			if (
			    this.activity.currentPage + 1 >
				this.activity.maxPage
			) {
				this.activity.footerView.setVisibility(View.GONE);
				this.activity.listView.removeFooterView(this.activity.footerView);
			} else {
				this.activity.resultHandler.sendEmptyMessage(1);
				this.activity.loadNextPage();
			}
		}
	}
}
