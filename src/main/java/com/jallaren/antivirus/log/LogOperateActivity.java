/*
 * Lists operation log entries from LogDatabase.getTypeLogs and lets the user delete them. Each
 * onResume reopens the database, rereads the entries and installs a fresh LogAdapter with list
 * type 5, so rows use the compact layout. The clear menu item appears only while entries exist.
 * Its confirm dialog's OK button goes to a LogClearListener built on this activity.
 */
package com.jallaren.antivirus.log;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

import java.util.Vector;

public class LogOperateActivity extends ListActivity implements View.OnClickListener {

	private LogAdapter logAdapter;
	private Vector operateLogs;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LogOperateActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.log_operate_activity_0049);
		initViews();

		// setting orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void initViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadLogs();
	}

	/**
	 * Replaces both the vector and the adapter on each call rather than updating them in place.
	 */
	private void loadLogs() {
		LogDatabase db = new LogDatabase();
		db.open(getFilesDir().getPath());
		operateLogs = db.getTypeLogs();
		db.close();

		logAdapter = new LogAdapter(this, operateLogs, 5);
		setListAdapter(logAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to show, so clearing and rebuilding it lets the item
		// vanish once the list is empty. The null check covers the time before loadLogs has run
		// and after onDestroy.
		menu.clear();
		if (operateLogs != null && operateLogs.size() > 0) {
			menu.add(0, 1, 0, R.string.log_clear_operation_log);
		}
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
		LogClearListener l = new LogClearListener(this);
		DialogHelper.createBuilder(this).setTitle(R.string.log_clear_operation_log).setMessage(R.string.log_sure_to_clear)
				.setPositiveButton(R.string.dialog_ok, l).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	final void clearLogs() {
		LogDatabase db = new LogDatabase();
		db.open(getFilesDir().getPath());
		// Deletes type 5 only and leaves other log types alone. loadLogs then reads the now-empty
		// set and installs a new adapter.
		db.deleteLogs(5);
		db.close();

		operateLogs.clear();
		loadLogs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logAdapter = null;
		operateLogs = null;
	}
}
