/*
 * Contact backup hub screen. On each resume it shows the signed-in account, the number of contacts
 * on the device and, when a server backup count is stored, that count and the last backup date,
 * then logs and reports these figures. Row clicks, the options menu and a fling detector route to
 * server backup or restore, SD card backup or restore, auto-backup and a declaration page. Server
 * actions and auto-backup need the static ContactBackupUtils.account. When it is empty they open
 * ContactAccountLogin with a session extra instead, and backup and restore also set a public
 * static pending flag.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.contact.vcard.ContactsQuery;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.File;

public class ContactGuide extends Activity {
	CheckBox autoBackupCheck;

	private TextView titleView;

	private TextView accountNameView;

	private TextView contactCountView;

	private TextView backupTimeView;

	private TextView networkCountView;

	private RelativeLayout firstRow;

	private RelativeLayout secondRow;

	private RelativeLayout thirdRow;

	private RelativeLayout fourthRow;

	private RelativeLayout fifthRow;

	private TextView tipView;

	private LinearLayout backupInfoLayout;

	private GestureDetector gestureDetector = null;

	/**
	 * Set when a server backup was requested without an account and the login screen was opened
	 * instead; cleared once the backup is started directly.
	 */
	public static boolean pendingBackup = false;

	public static boolean pendingRestore = false;

	final void openServerBackup() {
		if (TextUtils.isEmpty(ContactBackupUtils.account)) {
			pendingBackup = true;
			Intent intent = new Intent(this, ContactAccountLogin.class);
			// Session 1 marks a login opened for backup, 2 one opened for restore and 3 one opened
			// for auto-backup.
			intent.putExtra("session",
				1);
			startActivity(intent);
		} else {
			pendingBackup = false;
			// needsRestart is set on the target's static field before the activity is started, so
			// the flag is already in place when it is created.
			ServerBackupDoing.needsRestart = true;
			startActivity(new Intent(this, ServerBackupDoing.class));
		}
	}

	final void openServerRestore() {
		if (TextUtils.isEmpty(ContactBackupUtils.account)) {
			pendingRestore = true;
			Intent intent = new Intent(this, ContactAccountLogin.class);
			intent.putExtra("session",
				2);
			startActivity(intent);
		} else {
			pendingRestore = false;
			ServerRestoreDoing.needsRestart = true;
			startActivity(new Intent(this, ServerRestoreDoing.class));
		}
	}

	final void openDeclareNote() {
		Intent intent = new Intent(this, DeclareNote.class);
		intent.putExtra("webview_type",
			2);
		startActivity(intent);

		AvLogWriter.writeLog(EventCodes.EVENT_2108);
	}

	final void openAccountAdmin() {
		startActivity(new Intent(this, AccountAdminGuide.class));
		AvLogWriter.writeLog(EventCodes.EVENT_2103);
	}

	private void openCardRestore() {
		File sdcardFile = new File("/sdcard");
		// The SD card must exist as a readable directory at the fixed /sdcard path; otherwise
		// contact_guide_0060 is shown.
		if (sdcardFile.exists() && sdcardFile.isDirectory() && sdcardFile.canRead()) {
			String path = AppPrefs2.getInstance2(this).contactPrefs.getString(ContactBackupKey.bpfile_card);
			// Restore goes ahead if either a stored bpfile_card path or a vcf path from
			// ContactBackupUtils is non-empty; with neither, contact_guide_0042 is shown.
			if (!TextUtils.isEmpty(path)
				|| !TextUtils.isEmpty(ContactBackupUtils.getVcfPath(this))) {
				CardRestoreDoing.showPendingDialog = true;
				startActivity(new Intent(this, CardRestoreDoing.class));
			} else {
				DialogHelper.showMessageRes(this, R.string.contact_guide_0042, R.string.cloud_monitor_virus_tip_0000);
			}
		} else {
			DialogHelper.showMessageRes(this,
				R.string.contact_guide_0060, R.string.cloud_monitor_virus_tip_0000);
		}
	}

	private void openCardBackup() {
		File sdcardFile = new File("/sdcard");
		if (sdcardFile.exists() && sdcardFile.isDirectory() && sdcardFile.canRead()) {
			CardBackupDoing.showPendingDialog = true;
			startActivity(new Intent(this, CardBackupDoing.class));
		} else {
			DialogHelper.showMessageRes(this,
				R.string.contact_guide_0060, R.string.cloud_monitor_virus_tip_0000);
		}
	}

	final void toggleAutoBackup() {
		// Without an account the checkbox and the preference are forced off and login is opened
		// with session 3, so auto-backup can only be switched on once signed in.
		if (TextUtils.isEmpty(ContactBackupUtils.account)) {
			autoBackupCheck.setChecked(false);
			AppPrefs2.getInstance2(this).contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, false);
			Intent intent = new Intent(this, ContactAccountLogin.class);
			intent.putExtra("session",
				3);
			startActivity(intent);
			AvLogWriter.writeLog(EventCodes.EVENT_2110);
		} else {
			// Flips the preference and the checkbox together; only turning it on is logged.
			if (autoBackupCheck.isChecked()) {
				AppPrefs2.getInstance2(this).contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, false);
				autoBackupCheck.setChecked(false);
			} else {
				AppPrefs2.getInstance2(this).contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, true);
				autoBackupCheck.setChecked(true);
				AvLogWriter.writeLog(EventCodes.EVENT_2109);
			}
		}
	}

	private void setupAutoBackupListener() {
		// Called from onResume after the checkbox is restored, so on the first resume that
		// restoring setChecked reaches no listener, while later resumes replace the listener set
		// earlier.
		autoBackupCheck
			.setOnCheckedChangeListener(new AutoBackupCheckListener(this));
	}

	/*************************************
	 * 
	 * Framework methods
	 * 
	 *************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_guide_002c);

		titleView = (TextView) findViewById(R.id.banner_title_view);
		titleView.setText(R.string.contact_guide_0066);

		accountNameView = (TextView) findViewById(R.id.account_name_view);
		contactCountView = (TextView) findViewById(R.id.contact_count_view);
		backupTimeView = (TextView) findViewById(R.id.backup_time_view);
		networkCountView = (TextView) findViewById(R.id.network_count_view);
		backupInfoLayout = (LinearLayout) findViewById(R.id.backup_info_layout);
		thirdRow = (RelativeLayout) findViewById(R.id.backup_option_3);

		tipView = (TextView) findViewById(R.id.contact_web_url);
		thirdRow.setOnClickListener(new ContactGuideThirdClickListener(this));

		fourthRow = (RelativeLayout) findViewById(R.id.auto_backup_option_4);
		fourthRow.setOnClickListener(new ContactGuideFourthClickListener(this));

		firstRow = (RelativeLayout) findViewById(R.id.backup_option_1);
		firstRow.setOnClickListener(new ContactGuideFirstClickListener(this));

		secondRow = (RelativeLayout) findViewById(R.id.backup_option_2);
		secondRow
			.setOnClickListener(new ContactGuideSecondClickListener(this));

		fifthRow = (RelativeLayout) findViewById(R.id.declare_option_5);
		fifthRow.setOnClickListener(new ContactGuideFifthClickListener(this));
		autoBackupCheck = (CheckBox) findViewById(R.id.auto_backup_check);
		// Flings are detected only from the events that onTouchEvent passes in.
		gestureDetector = new GestureDetector(new ContactGuideFlingListener(
			this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact_guide_0003, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.cb_backup_to_sdcard:
			openCardBackup();
			break;
		case R.id.cb_restore_from_sdcard:
			openCardRestore();
			break;
		case R.id.cb_declaration:
			openDeclareNote();
			break;
		case R.id.cb_help_and_feedback:
			CommonUtils.openFeedbackPage(this);
			break;
		default:
			// Unknown items return false so the menu item is reported as not handled.
			return false;
		}
		return true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		PrefsWrapper prefs = AppPrefs2.getInstance2(this).contactPrefs;
		// Both default to "0", the same value ContactAccountSwitch writes when no backup
		// information came back.
		String con_network = prefs.getString(ContactBackupKey.contacts_network, "0");
		String con_backup = prefs.getString(ContactBackupKey.contacts_backup_time, "0");
		String state = "";

		if (TextUtils.isEmpty(ContactBackupUtils.account)) {
			accountNameView.setText(R.string.contact_guide_018c);
			state = "0";
		} else {
			accountNameView.setText(ContactBackupUtils.account);
			state = "1";
		}
		// Auto-backup stays on only if the preference is set and an account exists; otherwise the
		// preference is rewritten to false, so a stored true without an account is cleared.
		if (AppPrefs2.getInstance2(this).contactPrefs.getBoolean(ContactBackupKey.need_auto_backup, false)
			&& !TextUtils.isEmpty(ContactBackupUtils.account)) {
			autoBackupCheck.setChecked(true);
		} else {
			autoBackupCheck.setChecked(false);
			AppPrefs2.getInstance2(this).contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, false);
		}
		setupAutoBackupListener();

		String[] columns = { Contacts._ID };
		Cursor cursor = getContentResolver().query(
			ContactsQuery.CONTACTS_URI, columns, null, null, null);
		if (null == cursor) {
			Uri uri = Uri.parse("content://contacts/people");
			cursor = getContentResolver().query(uri, columns, null, null, null);
		}

		int count = 0;
		// The count shows " 0" when no cursor is obtained or it has no rows; otherwise getCount
		// gives the row number, so 42 contacts display as " 42".
		contactCountView.setText(" 0");
		if (null != cursor) {
			cursor.moveToFirst();
			count = cursor.getCount();
			if (count > 0) {
				contactCountView.setText(" " + Integer.toString(count));
			}
			cursor.close();
		}

		if (con_network.equals("0")) {
			networkCountView.setText(" 0");
		} else {
			networkCountView.setText(" " + con_network);
		}

		if (con_network.equals("0")) {
			backupInfoLayout.setVisibility(View.GONE);
		} else {
			// Only the part before the first space of the stored backup time is shown; a value
			// with no space is shown whole.
			String time = con_backup.split(" ")[0];
			backupTimeView.setText(" " + time);
			backupInfoLayout.setVisibility(View.VISIBLE);
		}

		// The web URL is inserted into the tip string, which is parsed as HTML, and
		// LinkMovementMethod makes its links clickable.
		String tip_text = getString(R.string.contact_guide_0190,
			new Object[] { ContactBackupUtils.buildWebUrl(this) });
		tipView.setText(Html.fromHtml(tip_text));
		tipView.setMovementMethod(LinkMovementMethod.getInstance());

		String countString = String.valueOf(count);
		// state is "1" with an account and "0" without; the same three values go to both the event
		// report and the log.
		EventCodes.reportEventWithThreeValues(
			EventCodes.EVENT_2100, state, countString, con_network);
		AvLogWriter.writeLog(EventCodes.EVENT_2100, state, countString,
			con_network);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every touch, but returning false reports the event as not consumed.
		gestureDetector.onTouchEvent(event);
		return false;
	}
}
