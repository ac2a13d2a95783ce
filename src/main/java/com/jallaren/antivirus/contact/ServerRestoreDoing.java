/*
 * Downloads the contacts backup from the server into an app file, imports it, and shows the result
 * in dialogs. startRestore builds the progress dialog and sends request kind 902. This activity is
 * the ContactTransferClient's TransferCallback, so when the download finishes onStateChanged
 * starts ServerRestoreResultRunnable on a new thread. The import outcome comes back as messages
 * that onMessage sorts by arg1; each sets restoreInProgress and the static dialogMessage before
 * showDialog. restoreInProgress decides whether onFinish still cancels the transfer and the
 * importer.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.jallaren.antivirus.contact.vcard.ContactsQuery;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.request.ContactTransferClient;
import com.jallaren.antivirus.request.TransferCallback;

import java.io.IOException;

public class ServerRestoreDoing extends ProgDlgActivity implements TransferCallback {

    /**
     * Static reference that closeAll and finishAndExit finish and then clear.
     */
    public static Activity activeInstance = null;
    /**
     * Checked and cleared in onCreate. When it is set, the retry dialog keyed by
     * R.string.server_restore_doing_003f is shown.
     */
    public static boolean needsRestart = false;
    /**
     * Shared by all instances. It is set just before showDialog for dialogs 20, 27, 30, 35 and 36,
     * and onCreateDialog reads it.
     */
    private static String dialogMessage = "";
    /**
     * Canonical path of the download file. After a finished download it becomes that path plus
     * "_final".
     */
    String downloadFileBase;
    private PrefsWrapper prefs;
    private ContentValues requestParams;
    private ContactTransferClient networkTask;
    /**
     * False while a request is outstanding. Messages 27, 35 and 30, which report the import
     * result, set it true. While it is false, onFinish cancels the transfer and the importer.
     */
    private boolean restoreInProgress;
    VCardImporter workerTask;

    public ServerRestoreDoing() {
        requestParams = null;
        networkTask = null;
        workerTask = null;
    }

    /**
     * Cancels the transfer, posts code 10 to uiHandler and shows dialog 27 with the given text. It
     * is used for send failures, unknown states and server errors.
     */
    private void showErrorDialog(String message) {
        if (networkTask != null) {
            networkTask.cancel();
        }
        CommonUtils.sendMessage(uiHandler, 10);
        ServerRestoreDoing.dialogMessage = message;
        showDialog(27);
    }

    /**
     * The retry buttons can run this again. Each call makes a new progress dialog, posts code 6
     * and resends the request. Any exception while sending, including the IOException from
     * resolving the file path, leads to the error dialog.
     */
    final void startRestore() {
        pendingData = new ScanProgressDialog(this, R.string.server_restore_doing_01bf, uiHandler);
        pendingData.setStatusVisibility(View.VISIBLE);
        pendingData.setContentVisibility(View.VISIBLE);
        pendingData.setTopIconResId(R.drawable.server_backup_doing_0002);
        pendingData.setBottomIconResId(R.drawable.server_backup_doing_0003);
        CommonUtils.sendMessage(uiHandler, 6);
        try {
            sendRestoreRequest();
        } catch (Exception e) {
            showErrorDialog(getString(R.string.main_page_004c));
        }
    }

    private void sendRestoreRequest() throws IOException {
        // Reset to false for each new request, so finishing during the download cancels it.
        restoreInProgress = false;
        requestParams.clear();
        requestParams.put("IMEI", CommonUtils.getImei(this));
        requestParams.put("IMSI", CommonUtils.getImsi(this));
        requestParams.put("ContentType", "AV_VCARD");
        requestParams.put("Username", prefs.getString(ContactBackupKey.user));
        requestParams.put("Password", prefs.getSecureString(ContactBackupKey.password));
        requestParams.put("UID", UserInfoHelper.getUid(this));
        // getCanonicalPath can throw IOException, which is why this method declares it. The file
        // lies in the app's private files directory returned by getFileStreamPath.
        downloadFileBase = getFileStreamPath("jallaren_network_down.vcf").getCanonicalPath();

        requestParams.put("DownloadFileName", downloadFileBase);
        networkTask.start(902, requestParams);
    }

    /**
     * Dismisses the progress dialog and the current dialog, finishing activeInstance first and
     * this activity last. The null checks cover dialogs that were never created.
     */
    final void closeAll() {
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
        finish();
    }

    /**
     * Finishes this screen, then asks the system to VIEW the contacts URI. If no app handles that
     * request, the ActivityNotFoundException text is shown in a toast that uses the application
     * context.
     */
    final void openVcardViewer() {
        finish();
        try {
            Intent vintent = new Intent("android.intent.action.VIEW", ContactsQuery.CONTACTS_URI);
            startActivity(vintent);
        } catch (ActivityNotFoundException ex) {
            int dur = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getApplicationContext(), ex.getLocalizedMessage(), dur);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.show();
        }
    }

    /**
     * Exits like closeAll but leaves any open dialogs in place.
     */
    final void finishAndExit() {
        finish();
        if (activeInstance != null) {
            activeInstance.finish();
            activeInstance = null;
        }
    }

    // state 10: download finished, state 8: server storage full
    @Override
    public void onStateChanged(int kind, int state) {
        networkTask.cancel();
        if (state == 10) {
            // When the download has finished, the title switches to the import text and the
            // progress dialog stays open for the import.
            pendingData.getTitleView().setText(R.string.server_restore_doing_01c0);

            // The import thread gets the path as downloaded, while the field moves on to the
            // "_final" name. For example, ".../jallaren_network_down.vcf" is passed and the field
            // becomes ".../jallaren_network_down.vcf_final".
            String downloadppath = downloadFileBase;

            downloadFileBase = (new StringBuilder()).append(downloadppath).append("_final").toString();
            Thread thread = new Thread(new ServerRestoreResultRunnable(this, downloadppath));
            thread.start();
        } else if (state == 8) {
            // Storage full leads to dialog 36, whose positive button retries through startRestore.
            ContactBackupUtils.logMessage(24, getFilesDir().getPath());
            CommonUtils.sendMessage(uiHandler, 10);
            ServerRestoreDoing.dialogMessage = getString(R.string.server_restore_doing_0068);
            showDialog(36);
        } else {
            showErrorDialog(getString(R.string.main_page_004c));
        }
    }

    @Override
    public void onProgress(int kind, int current, int max) {

        // A max of 0 is treated as 1 to avoid dividing by zero; current 0 then gives "0%".
        if (max == 0) {
            max = 1;
        }

        // The long multiply keeps current × 100 from overflowing int. For example, current
        // 25,000,000 with max 100,000,000 gives "25%".
        String progressPercent = (int) (current * 100L / max) + "%";
        text = progressPercent;
        CommonUtils.sendMessageWithArg(uiHandler, 9, current);
    }

    @Override
    public void onServerError(int kind, int state, String message) {
        showErrorDialog(message);
    }

    @Override
    protected void onMessage(Message message) {

        // Messages are sorted by arg1. Any arg1 without its own case shows dialog 20 with that
        // number in the text and, unlike the backup screen, does not cancel the transfer.
        switch (message.arg1) {
            default:
                ServerRestoreDoing.dialogMessage = getString(R.string.server_backup_doing_005d, new Object[]{
                    message.arg1
                });
                showDialog(20);
                break;

            // Case 25 closes the screen, then shows arg2 in a toast that uses the application
            // context because the activity is already finishing. The event log records "2" with
            // the same number.
            case 25:
                closeAll();
                String errinfo = getString(R.string.server_restore_doing_004e, new Object[]{
                    message.arg2
                });
                int dur = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getApplicationContext(), errinfo, dur);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();

                AvLogWriter.writeLog(EventCodes.EVENT_2102, "1", "2", Integer.toString(message.arg2));
                break;

            // Cases 27, 35 and 30 mark the import as done for onFinish. Cases 27 and 35 show the
            // text in obj, which must hold a String, but only case 27 writes an event log.
            case 27:
                restoreInProgress = true;
                ContactBackupUtils.logMessage(24, getFilesDir().getPath());

                CommonUtils.sendMessage(uiHandler, 10);
                ServerRestoreDoing.dialogMessage = (String) message.obj;
                showDialog(27);

                AvLogWriter.writeLog(EventCodes.EVENT_2102, "1", "1", "0");
                break;

            case 35:
                restoreInProgress = true;
                ContactBackupUtils.logMessage(24, getFilesDir().getPath());

                CommonUtils.sendMessage(uiHandler, 10);
                ServerRestoreDoing.dialogMessage = (String) message.obj;
                showDialog(35);
                break;

            // Success case. cccnt is the number of contacts now on the device from countContacts,
            // shown next to arg2. The wording depends on whether a VIEW intent for the contacts
            // URI resolves, the same test onCreateDialog uses to choose its buttons.
            case 30:
                restoreInProgress = true;
                ContactBackupUtils.logMessage(23, getFilesDir().getPath());
                CommonUtils.sendMessage(uiHandler, 10);
                int cccnt = ContactBackupUtils.countContacts(this);
                Intent viewRmContacts = new Intent("android.intent.action.VIEW", ContactsQuery.CONTACTS_URI);

                if (ContactBackupUtils.isIntentResolvable(viewRmContacts, getPackageManager())) {
                    ServerRestoreDoing.dialogMessage = getString(R.string.server_restore_doing_0067, new Object[]{
                        message.arg2, cccnt
                    });
                } else {
                    ServerRestoreDoing.dialogMessage = getString(R.string.server_restore_doing_00b1, new Object[]{
                        message.arg2, cccnt
                    });
                }
                showDialog(30);

                AvLogWriter.writeLog(EventCodes.EVENT_2102, "1", "3", Integer.toString(message.arg2));
                break;

            // Case 38 is accepted and ignored.
            case 38:
                break;

            // runOnUiThread runs the finish runnable at once when called on the UI thread. In that
            // case it runs before the start runnable, which is always queued on uiHandler.
            case 43:
                runOnUiThread(new ServerRestoreFinishRunnable(this));
                uiHandler.post(new ServerRestoreStartRunnable(this));
                break;
        }
    }

    @Override
    protected void onFinish() {
        // Once a result has arrived, the transfer and the importer are left alone. Otherwise both
        // are cancelled and the importer reference is dropped.
        if (!restoreInProgress) {
            if (networkTask != null) {
                networkTask.cancel();
            }
            if (workerTask != null) {
                workerTask.cancel();
                workerTask = null;
            }
        }
        super.onFinish();
    }

    @Override
    public void onLengthKnown(int kind, int length) {
        // When the download length is known, the title switches to the import text and the label
        // resets to "0%" before code 8 passes the length on.
        pendingData.getTitleView().setText(R.string.server_restore_doing_01c0);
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

        // pendingRestore is consumed once; it is cleared before startRestore runs.
        if (ContactGuide.pendingRestore) {
            ContactGuide.pendingRestore = false;
            startRestore();
        }
        // dialogMessage is emptied, because this dialog takes its text straight from its resource.
        if (needsRestart) {
            needsRestart = false;
            ServerRestoreDoing.dialogMessage = "";
            showDialog(R.string.server_restore_doing_003f);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (destroyed) {
            return null;
        }

        // Listeners are made on each call and bound to this activity. pListener closes the screen
        // through closeAll and sListener retries through startRestore.
        RestoreCancelClickListener pListener = new RestoreCancelClickListener(this);
        RestoreKeyListener qListener = new RestoreKeyListener(this);
        ServerRestoreRetryClickListener rListener = new ServerRestoreRetryClickListener(this);
        RestoreRetryClickListener sListener = new RestoreRetryClickListener(this);
        ServerRestoreCancelClickListener tListener = new ServerRestoreCancelClickListener(this);
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);

        switch (id) {
            case 20:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerRestoreDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 27:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerRestoreDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 35:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerRestoreDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 36:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(ServerRestoreDoing.dialogMessage);
                builder.setPositiveButton(R.string.server_backup_doing_0013, sListener);
                builder.setNegativeButton(R.string.cloud_monitor_virus_tip_0014, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            // the retry dialog uses its message resource id as dialog id
            case R.string.server_restore_doing_003f:
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(R.string.server_restore_doing_003f);
                builder.setPositiveButton(R.string.server_backup_doing_0013, sListener);
                builder.setNegativeButton(R.string.cloud_monitor_virus_tip_0014, pListener);
                builder.setOnKeyListener(qListener);
                return builder.create();

            case 30:
                builder.setTitle(R.string.server_restore_doing_019e);
                builder.setMessage(ServerRestoreDoing.dialogMessage);
                // When a contacts viewer exists, the dialog gets two buttons using rListener and
                // tListener. Without one, it gets only a positive button, with the same label but
                // tListener.
                Intent vintent = new Intent("android.intent.action.VIEW", ContactsQuery.CONTACTS_URI);
                if (ContactBackupUtils.isIntentResolvable(vintent, getPackageManager())) {
                    builder.setPositiveButton(R.string.server_restore_doing_03b9, rListener);
                    builder.setNegativeButton(R.string.server_restore_doing_03b8, tListener);
                } else {
                    builder.setPositiveButton(R.string.server_restore_doing_03b9, tListener);
                }
                builder.setOnKeyListener(qListener);
                return builder.create();

            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both tasks are cancelled, but no message is posted, unlike
        // the backup screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // resumed is cleared and both tasks are cancelled. The base method still runs for its
            // default Back handling.
            resumed = false;
            if (networkTask != null) {
                networkTask.cancel();
            }
            if (workerTask != null) {
                workerTask.cancel();
                workerTask = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
