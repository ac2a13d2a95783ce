/*
 * Runs an automatic contact backup to the server and records a successful result.
 * startBackupIfReady resolves a temporary path in private storage and posts a start runnable to
 * the handler. handleMessage acts on arg1: for 30 it keeps the contact count, derives the upload
 * file name and launches a fetch runnable on a new thread; for 42 it fills the account parameters
 * and starts the transfer client. The client answers through onStateChanged or onServerError, and
 * each of them posts a follow-up runnable. When what is 10, the count, the time stamps and the
 * next reminder are saved and a notification is shown.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.request.ContactTransferClient;
import com.jallaren.antivirus.request.TransferCallback;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.Calendar;

public class CloudBackupTask implements TransferCallback {

    /**
     * Temporary upload path from getNetworkUpPath. startBackupIfReady stops when this is null or
     * empty.
     */
    String networkPath = "";
    /**
     * Set in handleMessage to networkPath plus "_final" and sent to the server as UploadFileName.
     */
    String uploadFileName = "";
    /**
     * Both the parameters and the client are created on first use in uploadContacts and dropped
     * again by releaseUploader.
     */
    private ContentValues uploadParams = null;
    private ContactTransferClient uploader = null;

    Context appContext = null;
    /**
     * Contact count taken from arg2 of the arg1 30 message. It is written to preferences only when
     * the transfer reports what 10.
     */
    private int networkCount;

    public CloudBackupTask(Context context) {
        // Keeps only the application context, so the task does not hold the passed Context, such
        // as an Activity, alive.
        this.appContext = context.getApplicationContext();
    }

    Handler handler = new MessageForwardHandler(this);

    /**
     * Clears and nulls the parameters, then cancels and nulls the client, so the next
     * uploadContacts builds both again. A second call finds both null and does nothing.
     */
    final void releaseUploader() {
        if (uploadParams != null) {
            uploadParams.clear();
            uploadParams = null;
        }
        if (uploader != null) {
            uploader.cancel();
            uploader = null;
        }
    }

    /**
     * Reuses or creates the parameter set and the client. It then refills every key from device
     * identifiers and the saved account, and starts the transfer with request code 901.
     */
    private void uploadContacts() {

        if (uploadParams == null) {
            uploadParams = new ContentValues();
        }
        if (uploader == null) {
            uploader = new ContactTransferClient(appContext, this);
        }

        // Clearing first means no value from an earlier attempt is sent again.
        uploadParams.clear();
        PrefsWrapper accountPrefs = AppPrefs2.getInstance2(appContext).contactPrefs;
        uploadParams.put("IMEI",
                CommonUtils.getImei(appContext));
        uploadParams.put("IMSI",
                CommonUtils.getImsi(appContext));
        uploadParams.put("ContentType",
                "AV_VCARD");
        uploadParams.put("Username",
                accountPrefs.getString(ContactBackupKey.user));
        uploadParams.put("Password",
                accountPrefs.getSecureString(ContactBackupKey.password));
        uploadParams.put("IsAutoBackup", true);
        uploadParams.put("UploadFileName",
                uploadFileName);
        uploadParams.put("UID",
                UserInfoHelper.getUid(appContext));
        uploader.start(901, uploadParams);
    }

    /**
     * Only posts the start runnable when a temporary path could be resolved. Otherwise it returns
     * with no message and no state change.
     */
    public void startBackupIfReady() {
        networkPath = ContactBackupUtils.getNetworkUpPath(appContext);
        if (TextUtils.isEmpty(networkPath))
            return;
        handler.post(new WorkerStartRunnable(this));
    }

    @Override
    public void onStateChanged(int state, int what) {
        // The client is cancelled on every state report, whether or not the backup succeeded.
        uploader.cancel();
        // Only what 10 is treated as success. Other values skip the bookkeeping but still post the
        // follow-up runnable below.
        if (what == 10) {
            PrefsWrapper accountPrefs = AppPrefs2.getInstance2(appContext).contactPrefs;
            accountPrefs.setString(ContactBackupKey.contacts_network,
                    Integer.toString(networkCount));
            String now = ContactBackupUtils.currentTimestamp();
            accountPrefs.setString(ContactBackupKey.contacts_backup_time, now);
            accountPrefs.setBoolean(ContactBackupKey.contactChanged, false);

            Calendar calendar = Calendar.getInstance();
            String dateFormat = DateUtils.formatDate(calendar, "");
            PrefsWrapper jallarenPrefs = AppPrefs2.getInstance2(appContext).mainPrefs;
            jallarenPrefs.setString(
                    PreferenceKey.auto_backupContect_under_wifi, dateFormat);

            // Adds 604800000 ms, which is 7 × 24 × 3600 × 1000, so the next reminder falls seven
            // days after now.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 604800000L);
            accountPrefs.setLong(ContactBackupKey.next_remind_time,
                    calendar.getTimeInMillis());

            String contentTitle = appContext.getString(R.string.app_name);
            String contentText = appContext.getString(R.string.msg_backup_sucess);
            CommonUtils.notifyWithIntent(appContext.getApplicationContext(),
                    null, contentText, contentTitle,
                    R.drawable.icon_for_statu_bar);
        }
        // Posted on every state change, so the follow-up runs for success and for any other what
        // value.
        handler.post(new ContactTaskRunnable(this));
    }

    @Override
    public void onServerError(int state, int extra, String description) {
        handler.post(new ContactTaskAltRunnable(this));
    }

    @Override
    public void onProgress(int state, int curSize, int length) {
    }

    @Override
    public void onLengthKnown(int state, int length) {
    }

    /**
     * Dispatches on arg1. Values other than 42 and 30 are ignored.
     */
    protected void handleMessage(Message message) {
        switch (message.arg1) {
        case 42:
            try {
                uploadContacts();
            } catch (Exception e) {
                ContactBackupUtils.logMessage(21, appContext.getFilesDir()
                        .getPath());
                this.releaseUploader();
            }
            break;
        case 30:
            networkCount = message.arg2;
           
            uploadFileName = networkPath
                       + "_final";
            
            // The fetch runs on its own new thread, so the message handling here returns at once.
            new Thread( new BackupFetchRunnable(this)).start();
            break;
        }
    }

}
