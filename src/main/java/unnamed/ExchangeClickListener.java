/*
 * Click listener that animates the manager's sliding drawer closed, whatever view was clicked.
 */
package unnamed;

import android.view.View;

import com.braletor.box.ExchangeViewManager;

public class ExchangeClickListener implements View.OnClickListener {

	final ExchangeViewManager manager;

	public ExchangeClickListener(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void onClick(View v) {
		manager.slidingDrawer.animateClose();
	}

}
