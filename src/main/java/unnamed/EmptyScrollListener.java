/*
 * Scroll listener for the resource list activity that ignores every scroll event and scroll-state
 * change, so attaching it leaves the list's behaviour unchanged.
 */
package unnamed;

import android.widget.AbsListView;

import com.braletor.box.ui.rslist.ResourceListActivity;

public class EmptyScrollListener implements AbsListView.OnScrollListener {

	final ResourceListActivity activity;

	public EmptyScrollListener(ResourceListActivity resourceListActivity) {
		activity = resourceListActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
