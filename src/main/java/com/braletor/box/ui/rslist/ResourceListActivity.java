/*
 * Shows a list of items taken from ExchangeViewManager and, when that list is null or empty on
 * resume, fetches it from the server. onResume shows the loading dialog and starts a
 * ResourceLoadTask thread with an HttpTask that reports back to this activity. onData decodes the
 * reply, stores the returned uid and passes the items to the handler, which refills the list. Item
 * clicks open a market page for the item only when marketEnabled is set.
 */
package com.braletor.box.ui.rslist;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.braletor.box.ExchangeViewManager;
import com.braletor.box.device.MessageInfo;
import com.braletor.box.http.HttpCallback;
import com.braletor.box.http.HttpTask;
import com.braletor.box.request.ColumnRequest;
import com.braletor.box.reply.ReplyParser;
import com.braletor.box.reply.ReplyResult;
import com.braletor.box.ui.AppListAdapter;
import com.braletor.box.util.ByteCodec;
import com.braletor.box.util.LogUploader;
import com.braletor.box.util.ResourceLookup;
import com.braletor.box.util.ServerConfig;
import com.braletor.box.util.StorageHelper;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import unnamed.EmptyScrollListener;
import unnamed.ResourceListHandler;
import unnamed.ResourceListRefreshTask;
import unnamed.ResourceLoadTask;

public class ResourceListActivity extends ListActivity implements DialogInterface.OnCancelListener, HttpCallback {

	private AppListAdapter adapter;
	public ArrayList resourceItems;
	public ArrayList pendingItems;
	private ListView listView;
	private View emptyView;
	private Dialog progressDialog = null;
	public boolean marketEnabled = false;
	
	/**
	 * Returns the adapter as the object the platform keeps across a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return adapter;
	}
	
	/**
	 * Cancelling the loading spinner drops the dialog reference and closes the activity instead of
	 * leaving an empty list on screen.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		progressDialog = null;
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(this, "layout",
				"plix_resource_item_list"));
		listView = (ListView) findViewById(android.R.id.list);
		resourceItems = ExchangeViewManager.getItems();
		// The intent extra wins, and the stored preference is used only when the extra is absent.
		marketEnabled = getIntent().getBooleanExtra("mIsAm", StorageHelper.getBooleanPref(this, "MISAM", false));
		itemCount = resourceItems.size();
		adapter = new AppListAdapter(this, resourceItems, listView, false,
				handler, marketEnabled);
		adapter.loadInstalledPackages(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MessageInfo item = (MessageInfo) listView
				.getItemAtPosition(position);
		// Clicks do nothing unless the market is there ("mIsAm", else the "MISAM" preference).
		if (item != null && marketEnabled) {
			// The click is logged with the item's URL before the market intent starts. Any
			// exception, including a failed start, falls through to a browser view of the same id.
			try {
				LogUploader.uploadLog(this, item.getUrl());
				Intent intent = LogUploader.createMarketIntent(item.getUrl());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Uri uri = Uri.parse("http://market.android.com/details?id="
						+ item.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	/**
	 * Only id 0 builds a dialog: an indeterminate spinner whose cancel goes to onCancel. Every
	 * other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 0) {
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setMessage(getString(ResourceLookup.getResourceId(this,
					"string", "plix_loading")));
			dlg.setIndeterminate(true);
			dlg.setOnCancelListener(this);
			this.progressDialog = dlg;
			dialog = dlg;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Installed packages are reloaded on every resume, so the adapter sees apps installed or
		// removed while the activity was paused.
		adapter.loadInstalledPackages(this);
		// A null or empty list triggers a network load on a background thread, with the spinner
		// shown first, and the reply comes back through onData.
		if (resourceItems == null || resourceItems.size() < 1) {
			showDialog(0);
			HttpTask http = new HttpTask(this, ServerConfig.getPlugUrl(), this);
			ColumnRequest request = new ColumnRequest(this);
			Thread thread = new Thread(new ResourceLoadTask(this, http, request));
			thread.start();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Acts only on HTTP status 200. Any other status, and any decoding or parsing failure, is
	 * dropped after printing the stack trace, so the list stays as it was.
	 */
	@Override
	public void onData(int ret, byte[] data) {
		if (200 == ret) {
			try {
				byte[] content = ByteCodec.stripHeader(data);
				byte[] unpacked = ByteCodec.unpack(content);
				Element doc = ReplyParser.parse(unpacked);
				ReplyResult result = new ReplyResult(doc);
				MessageInfo[] items = result.getItems();
				result.getServiceInfo();
				// The uid from the reply is kept both in the private preferences file and in the
				// static MessageInfo.uid, so the running process and later launches both have it.
				String uid = result.getServiceInfo().getUid();
				SharedPreferences prefs = getSharedPreferences(
						ServerConfig.SERVICE_KEY, MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(ServerConfig.UID, uid);
				editor.commit();
				MessageInfo.uid = uid;
				// A null item array keeps the old list. An empty array clears it. The list is
				// refilled on the UI thread, which the list view reads it on (handler message 4).
				if (items != null) {
					handler.obtainMessage(4, items).sendToTarget();
				}
				if (items == null || items.length == 0) {
					return;
				}

				// Message 1 and the beforeTime timestamp follow only when at least one item
				// arrived.
				handler.sendEmptyMessage(1);
				StorageHelper.saveLong(this, "beforeTime", System
						.currentTimeMillis());
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The other HttpCallback events are ignored, and only onData affects the screen.
	 */
	@Override
	public void onException(Exception ex) {
	}

	@Override
	public void onComplete(int from) {
	}

	@Override
	public void onStatus(int status) {
	}
	
	/**
	 * These static accessors take the activity as an argument and give code outside the class
	 * access to its private fields.
	 */
	public static AppListAdapter getAdapter(ResourceListActivity r) {
		return r.adapter;
	}

	public static void setLoading(ResourceListActivity r, boolean b) {
		r.loading = b;
	}

	public static ListView getListView(ResourceListActivity r) {
		return r.listView;
	}

	public static View getEmptyView(ResourceListActivity r) {
		return r.emptyView;
	}

	/**
	 * Paging starts at page 0 with a page size of 7, and itemCount is set from the initial list
	 * size in onCreate.
	 */
	private boolean loading = false;
	private int currentPage = 0;
	private int pageSize = 7;
	private int itemCount = 0;
	/**
	 * loadTask, scrollListener and handler are built with this during construction, before
	 * onCreate runs, so handler already exists when it is passed to the adapter.
	 */
	private Runnable loadTask = new ResourceListRefreshTask(this);
	AbsListView.OnScrollListener scrollListener = new EmptyScrollListener(this);
	Handler handler = new ResourceListHandler(this);
}
