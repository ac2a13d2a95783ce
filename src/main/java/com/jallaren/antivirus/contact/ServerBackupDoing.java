/*
 * Uploads the phone's contacts as a vCard to the backup server and reports the result in dialogs.
 * startBackup shows a progress dialog and posts ServerBackupStarter. Later steps arrive as
 * messages that onMessage sorts by arg1: cases 30 and 33 set contactCount and the "_final" upload
 * name, and cases 33 and 42 send the upload request. The ContactTransferClient was built with this
 * activity as its TransferCallback, so progress and the outcome come back through onLengthKnown,
 * onProgress, onStateChanged and onServerError. Dialog texts travel through the static
 * dialogMessage, which must be set before showDialog because onCreateDialog reads it.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.ScanProgressDialog;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.request.ContactTransferClient;
import com.jallaren.antivirus.request.TransferCallback;

import java.util.Calendar;

public class ServerBackupDoing extends ProgDlgActivity implements TransferCallback {

    /**
     * Set to the newest instance at the end of onCreate. The exit paths finish it and then set it
     * to null, so a later exit does not finish it a second time.
     */
    public static Activity activeInstance = null;
    /**
     * Checked and cleared once in onCreate. When it is set, the screen opens with dialog 41.
     */
    public static boolean needsRestart = false;
    /**
     * Static, so all instances share it. Each path stores its text here just before showDialog,
     * and onCreateDialog reads it when it builds dialogs 20, 27, 30, 34 and 36.
     */
    private static String dialogMessage = "";
    /**
     * Base path from ContactBackupUtils.getNetworkUpPath. The upload name is this path plus
     * "_final"; for example, "b" gives "b_final".
     */
    String backupFileBase;
    private ContentValues requestParams;
    String uploadFileName;
    private ContactTransferClient networkTask;
    private PrefsWrapper prefs;
    VcardExportTask workerTask;
    /**
     * Number of contacts in the backup, taken from arg2 of message 30 or 33. It is saved to prefs,
     * shown in the success text and written to the event log.
     */
    private int contactCount;

    public ServerBackupDoing() {
        backupFileBase = "";
        uploadFileName = "";
        networkTask = null;
        workerTask = null;
        contactCount = 0;
    }

    /**
     * Failure path shared by onServerError, onStateChanged and several onMessage cases. It cancels
     * any transfer, posts code 10 to uiHandler, and shows dialog 27 with the given text.
     */
    private void showErrorDialog(String message) {
        if (networkTask != null) {
            networkTask.cancel();
        }

        CommonUtils.sendMessage(uiHandler, 10);
        ServerBackupDoing.dialogMessage = message;
        showDialog(27);
    }


    /**
     * Fills the upload request and starts it on networkTask as request kind 901. Callers catch any
     * exception from it and show the error dialog instead.
     */
    private void uploadContacts() {
        // The same ContentValues is reused for every request, so it is cleared first; otherwise a
        // key from an earlier request would be sent again.
        requestParams.clear();
        requestParams.put("IMEI", CommonUtils.getImei(this));
        requestParams.put("IMSI", CommonUtils.getImsi(this));
        requestParams.put("ContentType", "AV_VCARD");
        requestParams.put("Username", prefs.getString(ContactBackupKey.user));
        requestParams.put("Password", prefs.getSecureString(ContactBackupKey.password));
        // IsAutoBackup is always false from this screen. UploadFileName is whatever case 30 or 33
        // last set, because case 42 does not set it.
        requestParams.put("IsAutoBackup", Boolean.valueOf(false));
        requestParams.put("UploadFileName", uploadFileName);
        requestParams.put("UID", UserInfoHelper.getUid(this));
        networkTask.start(901, requestParams);
    }

    /**
     * Starts a backup only when getNetworkUpPath returns a non-empty path. Otherwise it shows a
     * message formatted with that path and does nothing more.
     */
    final void startBackup() {
        backupFileBase = ContactBackupUtils.getNetworkUpPath(this);
        if (!TextUtils.isEmpty(backupFileBase)) {
            // pendingData is replaced with a new dialog for this run. The posted
            // ServerBackupStarter runs later from uiHandler's queue, after startBackup has
            // returned.
            pendingData = new ScanProgressDialog(this, R.string.server_backup_doing_01bd, uiHandler);
            pendingData.setContentVisibility(View.VISIBLE);
            pendingData.setTopIconResId(R.drawable.server_backup_doing_0003);
            pendingData.setBottomIconResId(R.drawable.server_backup_doing_0002);
            pendingData.setStatusVisibility(View.VISIBLE);
            uiHandler.post(new ServerBackupStarter(this));
        } else {
            String errinfo = getString(R.string.server_backup_doing_0054, new Object[]{backupFileBase});
            DialogHelper.showMessage(this, errinfo, R.string.cloud_monitor_virus_tip_0000);
        }
    }

    /**
     * Finishes this activity and, if set, the saved activeInstance, then dismisses the progress
     * dialog and the current dialog. The null checks let it run even when neither dialog was ever
     * created.
     */
    final void closeAll() {
        finish();
        if (activeInstance != null) {
            activeInstance.finish();
            activeInstance = null;
        }
        if (pendingData != null) {
            pendingData.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Switches to the upload phase. It builds the upload progress dialog, posts code 6, then
     * queues a message with what 12, arg1 33 and contactCount in arg2. onMessage case 33 turns
     * that message into the upload request.
     */
    final void startUploadTask() {
        pendingData = new ScanProgressDialog(this, R.string.server_backup_doing_01be, uiHandler);
        pendingData.setContentVisibility(View.VISIBLE);
        pendingData.setTopIconResId(R.drawable.server_backup_doing_0003);
        pendingData.setBottomIconResId(R.drawable.server_backup_doing_0002);
        pendingData.setStatusVisibility(View.VISIBLE);
        CommonUtils.sendMessage(uiHandler, 6);
        Message message = new Message();
        message.what = 12;
        message.arg1 = 33;
        message.arg2 = contactCount;
        uiHandler.sendMessage(message);
    }

    /**
     * Sets need_auto_backup, then exits like closeAll but without dismissing any dialogs.
     */
    final void markAutoBackupAndExit() {
        prefs.setBoolean(ContactBackupKey.need_auto_backup, Boolean.valueOf(true));
        finish();
        if (activeInstance != null) {
            activeInstance.finish();
            activeInstance = null;
        }
    }

    /**
     * Exit path after a successful backup. On the first call, is_first_backup reads true (its
     * default); if need_auto_backup is still false, dialog 37 is shown instead of exiting.
     * is_first_backup is then set false either way, so later calls simply finish. Example: a first
     * run with no auto backup set shows dialog 37, and the next run finishes at once.
     */
    final void handleFirstBackupExit() {
        if (prefs.getBoolean(ContactBackupKey.is_first_backup, Boolean.valueOf(true))) {
            if (!prefs.getBoolean(ContactBackupKey.need_auto_backup, Boolean.valueOf(false))) {
                showDialog(37);
            } else {
                finish();
                if (activeInstance != null) {
                    activeInstance.finish();
                    activeInstance = null;
                }
            }
            prefs.setBoolean(ContactBackupKey.is_first_backup, Boolean.valueOf(false));

        } else {
            finish();
            if (activeInstance != null) {
                activeInstance.finish();
                activeInstance = null;
            }
        }
    }

    // state 10: upload finished, state 8: server storage full
    @Override
    public void onStateChanged(int kind, int state) {
        networkTask.cancel();
        // evtString1 stays "3" only for state 10. State 8 and every other state log "1".
        String evtString1 = "3";
        if (state == 10) {
            LogDatabase.writeTypeLog(20, "", getFilesDir().getPath());
            CommonUtils.sendMessage(uiHandler, 10);
            prefs.setString(ContactBackupKey.contacts_network, Integer.toString(contactCount));
            prefs.setString(ContactBackupKey.contacts_backup_time, ContactBackupUtils.currentTimestamp());
            prefs.setBoolean(ContactBackupKey.contactChanged, Boolean.valueOf(false));
            Calendar cal = Calendar.getInstance();
            // remind again in one week
            prefs.setLong(ContactBackupKey.next_remind_time, cal.getTimeInMillis() + 604800000L);
            // The count shown is contactCount, the value carried by message 30 or 33.
            ServerBackupDoing.dialogMessage = getString(R.string.server_backup_doing_01c5, new Object[]{
                contactCount
            });
            showDialog(30);

        } else if (state == 8) {
            ContactBackupUtils.logMessage(21, getFilesDir().getPath());
            CommonUtils.sendMessage(uiHandler, 10);
            ServerBackupDoing.dialogMessage = getString(R.string.server_backup_doing_0069);
            showDialog(36);
            evtString1 = "1";
        } else {
            showErrorDialog(getString(R.string.main_page_004c));
            evtString1 = "1";
        }

        // Runs for every state after the dialog is requested, logging the outcome code and
        // contactCount.
        AvLogWriter.writeLog(EventCodes.EVENT_2101, "1", evtString1, Integer.toString(contactCount));
    }

    @Override
    public void onProgress(int kind, int current, int max) {
        // A max of 0 is treated as 1 so the division cannot fail; for example, current 0 with max
        // 0 gives "0%".
        if (max == 0) {
            max = 1;
        }

        // The multiply is done in long so current × 100 cannot overflow int. For example, current
        // 30,000,000 times 100 is 3,000,000,000, which is past the int limit; with max 60,000,000
        // the result is "50%".
        String progressPercent = (int) (current * 100L / max) + "%";
        text = progressPercent;
        CommonUtils.sendMessageWithArg(uiHandler, 9, current);
    }

    @Override
    public void onServerError(int kind, int state, String message) {
        // The server's own message text is shown as it is in dialog 27.
        showErrorDialog(message);
    }

    @Override
    protected void onMessage(Message message) {
        // Messages are sorted by arg1. Any arg1 without its own case cancels the transfer and
        // shows dialog 20 with that number in its text.
        switch (message.arg1) {
            default:
                if (networkTask != null) {
                    networkTask.cancel();
                }
                CommonUtils.sendMessage(uiHandler, 4);
                CommonUtils.sendMessage(uiHandler, 10);
                dialogMessage = getString(R.string.server_backup_doing_005d, new Object[]{
                    message.arg1
                });
                showDialog(20);
                break;

            // Cases 27 and 34 carry the error text in obj, which must hold a String for the cast
            // to succeed.
            case 27:
                ContactBackupUtils.logMessage(21, getFilesDir().getPath());
                showErrorDialog((String) message.obj);
                break;

            // Case 33, queued by startUploadTask, and case 30 both set contactCount and the
            // "_final" name. Case 33 then sends the upload request directly, while case 30 starts
            // ServerBackupRunnable on a new thread.
            case 33:
                contactCount = message.arg2;
                uploadFileName = (new StringBuilder()).append(backupFileBase).append("_final").toString();
                try {
                    uploadContacts();
                } catch (Exception e) {
                    ContactBackupUtils.logMessage(21, getFilesDir().getPath());
                    showErrorDialog(getString(R.string.main_page_004c));
                }
                break;

            // Case 42 sends the upload without changing contactCount or uploadFileName, so it
            // relies on values set earlier.
            case 42:
                try {
                    uploadContacts();
                } catch (Exception e) {
                    ContactBackupUtils.logMessage(21, getFilesDir().getPath());
                    showErrorDialog(getString(R.string.main_page_004c));
                }
                break;

            case 30:
                contactCount = message.arg2;
                uploadFileName = (new StringBuilder()).append(backupFileBase).append("_final").toString();
                new Thread(new ServerBackupRunnable(this)).start();
                break;

            case 34:
                ContactBackupUtils.logMessage(21, getFilesDir().getPath());
                showErrorDialog((String) message.obj);
                break;

            // onKeyDown queues case 38 when Back is pressed. That message never sets arg2, so it
            // keeps Message's default of 0, and 0 is the number formatted into the toast.
            case 38:
                if (networkTask != null) {
                    networkTask.cancel();
                }
                // closeAll runs before the toast, so the toast uses the application context, which
                // outlives the finished activity.
                closeAll();
                String errinfo = getResources().getString(R.string.server_backup_doing_0055, new Object[]{
                    message.arg2
                });

                int dur = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getApplicationContext(), errinfo, dur);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
                break;
        }
    }

    /**
     * Cancels the transfer and the vCard export and drops the worker reference before the base
     * class finishes.
     */
    @Override
    protected void onFinish() {
        if (networkTask != null) {
            networkTask.cancel();
        }
        if (workerTask != null) {
            workerTask.cancel();
            workerTask = null;
        }
        super.onFinish();
    }

    /**
     * Once the upload length is known, the title switches to the upload text and the label resets
     * to "0%" before code 8 passes the length on.
     */
    @Override
    public void onLengthKnown(int kind, int length) {
        pendingData.getTitleView().setText(R.string.server_backup_doing_01be);
        text = "0%";
        CommonUtils.sendMessageWithArg(uiHandler, 8, length);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        requestParams = new ContentValues();
        networkTask = new ContactTransferClient(getApplicationContext(), this);
        prefs = AppPrefs2.getInstance2(this).contactPrefs;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Orientation is fixed from the screen's shape at start. Width not greater than height
        // requests 1, otherwise 0; for example, 720×1280 requests 1.
        if (dm.widthPixels <= dm.heightPixels) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(0);
        }

        // pendingBackup is a one-shot static flag. It is cleared before startBackup, so a later
        // onCreate does not start the backup again.
        if (ContactGuide.pendingBackup) {
            ContactGuide.pendingBackup = false;
            startBackup();
        }

        if (needsRestart) {
            needsRestart = false;
            ServerBackupDoing.dialogMessage = "";
            showDialog(41);
        }

        // Set last, after any startBackup call, so that the exit paths can finish this instance.
        activeInstance = this;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null once the activity is destroyed, so no dialog is built for it.
        if (destroyed) {
            return null;
        }

        // Listeners are created on each call and bound to this activity. The listener put on each
        // button decides what that dialog does.
        ServerBackupStartClickListener oListener = new ServerBackupStartClickListener(this);
        ServerBackupCloseClickListener pListener = new ServerBackupCloseClickListener(this);
        ServerBackupKeyListener qListener = new ServerBackupKeyListener(this);
        ServerBackupUploadClickListener rListener = new ServerBackupUploadClickListener(this);
        ServerBackupFirstExitClickListener sListener = new ServerBackupFirstExitClickListener(this);
        ServerBackupAutoExitClickListener tListener = new ServerBackupAutoExitClickListener(this);
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);

        switch (id) {
            case 41:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(R.string.server_backup_doing_01c4);
                builder.setPositiveButton(R.string.server_backup_doing_0013, oListener);
                builder.setNegativeButton(R.string.cloud_monitor_virus_tip_0014, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 27:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerBackupDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 36:
                builder.setTitle(R.string.server_backup_doing_019f);
                builder.setMessage(ServerBackupDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, rListener);
                builder.setNegativeButton(R.string.cloud_monitor_virus_tip_0014, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 30:
                builder.setTitle(R.string.server_backup_doing_019d);
                builder.setMessage(ServerBackupDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, sListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 37:
                builder.setTitle(R.string.sms_register_manager_0323);
                builder.setMessage(getString(R.string.server_backup_doing_0324));
                builder.setPositiveButton(R.string.server_backup_doing_00be, tListener);
                builder.setNegativeButton(R.string.server_backup_doing_00bf, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 20:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerBackupDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 34:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerBackupDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both tasks are cancelled before message 38 is posted, so
        // case 38 runs with nothing left in flight.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resumed = false;
            if (networkTask != null) {
                networkTask.cancel();
            }

            if (workerTask != null) {
                workerTask.cancel();
                workerTask = null;
            }

            // report the cancellation through the handler
            Message message = new Message();
            message.what = 12;
            message.arg1 = 38;
            uiHandler.sendMessage(message);
        }
        // Returns the base result, so Back still gets its default handling after the cancel.
        return super.onKeyDown(keyCode, event);
    }
}
