/*
 * Opens ResourceListActivity from the manager's context, then sends message code 3 so that
 * ExchangeViewHandler closes the drawer.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.braletor.box.ExchangeViewManager;
import com.braletor.box.ui.rslist.ResourceListActivity;

public class OpenResourceListClickListener implements View.OnClickListener {

	final ExchangeViewManager manager;

	public OpenResourceListClickListener(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ExchangeViewManager.getContext(manager),
				ResourceListActivity.class);
		// The manager's prefetch flag travels to the activity as the boolean extra "mIsAm".
		intent.putExtra("mIsAm", ExchangeViewManager.isPrefetchEnabled(manager));
		ExchangeViewManager.getContext(manager).startActivity(intent);
		Message msg = manager.handler.obtainMessage();
		msg.what = 3;
		manager.handler.sendMessage(msg);
	}

}
