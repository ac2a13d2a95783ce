/*
 * Lists backed-up app packages read from a "romapp" or "nonromapp" folder under
 * PackageOperations.backupDir, and lets the user act on them. Two intent extras choose the
 * behaviour: BackupedType picks the folder, and BackupMode picks the screen. Mode 0 only shows the
 * list and offers options-menu items, while modes 1 and 2 show an action button that leads to
 * different confirm dialogs. Data is loaded by LoadBackupedTask into the adapter. Two receivers
 * are registered in onCreate and unregistered in onDestroy: one reloads the list on a
 * "BackupListRefreshRequest" broadcast, and the other reacts to storage mount and unmount events.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.PopupMenu;

import java.util.ArrayList;

/**
 * PackageBackupedActivity shows the package list of backuped packages.
 */
public class PackageBackupedActivity extends ListActivity implements View.OnClickListener, ItemActionListener {
	
	Context context;
	PackageListAdapter adapter;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	BackupTask dataHelper;
	
	/**
	 * Empty when the adapter is built; the rows are added later by LoadBackupedTask.
	 */
	ArrayList<PackageItem> items;
	/**
	 * backupedType is 0 for the non-ROM folder and 1 for the ROM folder; backupMode is 0, 1 or 2,
	 * and any missing extra defaults to 0.
	 */
	int backupMode, backupedType, selectedPosition;
	Button actionButton;
	View emptyView, anchorView;
	Handler handler;
	
	private IntentFilter refreshFilter;  
	private BroadcastReceiver refreshReceiver; 
	private BroadcastReceiver mediaReceiver;
	
	// Popup menu shown for a list item
	PopupMenu m_popupMenu; 
	private ActionItem m_firstAction;
	private ActionItem m_secondAction;
	
    /**
     * The action string matches refreshFilter, so sending this intent makes a running instance
     * reload its list.
     */
    public static Intent createRefreshIntent() {
    	return new Intent("BackupListRefreshRequest");
    }
	
	/**
	 * No BackupMode extra is set, so the screen opens in view-only mode 0.
	 */
	public static Intent createRomIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageBackupedActivity.class);
		intent.putExtra("BackupedType", 1);
		return intent;
	}

	public static Intent createNonRomIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageBackupedActivity.class);
		intent.putExtra("BackupedType", 0);
		return intent;
	}
	
	/**
	 * The mode must be set on the adapter before the data load starts, and the adapter must exist
	 * before loadBackupedPackages, which clears it.
	 */
	private void setupAdapter() {
		adapter = new PackageListAdapter(this, this, items);
		
		adapter.setMode(backupMode);
		setListAdapter(adapter);
		
		loadBackupedPackages();
	}
	
	private void initMenuActions() {
		m_firstAction = new ActionItem();
		m_firstAction.setTitle(getString(R.string.package_backuped_activity_00f7));
		m_firstAction.setIcon(getResources().getDrawable(R.drawable.package_backuped_activity_0180));
		m_firstAction.setClickListener(new ConfirmClickListener(this));

		m_secondAction = new ActionItem();
		m_secondAction.setTitle(getString(R.string.package_backuped_activity_00f8));
		m_secondAction.setIcon(getResources().getDrawable(R.drawable.package_backuped_activity_01d2));
		m_secondAction.setClickListener(new ConfirmDeleteListener(this));
	}	
	
    /**
     * Broadcasts the adapter's current row count under "updatebackupedpackagecount" with the extra
     * "updateCount".
     */
    final void sendCountUpdate() {
		Intent intent = new Intent("updatebackupedpackagecount");
		intent.putExtra("updateCount", adapter.getCount());
		sendBroadcast(intent);
	}
	
	
	/**
	 * Used in mode 1; the message holds the number of checked items, and the two listeners handle
	 * confirm and cancel.
	 */
	private void showFirstConfirm() {
		DialogHelper.showConfirm(
				this, String.format(getString(R.string.package_backuped_activity_0115), adapter.getCheckedItems().size()),
				R.string.action_dialog_listener_00fd, new StartBackupListener(this), new DismissClickListener(this));
	}
	
	/**
	 * Used in mode 2, with its own message and its own confirm and cancel listeners.
	 */
	private void showSecondConfirm() {
		DialogHelper.showConfirm(
				this, String.format(getString(R.string.package_backuped_activity_0117), adapter.getCheckedItems().size()),
				R.string.action_dialog_listener_00fd, new BackupConfirmListener(this), new BackupDialogCancelListener(this));
	}
	
	@Override
	public void onItemAction(int position, View anchorView) {
		selectedPosition = position;
		this.anchorView = anchorView;
		m_popupMenu = new PopupMenu(anchorView);
		m_popupMenu.addActionItem(m_firstAction);
		m_popupMenu.addActionItem(m_secondAction);
		m_popupMenu.setAnimStyle(3);
		m_popupMenu.setOnDismissListener(new MenuDismissListener(this));
		m_popupMenu.show();
	}	

	public void loadBackupedPackages() {
		// For example, backupedType 1 gives the path backupDir + "/romapp", and any value other
		// than 0 also maps to "romapp".
		String backupDir = PackageOperations.backupDir;
		String subDir = (backupedType == 0) ? "nonromapp" : "romapp";
		
		String path = backupDir + "/" + subDir;
		// The old rows are cleared first, so repeated loads do not stack duplicates while the task
		// runs.
		adapter.clearItems();
		LoadBackupedTask task = new LoadBackupedTask(this);
		task.setPath(path);
		task.execute();
	}

	@Override
	public void onClick(View v) {
		// Only the action button is handled, and only in modes 1 and 2; in mode 0 the button is
		// hidden and a click does nothing.
		switch (v.getId()) {
		case R.id.package_autoboot_activity_0196:
			switch (backupMode) {
			case 1:
				showFirstConfirm();
				break;
				
			case 2:
				showSecondConfirm();
				break;
			}
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.package_backuped_activity_005b);
		
		Intent intent = getIntent();
		
		context = this;
		backupedType = intent.getIntExtra("BackupedType", 0);
		backupMode = intent.getIntExtra("BackupMode", 0);
		items = new ArrayList();
		
		actionButton = (Button) findViewById(R.id.package_autoboot_activity_0196);
		TextView headText = (TextView) findViewById(R.id.head_title);

		if (backupedType == 1) {
			headText.setText(R.string.package_backuped_activity_00f4);
		} else {
			headText.setText(R.string.package_backuped_activity_00ed);
		}
		
		actionButton.setOnClickListener(this);

		switch (backupMode) {
		case 0:
			// In view-only mode the view with this id and the action button are hidden.
			findViewById(R.id.package_backuped_activity_00d1).setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			break;
			
		case 1:
			actionButton.setText(R.string.package_backuped_activity_00fb);
			// In modes 1 and 2 the button starts disabled.
			actionButton.setEnabled(false);
			AvLogWriter.writeLog(EventCodes.EVENT_2713);
			break;
			
		case 2:
			actionButton.setText(R.string.package_backuped_activity_00fc);		
			actionButton.setEnabled(false);
			break;
		}

		handler = new RefreshHandler(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.apk_info_activity_025d));
		progressDialog.setOnKeyListener(new MenuKeyListener(this));
		
		initMenuActions();
		
		// Assigned before setupAdapter, because that call starts loading data into the list.
		emptyView =  (View) findViewById(R.id.package_backuped_activity_0193);
		setupAdapter();
		
		refreshFilter = new IntentFilter();  
		refreshFilter.addAction("BackupListRefreshRequest");  
		refreshReceiver = new UpdateReceiver(this);  
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(refreshReceiver, refreshFilter); 
		
		mediaReceiver = new RefreshReceiver(this);
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, so the filter must declare the "file" data scheme to
		// match them.
		mediaFilter.addDataScheme("file"); 
		
		registerReceiver(mediaReceiver, mediaFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		// Only mode 0 gets menu items; in the ROM view the SD-card item and the autoboot item are
		// removed.
		switch (backupMode) {
		case 0:
			inflater.inflate(R.menu.package_backuped_activity_0006, menu);
			if (backupedType == 1) {
				menu.removeItem(R.id.package_backuped_activity_043f);
				menu.removeItem(R.id.package_backuped_activity_0440);
			}
			break;
		}
		
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(mediaReceiver);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		if (adapter != null) {
			PackageItem item =adapter.getItem(position);
	        String []filePath = new String[2];
	        filePath[0] = item.getPath();
	        // Drops the last four characters to get a second path beside the file; for example,
	        // "/b/app.apk" gives "/b/app". A path shorter than four characters would throw here.
	        filePath[1] = filePath[0].substring(0, filePath[0].length() - 4);
	        
			// The size shown is the total for both paths.
			long size = PackageOperations.getTotalSize(filePath);
			DialogHelper.showMessage(this, 
					String.format(getString(R.string.package_backuped_activity_011e), item.getName(),
						Formatter.formatFileSize(this, size), filePath[0]),
					R.string.package_backuped_activity_011c);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
	    Intent intent;
		switch (item.getItemId()) {
		// The backup and restore items reopen this screen for the same folder, in mode 1 or mode
		// 2.
		case R.id.package_backuped_activity_043d:
			intent = new Intent();
			intent.setClass(this, PackageBackupedActivity.class);
			intent.putExtra("BackupedType", backupedType);
			intent.putExtra("BackupMode", 1);
			startActivity(intent);
			break;

		case R.id.package_backuped_activity_043e:
			intent = new Intent();
			intent.setClass(this, PackageBackupedActivity.class);
			intent.putExtra("BackupedType", backupedType);
			intent.putExtra("BackupMode", 2);
			startActivity(intent);
			break;
			
		case R.id.package_backuped_activity_043f:
			startActivity(PackageSDActivity.createIntent(this));
			break;

		case R.id.package_backuped_activity_0440:
			startActivity(PackageAutobootActivity.createIntent(this));
			break;
		}
	
		// Returns true for every item, including ids it does not handle.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // If an alert dialog is still showing on resume, it is dismissed and then shown again.
        if (alertDialog != null && alertDialog.isShowing()) {
        	alertDialog.dismiss();
        	alertDialog.show();
        }
	}
}
