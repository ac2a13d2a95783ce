/*
 * Receives call events from a GsmLogcatReader thread that startMonitoring creates only when the
 * SIM is ready. A DIALING event marks the call as outgoing. An ACTIVE or LINE_CONTROL_INFO event
 * vibrates when remote_answer_vibrate is on and marks the call as ended. A disconnect event
 * launches the note activity once, and only after both of those steps. stopMonitoring must be
 * called to end the reader thread.
 */
package com.jallaren.antivirus.antiradiation;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.CallSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;

/**
 * Reacts to call state changes reported by a {@link GsmLogcatReader}:
 * vibrates when a call becomes active and, once, shows a note after an
 * outgoing call.
 */
public class CallStateListener extends PhoneStateListener {
    /**
     * Written from the reader thread and cleared together in showCallOutNote, so each disconnect
     * starts a new pair of flags.
     */
    private boolean callEnded = false;
    private Context context;
    private PrefsWrapper settings;
    private GsmLogcatReader monitor;
    private boolean outgoingCall;

    public CallStateListener(Context context) {
        this.context = context;
        settings = AppPrefs2.getInstance2(context).antiRadiationPrefs;
    }

    final void setOutgoingCall() {
        outgoingCall = true;
    }
    final void onIncomingCall() {
    }
    final void onActiveCall() {
    }

    final void onCallEnded() {
        if (settings.getBoolean(CallSettings.remote_answer_vibrate, true)) {
            vibrateOnAnswer();
        }
        callEnded = true;
    }

    private int simState;

    final void showCallOutNote() {
        // All four conditions must hold. Clearing isFirstUseCallOutVibrate before launching means
        // the note can appear at most once while that preference stays false.
        if (outgoingCall && callEnded
                && settings.getBoolean(CallSettings.isFirstUseCallOutVibrate, true)&& settings.getBoolean(CallSettings.remote_answer_vibrate, true)) {
            settings.setBoolean(CallSettings.isFirstUseCallOutVibrate, false);
            final Intent intent = new Intent(context,
                    AntiRadiationNoteDialog.class);
            // NEW_TASK is required because the stored context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("dialogMessage",
                    context.getString(R.string.anti_radiation_visuable_answer_note));
            intent.putExtra("dialogTitle",
                    context.getString(R.string.visuable_answer));

            context.startActivity(intent);
        }
        // Both flags are reset on every disconnect, whether or not the note was shown.
        outgoingCall = false;
        callEnded = false;
    }

    private void vibrateOnAnswer() {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
    }

    /**
     * Starts reading the radio log when the SIM card is ready.
     */
    public void startMonitoring() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Without a ready SIM, monitor stays null, and stopMonitoring checks for that.
        simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            monitor = new GsmLogcatReader(this, context);
            monitor.start();
        }
    }

    /**
     * Stops the reader started by {@link #startMonitoring()}.
     */
    public void stopMonitoring() {
        if (monitor != null) {
            monitor.stopReading();
            monitor = null;
        }
    }

}
