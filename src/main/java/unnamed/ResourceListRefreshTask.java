/*
 * Moves the activity's pending items into its adapter, redraws the list and clears the activity's
 * loading flag.
 */
package unnamed;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.ui.rslist.ResourceListActivity;

public class ResourceListRefreshTask implements Runnable {

	final ResourceListActivity activity;

	public ResourceListRefreshTask(ResourceListActivity p) {
		activity = p;

	}

	@Override
	public void run() {
		// When the pending list is null or empty, the task returns at once and the loading flag is
		// left as it is.
		if (activity.pendingItems != null && activity.pendingItems.size() > 0) {
			for (int i = 0; i < activity.pendingItems.size(); i++) {
				ResourceListActivity.getAdapter(activity).addItem(
						(MessageInfo) activity.pendingItems.get(i));
			}
			ResourceListActivity.getAdapter(activity).notifyDataSetChanged();
			ResourceListActivity.setLoading(activity, false);
		} else {
			return;
		}
	}

}
