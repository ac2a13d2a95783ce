/*
 * Shows protection statistics: the number of days since protection was turned on, counts of stored
 * log entries by type, and counts from AppListManager's two app lists. On every onResume, the
 * counts are reread from LogDatabase and the preferences, then written into seven TextViews by
 * refreshCountViews. That method depends on the log_guard layout set in onCreate. An options menu
 * item opens a confirm dialog whose OK button calls clearLogs through GuardClearListener.
 */
package com.jallaren.antivirus.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;

public class LogGuardActivity extends Activity {

	/**
	 * These fields cache the values last read by loadCounts or set by clearLogs; refreshCountViews
	 * only displays them.
	 */
	private int protectionDays = 0;
	private int totalCount = 0;
	private int type1Count = 0;
	private int type6Count = 0;
	private int type3Count = 0;
	private int protectedItemCount = 0;
	private int blockedItemCount = 0;

	/**
	 * Explicit intent that LogManageActivity uses as the content of its first tab.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LogGuardActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.log_guard);
		initViews();
		// setting orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void initViews() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the only entry, and onOptionsItemSelected matches on that id.
		menu.add(0, 1, 0, R.string.myProtection_log_clear_guard);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showClearConfirm();
			break;
		}
		return true;
	}

	private void showClearConfirm() {
		GuardClearListener l = new GuardClearListener(this);
		// Only the positive button carries a listener. The negative button has none, so cancelling
		// leaves the logs untouched.
		DialogHelper.createBuilder(this).setTitle(R.string.myProtection_log_clear_guard).setMessage(R.string.log_sure_to_clear).setPositiveButton(R.string.dialog_ok, l).setNegativeButton(
				R.string.dialog_cancel, null).show();
	}

	private void loadCounts() {
		// A new LogDatabase is opened in the app's files directory and closed before the
		// preference and app list reads, so no connection is held between resumes.
		LogDatabase db = new LogDatabase();
		db.open(getFilesDir().getPath());
		totalCount = db.getVirusLogCount();
		type1Count = db.getNumber(1);
		type6Count = db.getNumber(6);
		type3Count = db.getNumber(3);
		db.close();

		long start = DateUtils.currentTimeMillis();
		// Falls back to the current time when no protection start time is stored.
		long startBackup = AppPrefs.getLongPrefWithDefault(this, PreferenceKey.account_protection_on_time, start);
		int days = DateUtils.daysSince(startBackup);
		// Counts the start day itself, so a daysSince result of 3 shows 4 days. With the clamp
		// below, any negative daysSince result also ends at 1.
		days++;
		if (days < 1) {
			days = 1;
		}
		protectionDays = days;

		protectedItemCount = AppListManager.getPAppCount(this);
		blockedItemCount = AppListManager.getFAppCount(this);

		refreshCountViews();
	}

	/**
	 * Deletes log types 4, 1, 3 and 6, zeroes the log counters and rereads the app list counts. The
	 * log counters stay at zero until the next loadCounts on resume.
	 */
	final void clearLogs() {
		LogDatabase db = new LogDatabase();
		db.open(getFilesDir().getPath());
		db.deleteLogs(4);
		db.deleteLogs(1);
		db.deleteLogs(3);
		db.deleteLogs(6);
		db.close();

		totalCount = 0;
		type1Count = 0;
		type6Count = 0;
		type3Count = 0;
		protectedItemCount = AppListManager.getPAppCount(this);
		blockedItemCount = AppListManager.getFAppCount(this);

		onContentChanged();
		refreshCountViews();
	}

	private void refreshCountViews() {
		TextView text1 = (TextView) findViewById(R.id.protection_days);
		TextView text2 = (TextView) findViewById(R.id.total_count);
		TextView text3 = (TextView) findViewById(R.id.call_count);
		TextView text4 = (TextView) findViewById(R.id.sms_count);
		TextView text5 = (TextView) findViewById(R.id.picture_count);
		TextView text6 = (TextView) findViewById(R.id.protected_item_count);
		TextView text7 = (TextView) findViewById(R.id.blocked_item_count);

		// call_count shows type 1, sms_count shows type 6 and picture_count shows type 3. Each
		// string resource takes its number as the format argument.
		text1.setText(getString(R.string.log_protection_days, protectionDays));
		text2.setText(getString(R.string.log_total_count, totalCount));
		text3.setText(getString(R.string.log_call_demotes, type1Count));
		text4.setText(getString(R.string.log_sms_demotes, type6Count));
		text5.setText(getString(R.string.log_picture_uptakes, type3Count));
		text6.setText(getString(R.string.log_protected_item, protectedItemCount));
		text7.setText(getString(R.string.log_blocked_item, blockedItemCount));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has set the layout, so refreshCountViews can find its views.
		// Rereading here also picks up changes made while another tab was showing.
		loadCounts();
	}
}
