/*
 * Lists the packages that SdScanTask gathers into items, shown through SdPackageListAdapter, and
 * offers per-row actions in a popup. onCreate builds the two popup actions, the progress dialog
 * and the adapter before it starts the task. It also registers a receiver for media mount, unmount
 * and removal events, which onDestroy unregisters. onItemAction records the row position and
 * anchor view and shows a PopupMenu with the reinstall and delete actions. A plain list click
 * shows the package name and version in a message dialog.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.PopupMenu;

import java.util.ArrayList;

public class PackageSDActivity extends ListActivity implements
		ItemActionListener {
	private ListView listView;
	ArrayList<PackageItem> items;
	SdPackageListAdapter adapter;
	private BroadcastReceiver mediaReceiver;
	ProgressDialog progressDialog;
	boolean busy;
	/**
	 * Index into items of the row whose popup was opened last, set by onItemAction before the
	 * popup is shown.
	 */
	int selectedPosition;

	SdScanTask loadTask;
	
	private ActionItem firstAction;
	private ActionItem secondAction;
	PopupMenu actionDialog;
	View anchorView;
	
	
	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, PackageSDActivity.class);
		return i;
	}

	/**
	 * Built once in onCreate and reused by every popup, so each PopupMenu shares these two
	 * ActionItem objects.
	 */
	private void initActions() {
		firstAction = new ActionItem();
		firstAction.setTitle(getString(R.string.operation_reinstall));
		firstAction.setIcon(getResources().getDrawable(
				R.drawable.pop_icon_repackage));
		firstAction.setClickListener(new ItemClickListener(this));

		secondAction = new ActionItem();
		secondAction.setTitle(getString(R.string.operation_delete_backuped));
		secondAction.setIcon(getResources().getDrawable(
				R.drawable.pop_icon_packagedelete));
		secondAction.setClickListener(new ConfirmDeleteClickListener(this));
	}
	
	@Override
	public void onItemAction(int position, View view) {
		this.selectedPosition = position;
		anchorView = view;
		// A new PopupMenu is anchored to the tapped view on each call.
		actionDialog = new PopupMenu(view);
		// Without braces this condition covers only the next addActionItem: reinstall is left out
		// for the one fixed package name, while delete is always added.
		if (!(((PackageItem) items.get(selectedPosition))
				.getPackageName().equals("com.melrelix.shield")))
		actionDialog.addActionItem(firstAction);
		actionDialog.addActionItem(secondAction);
		actionDialog.setAnimStyle(3);
		actionDialog.setOnDismissListener(new PopupDismissListener(this));
		actionDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.view_content_list);
		((TextView) findViewById(R.id.action_bar_title))
				.setText(R.string.operation_backuped_software);
		// items is created before the adapter that wraps it.
		items = new ArrayList();
		loadTask = new SdScanTask(this);
		initActions();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.view_msg_scanning_apk));
		listView = getListView();
		adapter = new SdPackageListAdapter(this, items);
		listView.setAdapter(adapter);
		// The task is started only after the progress dialog and the adapter exist.
		loadTask.execute(new Void[0]);
		mediaReceiver = new PackageSDReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, so without this scheme the filter would match none
		// of these actions.
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only in onCreate, so each instance unregisters exactly once
		// here.
		unregisterReceiver(mediaReceiver);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The item comes from the list view's adapter at the clicked position.
		PackageItem item = (PackageItem) getListView()
				.getItemAtPosition(position);
		// The format string receives the package name, version name and version code, in that
		// order.
		String pkgInfo = String.format(getString(R.string.view_pkg_version),
				item.getPackageName(), item.versionName, item.versionCode);
		DialogHelper.showMessage(this, pkgInfo,
				R.string.view_title_pkg_detail);
	}

}
