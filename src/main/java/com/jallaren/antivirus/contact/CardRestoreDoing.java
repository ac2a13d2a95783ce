/*
 * Restores contacts from a vCard file behind a progress dialog and reports the result. When
 * showPendingDialog is set, onCreate takes the file path from the stored backup path or
 * ContactBackupUtils.getVcfPath and asks for confirmation. startRestore then checks the file and
 * posts RestoreFileLauncher on uiHandler. Results arrive in onMessage, keyed on msg.arg1; most
 * cases pass text through the static dialogMessage and show a dialog only while resumed is true.
 * After a restore, the final dialog offers the system contacts viewer when one can handle
 * ContactsQuery.CONTACTS_URI.
 */
package com.jallaren.antivirus.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.ScanProgressDialog;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.contact.vcard.ContactsQuery;

import java.io.File;

public class CardRestoreDoing extends ProgDlgActivity {

	private static String dialogMessage = "";

	/**
	 * Filled only in onCreate, and only when showPendingDialog was set.
	 */
	private String restoreFilePath = "";
	
	public static boolean showPendingDialog = false;
	
	VCardImporter restoreTask = null;

	final void startRestore() {
		File f = new File(restoreFilePath);
		// A missing or unreadable file ends in an alert naming the path, and no restore is posted.
		if (!f.exists() || !f.canRead()) {
			CardRestoreCloseClickListener clickListener = new CardRestoreCloseClickListener(CardRestoreDoing.this);
			CardRestoreBackKeyListener backkeyListener = new CardRestoreBackKeyListener(this);
			String message = getString(R.string.dialog_sdcard_file_not_exist, restoreFilePath);
			DialogHelper.showAlert(CardRestoreDoing.this, 
					message,
					R.string.default_dialog_title, 
					clickListener, 
					backkeyListener);
		}else{

			pendingData = new ScanProgressDialog(this, R.string.contact_restoring_title, uiHandler);
			pendingData.setContentVisibility(View.VISIBLE);
			pendingData.setTopIconResId(R.drawable.contacts_card_icon);
			pendingData.setBottomIconResId(R.drawable.contacts_card_anime);
			
			uiHandler.post(new RestoreFileLauncher(this, f));
		}
	}

	final void closeActivity() {
		
		// pendingData and dialog are inherited fields and stay null when no progress or message
		// dialog was made, hence the checks.
		if(pendingData != null){
			pendingData.dismiss();
		}
		if(dialog != null){
			dialog.dismiss();
		}
		
		finish();
	}

	final void openVcardViewer() {
		// finish runs before the viewer is started. If no app handles the contacts URI, the
		// exception's text is shown as a toast from the application context, since this activity
		// is already finishing.
		finish();

		try {
			Intent i = new Intent(Intent.ACTION_VIEW,
									ContactsQuery.CONTACTS_URI);
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast t = Toast.makeText(getApplicationContext(),
									 e.getLocalizedMessage(),
									 Toast.LENGTH_SHORT);
			t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
			t.show();
		}
	}

	final void exitActivity() {
		finish();
	}

	@Override
	protected void onMessage(Message msg) {
		CommonUtils.sendMessage(uiHandler, 10);

		switch (msg.arg1) {
		case 25:
			// Only this case cancels the task itself before closing; msg.arg2 is then reported in
			// the contact_restore_contact_finish toast.
			if (restoreTask != null) {
				restoreTask.cancel();
				restoreTask = null;
			}

			closeActivity();

			// Toast
			String s = getString(R.string.contact_restore_contact_finish, msg.arg2);
			Toast t = Toast.makeText(getApplicationContext(), s,
						Toast.LENGTH_SHORT);
			t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
			t.show();

			// log the result
			AvLogWriter.writeLog(EventCodes.EVENT_2102,
							"2",
							"2",
							Integer.toString(msg.arg2));
			break;
		case 27:
			ContactBackupUtils.logMessage(18, getFilesDir().getPath());
			dialogMessage = (String) msg.obj;
			// After back has set resumed to false, a late result is still logged but opens no
			// dialog.
			if(CardRestoreDoing.this.resumed){
				showDialog(27);
			}

			// log the result
			AvLogWriter.writeLog(EventCodes.EVENT_2102,
											"2",
											"1",
											"0");
			break;
		case 30:
			PrefsWrapper prefs = AppPrefs2.getInstance2(CardRestoreDoing.this).contactPrefs;
			prefs.setString(ContactBackupKey.contacts_storagecard,
					Integer.toString(msg.arg2));

			// show dialog
			int num = ContactBackupUtils.countContacts(CardRestoreDoing.this);
			Intent vcardIntent = new Intent(Intent.ACTION_VIEW,ContactsQuery.CONTACTS_URI);

			// onCreateDialog repeats this test for id 30, so the text chosen here matches the
			// buttons offered there: yes and no with a viewer, a single yes that exits without
			// one.
			if (ContactBackupUtils.isIntentResolvable(vcardIntent, CardRestoreDoing.this.getPackageManager())) {
				dialogMessage = getString(R.string.contact_restore_finish, msg.arg2, num);
			} else {
				dialogMessage = getString(R.string.contacts_restore_finish_ext,msg.arg2, num);
			}
			ContactBackupUtils.logMessage(17, getFilesDir().getPath());
			
			if(CardRestoreDoing.this.resumed){
				showDialog(30);
			}

			AvLogWriter.writeLog(EventCodes.EVENT_2102,
											"2",
											"3",
											Integer.toString(msg.arg2));
			break;
		case 35:
			ContactBackupUtils.logMessage(24, getFilesDir().getPath());
			dialogMessage = (String) msg.obj;
			if(CardRestoreDoing.this.resumed){
				showDialog(35);
			}
			break;
		case 38:
			break;
		default:
			dialogMessage = getString(R.string.contact_error_code_act, msg.arg1);
			if(CardRestoreDoing.this.resumed){
				showDialog(20);
			}
			break;
		}
	}

	@Override
	protected void onFinish() {
		if (restoreTask != null) {
			restoreTask.cancel();
			restoreTask = null;
		}
		super.onFinish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(showPendingDialog){
			showPendingDialog = false;
			dialogMessage = "";
			// The path saved by CardBackupDoing under bpfile_card comes first. If it is empty,
			// getVcfPath is tried; if that also returns nothing, the local error dialog is shown,
			// otherwise the find-backup-file prompt.
			restoreFilePath = AppPrefs2.getInstance2(CardRestoreDoing.this).contactPrefs.getString(ContactBackupKey.bpfile_card);
			
			if(TextUtils.isEmpty(restoreFilePath)){
				restoreFilePath = ContactBackupUtils.getVcfPath(this);
				if(TextUtils.isEmpty(restoreFilePath)){
					showDialog(R.string.contact_restore_local_error);
				}else{
					showDialog(R.string.contact_restore_find_storage_backupfile);
				}
			}else{
				showDialog(R.string.contact_restore_find_storage_backupfile);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every listener is built on each call, but only those set on the builder for the chosen
		// id are used.
		CardRestoreStartClickListener eClickListener = new CardRestoreStartClickListener(CardRestoreDoing.this);
		CardRestoreCancelClickListener cancelClickListener = new CardRestoreCancelClickListener(CardRestoreDoing.this);
		CardRestoreKeyListener keyListener = new CardRestoreKeyListener(CardRestoreDoing.this);
		CardRestoreViewerClickListener gClickListener = new CardRestoreViewerClickListener(CardRestoreDoing.this);
		CardRestoreExitClickListener hClickListener = new CardRestoreExitClickListener(CardRestoreDoing.this);
		
		Dialog dialog = null;
		AlertDialog.Builder builder = DialogHelper.createBuilder(CardRestoreDoing.this);

		switch (id) {
		case 30:
			
			builder.setTitle(R.string.menu_restore_contacts)
					.setMessage(dialogMessage);
			
			Intent vcardIntent = new Intent(Intent.ACTION_VIEW,ContactsQuery.CONTACTS_URI);
			
			// With a contacts viewer, yes opens it through CardRestoreViewerClickListener and no
			// exits; without one, the single yes button exits.
			if(ContactBackupUtils.isIntentResolvable(vcardIntent, CardRestoreDoing.this.getPackageManager())){
				builder.setPositiveButton(R.string.appbase_alert_btn_yes, gClickListener)
					   .setNegativeButton(R.string.appbase_alert_btn_no, hClickListener);
			}else{
				builder.setPositiveButton(R.string.appbase_alert_btn_yes, hClickListener);
			}
			
			builder.setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		case 20:
		case 27:
			builder.setTitle(R.string.default_dialog_title)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.appbase_alert_btn_yes,
							cancelClickListener)
					.setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		case 35:
			builder.setTitle(R.string.default_dialog_title)
			.setMessage(dialogMessage)
			.setPositiveButton(R.string.appbase_alert_btn_yes,
					cancelClickListener)
			.setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		case R.string.contact_restore_local_error:
			builder.setTitle(R.string.default_dialog_title)
					.setMessage(
							R.string.contact_restore_local_error)
					.setPositiveButton(R.string.appbase_alert_btn_yes,
							cancelClickListener).setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		case R.string.contact_restore_find_storage_backupfile:
			builder.setTitle(R.string.default_dialog_title)
					.setMessage(
							R.string.contact_restore_find_storage_backupfile)
					.setPositiveButton(R.string.appbase_alert_btn_yes,
							eClickListener)
					.setNegativeButton(R.string.appbase_alert_btn_no,
							cancelClickListener).setOnKeyListener(keyListener);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the activity as no longer in front, so results arriving later open no dialog,
			// and stops any running restore.
			resumed = false;
			
			if (restoreTask != null) {
				restoreTask.cancel();
				restoreTask = null;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
