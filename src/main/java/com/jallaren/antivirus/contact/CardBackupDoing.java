/*
 * Exports contacts to a vCard file behind a progress dialog and reports the outcome. startBackup
 * picks a temporary path and posts CardBackupStarter on uiHandler. Results come back through
 * onMessage, keyed on msg.arg1, which moves the temporary file to its final place, stores counts
 * and paths in the contact preferences and writes event logs. Result text reaches onCreateDialog
 * through the static dialogMessage, so it is set before each showDialog call.
 */
package com.jallaren.antivirus.contact;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.log.EventCodes;

public class CardBackupDoing extends ProgDlgActivity{
	
	/**
	 * Static, so the text is shared by every instance; onCreateDialog runs only on an id's first
	 * showDialog, so the text present then is the text that dialog shows.
	 */
	private static String dialogMessage = "";
	
	String storagePath = "";
	private String cardFilePath = "";
	/**
	 * Checked and reset to false in onCreate, so the storage-space prompt appears once each time
	 * the flag is set.
	 */
	public static boolean showPendingDialog = false;
	
	VcardExportTask backupTask = null;
	
	final void startBackup(){
		storagePath = ContactBackupUtils.getSdcardTempPath(this);
		
		// With an empty temporary path only the failure dialog is shown and no export is posted.
		if(TextUtils.isEmpty(storagePath)){
			DialogHelper.showMessageResWithListeners(CardBackupDoing.this,
					R.string.dialog_failed_accesswrite, 
					R.string.default_dialog_title, 
					new CardBackupExitClickListener(CardBackupDoing.this), 
					new CardBackupKeyListener(this));
		}else{

			pendingData = new ScanProgressDialog(this, R.string.card_export_title, this.uiHandler);
			pendingData.setContentVisibility(View.VISIBLE);
			pendingData.setTopIconResId(R.drawable.contacts_card_anime);
			pendingData.setBottomIconResId(R.drawable.contacts_card_icon);
			
			uiHandler.post(new CardBackupStarter(this));
		}
	}

	final void finishActivity(){
		finish();
	}
	
	private void saveBackupPath(){

		PrefsWrapper prefs = AppPrefs2.getInstance2(CardBackupDoing.this).contactPrefs;
		// CardRestoreDoing reads this stored path back from bpfile_card as its first choice of
		// restore file.
		prefs.setString(ContactBackupKey.bpfile_card, 
						cardFilePath);
		LogDatabase.writeTypeLog(14, "", 
								 getFilesDir().getPath());
	}
	
	final void exitActivity(){
		finish();
	}
	
	@Override
	protected void onMessage(Message msg) {
		// Sent to uiHandler before the switch, for every result code, including those that do
		// nothing else.
		CommonUtils.sendMessage(uiHandler, 10);

		switch(msg.arg1){
		case 38:
			break;
		case 30:
			// An empty or null result from renameToFinal takes the else branch below; the
			// temporary file is deleted either way.
			cardFilePath =  ContactBackupUtils.renameToFinal(CardBackupDoing.this, storagePath);		
			
			ContactBackupUtils.deleteFileIfExists(storagePath);
			
			if(!TextUtils.isEmpty(cardFilePath)){
				PrefsWrapper prefs = AppPrefs2.getInstance2(CardBackupDoing.this).contactPrefs;
				// msg.arg2 is stored as text, for example 120 becomes "120", and is also formatted
				// with the file path into the contact_confirm_backupcard message.
				prefs.setString(ContactBackupKey.contacts_storagecard, 
							Integer.toString(msg.arg2));
				saveBackupPath();
				dialogMessage = getString(R.string.contact_confirm_backupcard,
						msg.arg2, cardFilePath);
			}else{
				dialogMessage = getString(R.string.card_backup_doing_005f);
			}
			showDialog(30);
			
			// log the result
			AvLogWriter.writeLog(EventCodes.EVENT_2101, 
							"2", 
							"3", 
							Integer.toString(msg.arg2));
			break;
		case 27:
			LogDatabase.writeTypeLog(15, "", 
									 getFilesDir().getPath());
			
			dialogMessage = (String)msg.obj;
			showDialog(27);
			
			// log the result
			AvLogWriter.writeLog(EventCodes.EVENT_2101, 
							"2",
							"1", 
							"0");
			break;
		case 25:
			// The temporary file is removed and the activity finished before the toast; the toast
			// uses the application context, so it still shows after finish.
			ContactBackupUtils.deleteFileIfExists(storagePath);
			
			finishActivity();

			// Toast
			Toast noContactToast = Toast.makeText(getApplicationContext(),
											      R.string.contact_no_contact_say,
												  Toast.LENGTH_SHORT);
			noContactToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
			noContactToast.show();

			// log the result
			AvLogWriter.writeLog(EventCodes.EVENT_2101, 
							"2", 
							"2", 
							"0");
			break;
		case 34:
			LogDatabase.writeTypeLog(21, "", 
									 getFilesDir().getPath());
			
			dialogMessage = (String)msg.obj;
			showDialog(34);
			break;
		default:
			// Any unlisted code is placed into the contact_error_code_act text and shown under
			// dialog id 20.
			dialogMessage = getString( R.string.contact_error_code_act, msg.arg1);
			showDialog(20);
			break;
		}
	}


	@Override
	protected void onFinish() {
		if(backupTask != null){
			backupTask.cancel();
			backupTask = null;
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
			showDialog(R.string.dialog_space_not_enough);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		CardBackupStartClickListener eClickListener = new CardBackupStartClickListener(this);
		CardBackupConfirmClickListener confirmClickListener = new CardBackupConfirmClickListener(this);
		CardBackupBackKeyListener backkeyListener = new CardBackupBackKeyListener(this);
		CardBackupFinishClickListener hClikListener = new CardBackupFinishClickListener(this);
		
		Dialog dialog = null;
		AlertDialog.Builder builder = DialogHelper.createBuilder(this);
		
		switch (id) {
		case 30:	
			// Only dialog 30 uses the finish listener; ids 20, 27 and 34 build the same dialog
			// with the confirm listener.
			builder.setTitle(R.string.dialog_done)
			   .setMessage(dialogMessage)
			   .setPositiveButton(R.string.appbase_alert_btn_yes, hClikListener)
			   .setOnKeyListener(backkeyListener);
			dialog = builder.create();
			break;
		case 20:
		case 27:
			builder.setTitle(R.string.default_dialog_title)
				   .setMessage(dialogMessage)
				   .setPositiveButton(R.string.appbase_alert_btn_yes, confirmClickListener)
				   .setOnKeyListener(backkeyListener);
			dialog = builder.create();	
			break;
		case 34:
			builder.setTitle(R.string.default_dialog_title)
				   .setMessage(dialogMessage)
				   .setPositiveButton(R.string.appbase_alert_btn_yes, confirmClickListener)
				   .setOnKeyListener(backkeyListener);
			dialog = builder.create();	
			break;
		// The string resource id itself serves as the dialog id: yes goes to
		// CardBackupStartClickListener, no to CardBackupConfirmClickListener.
		case R.string.dialog_space_not_enough:
			builder.setTitle(R.string.default_dialog_title)
				   .setMessage(R.string.dialog_space_not_enough)
				   .setPositiveButton(R.string.appbase_alert_btn_yes, eClickListener)
				   .setNegativeButton(R.string.appbase_alert_btn_no, confirmClickListener)
				   .setOnKeyListener(backkeyListener);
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
			// Marks the activity as no longer in front and cancels any running export before the
			// default back handling runs.
			resumed = false;
			
			if(backupTask != null){
				backupTask.cancel();
				backupTask = null;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
