/*
 * Lists threat log entries from LogDatabase.getVirusLogs and lets the user delete them. It shares
 * the log_operate_activity_0049 layout with LogOperateActivity and passes list type 4 to
 * LogAdapter, so each row also shows its detail, number and summary views. Entries are reread on
 * every onResume. The clear item appears only while entries exist, and its OK button reaches
 * clearLogs through ThreatClearListener.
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

public class LogThreatActivity extends ListActivity implements View.OnClickListener {

	private LogAdapter logAdapter;
	private Vector threatLogs;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LogThreatActivity.class);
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

	private void loadLogs() {
		LogDatabase db = new LogDatabase();
		db.open(getFilesDir().getPath());
		threatLogs = db.getVirusLogs();
		db.close();

		logAdapter = new LogAdapter(this, threatLogs, 4);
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
		// Rebuilt every time the menu is about to show, so the clear item disappears once the list
		// is empty. threatLogs is null before the first onResume.
		menu.clear();
		if (threatLogs != null && threatLogs.size() > 0) {
            menu.add(0, 1, 0, R.string.log_clear_threat_log);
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
		ThreatClearListener l = new ThreatClearListener(this);
		DialogHelper.createBuilder(this).setTitle(R.string.log_clear_threat_log).setMessage(R.string.log_sure_to_clear)
				.setPositiveButton(R.string.dialog_ok, l).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	final void clearLogs() {
		LogDatabase db = new LogDatabase();
		db.open(getFilesDir().getPath());
		// Removes type 4 entries, which LogGuardActivity.clearLogs also deletes. loadLogs then
		// installs a new adapter over the reloaded vector.
		db.deleteLogs(4);
		db.close();
		loadLogs();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		threatLogs = null;
		logAdapter = null;
	}
}
