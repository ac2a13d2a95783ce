/*
 * Exports contacts to a vCard file on its own thread, holding a dim-screen wake lock while run
 * works. run opens the file, wraps it in a VcardStreamWriter for a VCardComposer, sends a start
 * message and the total, then writes entries one by one. After each entry it sends the running
 * count and, when listener is set, posts a ProgressTextUpdater that reads exportedCount. Every
 * exit from run, early returns and exceptions included, reaches finally, which terminates the
 * composer, releases the lock and sends one what-12 result message.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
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
import java.io.OutputStream;

/**
 * export worker, running in its own thread.
 */
public class VcardExportWorker extends Thread {

    private String filePath;

    private Context context = null;
    private Handler handler = null;
    private boolean cancelled = false;
    ScanProgressDialog listener = null;
    /**
     * Read by ProgressTextUpdater on the handler's thread; reset to zero at the start of run.
     */
    int exportedCount = 0;
    /**
     * 0 until a result is reached, then 1 cancelled, 2 every entry written, 3 error; finally turns
     * it into arg1.
     */
    private int state = 0;
    private PowerManager.WakeLock wakeLock;

    private void createWakeLock() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, getName());
    }

    public VcardExportWorker(String fileName, Context context, Handler handler) {
        this.filePath = fileName;
        this.context = context;
        this.handler = handler;
        exportedCount = 0;
        createWakeLock();
    }

    @Override
    public void finalize() {
        // Only a lock still held is released, so one already freed in run is not released twice.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void run() {

        String errorInfo = "";
        wakeLock.acquire();
        state = 0;
        VCardComposer composer = null;
        exportedCount = 0;

        VCardComposer.prepare();

        // what 6 is sent before the file is opened, so a start is reported even if opening fails.
        CommonUtils.sendMessage(handler, 6);
        try {

            OutputStream os = null;

            try {
                os = new FileOutputStream(this.filePath);
            } catch (FileNotFoundException e) {
                // Returning here still runs finally: an unwritable path sends arg1 34, this text
                // as obj, and arg2 0.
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

            // No contacts counts as an error, so an empty list reports arg1 34, not 30.
            if (totalSize <= 0) {
                errorInfo = context.getString(R.string.contact_backup_no_contact_export);
                state = 3;
                return;
            }

            CommonUtils.sendMessageWithArg(handler, 8, totalSize);

            while (true) {

                ret = composer.isAfterLast();

                // The end check comes before the cancel flag, so finishing the last entry always
                // ends in state 2.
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

                // A failing entry ends the loop in state 3; entries written before it remain
                // counted in arg2.
                if (!ret) {
                    errorInfo = composer.getErrorReason();
                    state = 3;
                    break;
                } else {

                    exportedCount++;

                    CommonUtils.sendMessageWithArg(handler, 9, exportedCount);

                    // One update is posted per entry, such as 5/40 after the fifth of forty; none
                    // are posted while listener is null.
                    if (null != listener) {
                        // update progress dialog on the handler's thread
                        handler.post(new ProgressTextUpdater(this, totalSize));
                    }

                }

            }
        } catch (Exception e) {
            // the result is reported with the state reached so far
        } finally {
            if (composer != null) {
                // Runs after exceptions too, so the composer is always terminated once created.
                composer.terminate();
            }
            wakeLock.release();

            // what 12: export finished, arg1: result code, arg2: exported entries
            Message msg = new Message();
            msg.what = 12;
            msg.arg2 = exportedCount;
            // Example: an exception from createOneEntry leaves state at 0, which falls to default
            // and gives arg1 21.
            switch (state) {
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
                case 0:
                default:
                    msg.arg1 = 21;
            }
            // No result message is sent without a handler.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

    }

}
