/*
 * Background thread that watches the telephony radio log through a shell and vibrates briefly when
 * an outgoing call is answered. run starts sh, clears the radio buffer, then tails the GSM and
 * CDMA tags line by line. A GSM connection update reporting ACTIVE, or a LINE_CONTROL_INFO line,
 * triggers a 500 ms vibration. While the first-use flag in the anti-radiation preferences is still
 * true, the watch keeps going past an ACTIVE update until the disconnect line, then clears the
 * flag and launches CallVibrateDialog. The shell process is destroyed once reading ends or fails.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.CallSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CallVibrateThread extends Thread {
    private Context context = null;
    private PrefsWrapper settings;
    private Vibrator vibrator;

    public CallVibrateThread(Context context) {
        this.context = context;
        // Preferences come through the application context, so the flags read and written in run
        // are the app-wide anti-radiation preferences.
        this.settings = AppPrefs2.getInstance2(this.context.getApplicationContext()).antiRadiationPrefs;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void run() {
        try {
            // Defaults to enabled when the key was never stored; when it is disabled, run returns
            // without starting any process.
            boolean isEnableRemoteAnswerVibrate = this.settings.getBoolean(
                    CallSettings.remote_answer_vibrate, Boolean.valueOf(true));
            if (isEnableRemoteAnswerVibrate) {
                BufferedReader reader = null;
                DataOutputStream os = null;

                // Watch the radio log to detect when the remote side answers the call
                ProcessBuilder pb = new ProcessBuilder();
                // Error output is merged into the same stream, so one reader drains both and the
                // child cannot stall on an unread error pipe.
                Process process = pb.command("sh").redirectErrorStream(true)
                        .start();
                try {
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    os = new DataOutputStream(process.getOutputStream());
                    // Clearing the radio buffer first keeps lines left from an earlier call from
                    // matching.
                    os.writeBytes("logcat -b radio -c\n");
                    // This logcat keeps running, so readLine blocks until a new line arrives. The
                    // loop ends only through one of the returns, a null at end of stream, or an
                    // IOException.
                    os.writeBytes("logcat -b radio -s GSM CDMA\n");
                    // The shell reads its commands only once they leave a buffered process stream.
                    os.flush();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int index1;
                        int index2;
                        // Example: for a line containing "[GSMConn] update: parent=ACTIVE, ...",
                        // index2 points just past the prefix, and the substring up to the next
                        // comma is ACTIVE.
                        index1 = line.indexOf("[GSMConn] update: parent=");
                        if (index1 != -1) {
                            index2 = index1 + "[GSMConn] update: parent="
                                    .length();
                            String value = line.substring(index2,
                                    line.indexOf(",", index2));
                            // Any other parent value is ignored and reading continues.
                            if (value.equals("ACTIVE")) {
                                this.vibrator.vibrate(500L);
                                boolean firstTime = settings.getBoolean(
                                        CallSettings.isFirstUseCallOutVibrate,
                                        Boolean.valueOf(true));
                                // On first use the watch does not stop here, so it goes on reading
                                // until onDisconnect to show the dialog. Otherwise one vibration
                                // ends it.
                                if (!firstTime) {
                                    return;
                                }
                            }
                        } else {
                            // Checked only when the GSM prefix is absent; a match vibrates and
                            // ends the watch whatever the first-use flag says.
                            index1 = line.indexOf("LINE_CONTROL_INFO");
                            if (index1 != -1) {
                                vibrator.vibrate(500L);
                                return;
                            } else {
                                // The disconnect line always ends the watch, but only the first
                                // use flips the flag and launches the dialog.
                                index1 = line.indexOf("] onDisconnect:");
                                if (index1 != -1) {
                                    boolean firstTime = settings.getBoolean(
                                            CallSettings.isFirstUseCallOutVibrate,
                                            Boolean.valueOf(true));
                                    if (firstTime) {
                                        // The flag is cleared before launching, so later watches
                                        // skip the dialog.
                                        settings.setBoolean(CallSettings.isFirstUseCallOutVibrate,
                                                Boolean.valueOf(false));
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        // setFlags replaces the earlier flags rather than adding
                                        // to them, so only NEW_TASK and RESET_TASK_IF_NEEDED stay
                                        // in effect. NEW_TASK lets the launch work from a
                                        // non-Activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        intent.setClass(this.context, CallVibrateDialog.class);
                                        this.context.startActivity(intent);
                                        return;
                                    } else {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the reading block, the returns included, so the
                    // tailing shell does not outlive the thread.
                    process.destroy();
                }
            }
        } catch (IOException e) {
            // Catches a failure to start the process, after which the thread simply ends.
            e.printStackTrace();
        }
    }
}
