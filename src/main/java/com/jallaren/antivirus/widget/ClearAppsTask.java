/*
 * Runs an AsyncTask that kills a list of app processes one by one while a progress dialog names
 * the app being handled, then reports how much memory was freed. onPreExecute sizes and shows the
 * dialog and records available memory. The background loop kills each app and publishes its index.
 * Each progress update on the UI thread moves the dialog, rebuilds its message and calls the
 * onAppCleared hook. onPostExecute dismisses the dialog, shows a toast with the count and the
 * freed megabytes, finishes the widget activity and refreshes the widget.
 */
package com.jallaren.antivirus.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.ArrayList;

public class ClearAppsTask extends AsyncTask {
	protected ArrayList apps = null;
	protected Context context = null;
	protected int total = 0;
	protected ProgressDialog progressDialog = null;
	private long startTraffic;
	
	public ClearAppsTask() {
		
	}

	public ClearAppsTask(Context context, ArrayList apps,
			ProgressDialog progressDialog) {
		this.apps = apps;
		this.context = context;
		// total is fixed here and becomes the dialog's max. The no-argument constructor leaves
		// apps and the dialog null, so the callbacks below rely on this constructor.
		this.total = apps.size();
		this.progressDialog = progressDialog;
	}

	protected Integer clearAppsInBackground(Void... params) {
		for (int index = 0; index < apps.size(); index++) {
			SystemUtil.killTask(context, (AppProcessInfo) apps.get(index));
			// Publishing the index lets onProgressUpdated, on the UI thread, look up the same app
			// in apps.
			publishProgress(new Integer[] { index });
		}
		return apps.size();

	}

	protected String buildProgressMessage(int index) {
		String localString = "";
		String progressMessage = null;
		try {
			progressMessage = context
					.getString(R.string.clear_progress_message);
			String appName = ((AppProcessInfo) this.apps
					.get(index)).label;
			Object arrayOfObject[] = new Object[1];
			arrayOfObject[0] = appName;
			// Any failure, such as a missing string or a bad format, is swallowed, and the message
			// falls back to the empty string.
			localString = String.format(progressMessage, arrayOfObject);
		} catch (Exception localException) {

		}

		return localString;
	}

	protected void onAppCleared(AppProcessInfo appProcessInfo) {

	}

	protected void onClearFinished(Integer clearedCount) {
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		int appCount = apps.size();
		long afterTraffic = SystemUtil.getAvailMemory(this.context);
		// Both readings are truncated to whole megabytes before subtracting. For example, 310.9 MB
		// after and 300.2 MB before gives 310 - 300 = 10. If available memory dropped, the result
		// is negative and is clamped to 0.
		long freeSize = afterTraffic / (1024 * 1024) - startTraffic / (1024 * 1024);
		if(freeSize < 0){
			freeSize = 0;
		}
		String info = this.context.getString(R.string.widget_info_clear_end,
				appCount, freeSize);

		Toast.makeText(this.context.getApplicationContext(), info,
				Toast.LENGTH_SHORT).show();

		// Closes the widget activity if one is open and drops the static reference to it.
		if (CurrentNetAppWidget.currentActivity != null) {
			CurrentNetAppWidget.currentActivity.finish();
			CurrentNetAppWidget.currentActivity = null;
		}

        AvWidget.refreshWidget(this.context);
	}

	protected void onProgressUpdated(Integer[] values) {
		this.progressDialog.setProgress(values[0]);
		this.progressDialog
				.setMessage(buildProgressMessage(values[0]));
		// The hook runs on the UI thread after the dialog update, so subclasses can change
		// adapters from it.
		onAppCleared((AppProcessInfo) this.apps.get(values[0]));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		// The raw-typed AsyncTask hands over an Object array. The cast succeeds when the caller
		// passed a Void array, as execute(new Void[0]) does.
		return this.clearAppsInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.onClearFinished((Integer)result);
		
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setProgress(0);
		progressDialog.setMax(total);
		progressDialog.show();
		// Taken before any app is killed, as the baseline for the freed-memory figure in
		// onClearFinished.
		startTraffic = SystemUtil.getAvailMemory(this.context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object[] values) {
		this.onProgressUpdated((Integer[]) values);
		
	}

}
