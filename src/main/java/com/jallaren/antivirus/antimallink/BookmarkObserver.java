/*
 * Watches the browser bookmarks provider and, on each change, reads the newest entry dated before
 * now, then passes it to the owning UrlFilter. A URL is handled only if it is non-empty and
 * differs, ignoring case, from the filter's lastUrl, which this observer updates. The checkUrl
 * verdict decides whether showWarning runs. The URL is also sent to the finance protection worker
 * when one exists.
 */
package com.jallaren.antivirus.antimallink;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Browser;

import com.jallaren.antivirus.protection.ScanWorkerHolder;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.DebugLog;

import java.util.Calendar;

class BookmarkObserver extends ContentObserver {
	/**
	 * Its resolver, context and lastUrl are used directly; resolver is set in UrlFilter.start
	 * before this observer is registered.
	 */
	final UrlFilter filter;
	private final String projection[] = { Browser.BookmarkColumns.URL,
			Browser.BookmarkColumns.DATE };

	public BookmarkObserver(UrlFilter urlFilter, Handler handler) {
		super(handler);
		filter = urlFilter;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(boolean flag) {

		// The DESC sort puts the newest row dated before this instant first, so moveToFirst lands
		// on the latest visit.
		long timeMills = Calendar.getInstance().getTimeInMillis();
		Cursor cursor = filter.resolver.query(Browser.BOOKMARKS_URI,
				projection, Browser.BookmarkColumns.DATE + " < " + timeMills,
				null, Browser.BookmarkColumns.DATE + " DESC");

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int urlColumn = cursor
						.getColumnIndex(Browser.BookmarkColumns.URL);
				int dateColumn = cursor
						.getColumnIndex(Browser.BookmarkColumns.DATE);
				String url = cursor.getString(urlColumn);
				long date = cursor.getLong(dateColumn);

				DebugLog.logDebug("UrlFilter", "date=" + String.valueOf(date)
						+ ", url=" + url);
				
				if (url != null) {
					if (url.length() > 0) {
						// Repeated notifications for the same URL are dropped. lastUrl is updated
						// before the lookup, so a lookup that throws is not retried on the next
						// change.
						if (!url.equalsIgnoreCase(filter.lastUrl)) {
							filter.lastUrl = url;
							
							boolean isRunWebBlock = AppPrefs2.getInstance2(filter.context.getApplicationContext()).imConfigPrefs
													.getBoolean(AppStartupKey.IsRunWebBlock, Boolean.valueOf(true));
							if (isRunWebBlock) {
								// The result stays -1 when checkUrl throws; only 1 (malicious)
								// opens the warning.
								int lookupResult = -1;
								try {
									lookupResult = filter.checkUrl(url);
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (lookupResult == 1) {
									filter.showWarning(url);
								}
							}
							// This runs whether or not web blocking is enabled.
							ScanWorkerHolder financeWorker = ProtectHandler.getFinanceAccountProtection();
							if(financeWorker!=null){
								financeWorker.sendMessage(2002, url);
							}
						}

					}
				}
			}

			cursor.close();
		}

	}

}
