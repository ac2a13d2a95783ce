/*
 * Handles a tap on an exchange list item: when prefetch is enabled it logs the item's url and
 * opens a market page for it, then in every case sends a message to close the drawer.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.braletor.box.ExchangeViewManager;
import com.braletor.box.device.MessageInfo;
import com.braletor.box.util.LogUploader;

public class ExchangeItemClickListener implements AdapterView.OnItemClickListener {

	final ExchangeViewManager manager;

	public ExchangeItemClickListener(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		MessageInfo item = (MessageInfo) ExchangeViewManager.getListView(manager)
				.getItemAtPosition(position);
		// With prefetch off, nothing is opened; only the close message below is sent.
		if (ExchangeViewManager.isPrefetchEnabled(manager)) {
			try {
				LogUploader.uploadLog(ExchangeViewManager.getContext(manager), item.getUrl());
				Intent intent = LogUploader.createMarketIntent(item.getUrl());
				ExchangeViewManager.getContext(manager).startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				// If logging or the market intent fails, the item url is used as a package id in a
				// plain web market link.
				Uri uri = Uri.parse("http://market.android.com/details?id="
						+ item.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ExchangeViewManager.getContext(manager).startActivity(intent);
			}
		}
		// In ExchangeViewHandler, code 3 animates the drawer closed.
		Message msg = manager.handler.obtainMessage();
		msg.what = 3;
		manager.handler.sendMessage(msg);
	}

}
