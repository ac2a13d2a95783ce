/*
 * Kills a list of processes in the background while a supplied ProgressDialog shows which one is
 * being handled, then toasts how many were cleaned and how much memory was freed. onPreExecute
 * sizes the dialog to the list and samples free memory; cleanInBackground calls
 * SystemUtil.killTask per item and publishes its index; updateProgress, on the UI thread, moves
 * the dialog, sets the message and calls the onItemCleaned hook; showResult samples free memory
 * again. The no-argument constructor leaves items, context and the dialog null, so a subclass
 * using it must set them before execute.
 */
package com.jallaren.antivirus.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.ArrayList;

public class CacheCleanTask extends AsyncTask<Void, Integer, Integer> {
	protected ArrayList items = null;
	protected Context context = null;
	protected int total = 0;
	protected ProgressDialog progressDialog = null;
	/**
	 * Free memory sampled just before cleaning starts; showResult divides it by 1024 * 1024 before
	 * comparing.
	 */
	private long initialSize;

	protected String getProgressMessage(int position) {
		// An empty message is shown if the format string or the item label cannot be read.
		String msg = "";
		try {
			String fmt = context.getString(R.string.fmt_process_cleaning);
			msg = String.format(fmt, ((AppProcessInfo) items.get(position)).label);
		} catch (Exception ex) {
			// ignore
		}
		return msg;
	}

	protected void onItemCleaned(AppProcessInfo item) {
		// override me, in main thread
	}

	protected void updateProgress(Integer... values) {
		progressDialog.setProgress(values[0].intValue());
		progressDialog.setMessage(getProgressMessage(values[0].intValue()));
		AppProcessInfo item = (AppProcessInfo) items.get(values[0].intValue());
		onItemCleaned(item);
	}

	protected Integer cleanInBackground(Void... params) {
		for (int i = 0; i < items.size(); i++) {
			AppProcessInfo item = (AppProcessInfo) items.get(i);
			SystemUtil.killTask(context, item);
			publishProgress(Integer.valueOf(i));
		}
		return items.size();
	}

	protected void showResult(Integer result) {
		try {
			progressDialog.dismiss();
		} catch (Exception ex) {
			// ignore
		}
		int count = items.size();

		// Each reading is cut to whole MiB before subtracting; example: 812 MiB after and 800 MiB
		// before give 12.
		long mem = SystemUtil.getAvailMemory(context) / (1024L * 1024L) - initialSize / (1024L * 1024L);
		// A zero or negative gain is still reported as 1 MiB.
		if (mem <= 0)
			mem = 1;
		// The count is the number of listed items, not the value returned from the background
		// step.
		String msg = context.getString(R.string.msg_task_cleaned, count, mem);

		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		items = null;
		progressDialog = null;
		context = null;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setProgress(0);
		progressDialog.setMax(total);
		progressDialog.show();
		initialSize = SystemUtil.getAvailMemory(context);
	}

	@Override
	protected Integer doInBackground(Void... v) {
		return cleanInBackground(v);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	public CacheCleanTask() {
	}

	public CacheCleanTask(Context context, ArrayList items, ProgressDialog dlg) {
		this.items = items;
		this.context = context;
		this.total = items.size();
		this.progressDialog = dlg;
	}
}
