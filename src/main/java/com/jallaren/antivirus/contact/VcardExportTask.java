/*
 * Exports contacts to a vCard file on its own thread, holding a dim-screen wake lock while run
 * works. run opens the file, hands it to a VCardComposer through a VcardStreamWriter, sends a
 * start message and the entry total, then writes entries one at a time. After each entry it sends
 * the running count and, when a dialog is set, posts a BackupProgressUpdater. Another thread stops
 * it through cancel or the dialog's onCancel, which set a volatile flag that run checks between
 * entries. Every exit from run reaches the finally block, which frees resources and sends one
 * what-12 result message.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.ScanProgressDialog;
import com.jallaren.antivirus.contact.vcard.VCardComposer;
import com.jallaren.antivirus.contact.vcard.VcardStreamWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VcardExportTask extends Thread implements DialogInterface.OnCancelListener {
    private String filePath;
    private Context context = null;
    private Handler handler = null;
    /**
     * Volatile because cancel is called from another thread than the one running run.
     */
    private volatile boolean cancelled = false;
    ScanProgressDialog listener = null;
    int exportedCount = 0;
    /**
     * 0 until run reaches a result, then 1 cancelled, 2 all entries written, 3 error; volatile so
     * cancel can see 2 from another thread.
     */
    private volatile int state = 0;
    private PowerManager.WakeLock wakeLock;

    private void createWakeLock() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Tagged with the thread's name; ON_AFTER_RELEASE keeps the screen on briefly after the
        // lock is released.
        wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, getName());
    }

    public VcardExportTask(String fileName, Context context, Handler handler, ScanProgressDialog progressDialog) {
        this.filePath = fileName;
        this.context = context;
        this.handler = handler;
        listener = progressDialog;
        exportedCount = 0;
        createWakeLock();
    }

    @Override
    public void finalize() {
        // Only a lock still held is released, so one already freed at the end of run is not
        // released twice.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * some buttons or event may call this function to cancel backup work.
     */
    public void cancel() {

        if (state == 2) {
            // backup is finished
            return;
        }
        // The run loop checks this flag before each entry, so export stops between entries, never
        // in the middle of one; the run loop itself records the cancelled state.
        cancelled = true;
    }

    @Override
    public void onCancel(DialogInterface arg0) {

        // Cancelling the progress dialog stops the export just as a direct cancel call does.
        cancel();

    }

    @Override
    public void run() {
        String errorInfo = "";
        wakeLock.acquire();
        state = 0;
        VCardComposer composer = null;
        exportedCount = 0;
        VCardComposer.prepare();
        // what 6 is sent before the file is opened, so a start is reported even when opening
        // fails.
        CommonUtils.sendMessage(handler, 6);
        OutputStream os = null;
        try {
            try {
                try {
                    os = new FileOutputStream(this.filePath);
                } catch (FileNotFoundException e) {
                    // This return still passes through finally: an unwritable path sends arg1 34,
                    // this text as obj, and arg2 0.
                    errorInfo = context.getString(R.string.contact_backup_file_not_found, this.filePath);
                    state = 3;
                    return;
                }
                composer = new VCardComposer(context, "default", true);
                composer.addWriter(new VcardStreamWriter(composer, os));
                boolean ret = composer.init();
                if (!ret) {
                    errorInfo = composer.getErrorReason();
                    state = 3;
                    return;
                }
                int totalSize = composer.getCount();
                // A zero count is treated as an error, so an empty contact list reports arg1 34
                // rather than 30.
                if (totalSize <= 0) {
                    errorInfo = context.getString(R.string.contact_backup_no_contact_export);
                    state = 3;
                    return;
                }
                CommonUtils.sendMessageWithArg(handler, 8, totalSize);

                while (true) {
                    // The end check comes before the cancel flag, so a cancel that arrives after
                    // the last entry still ends in state 2.
                    ret = composer.isAfterLast();
                    if (ret) {
                        state = 2;
                        break;
                    }

                    // you may cancel the export task here.
                    if (cancelled) {
                        state = 1;
                        return;
                    }

                    ret = composer.createOneEntry();

                    // A failing entry ends the loop in state 3; entries written before it stay in
                    // the file and are counted in arg2.
                    if (!ret) {
                        errorInfo = composer.getErrorReason();
                        state = 3;
                        break;
                    } else {
                        exportedCount++;
                        CommonUtils.sendMessageWithArg(handler, 9, exportedCount);

                        if (null != listener) {
                            // update progress dialog on the handler's thread
                            handler.post(new BackupProgressUpdater(this, totalSize));
                        }
                    }
                }
            } catch (Exception e) {
                // the result is reported with the state reached so far
            }
        } finally {
            if (composer != null) {
                composer.terminate();
            }
            wakeLock.release();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // what 12: export finished, arg1: result code, arg2: exported entries
            Message msg = new Message();
            msg.what = 12;
            msg.arg2 = exportedCount;
            // Example: an exception thrown by createOneEntry leaves state at 0, so arg1 is 21 and
            // arg2 holds the count reached.
            switch (state) {
                case 0:
                    msg.arg1 = 21;
                    break;
                case 3:
                    msg.arg1 = 34;
                    msg.obj = errorInfo;
                    break;
                case 2:
                    msg.arg1 = 30;
                    break;
                case 1:
                    msg.arg1 = 25;
                    break;
                default:
                    msg.arg1 = 21;
            }
            // No result message is sent when no handler was given.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
}
