/*
 * Runs a shell on its own thread, clears the radio log buffer, then follows GSM-tagged radio log
 * lines. Each matching line becomes a callback on the CallStateListener that created the reader.
 * Connection updates carry a state word between a fixed marker and the next comma. Disconnect or
 * voice-call-ended lines trigger the note check. The loop ends when stopReading sets the flag,
 * when the output ends, or on an I/O error, and the shell process is destroyed afterwards.
 */
package com.jallaren.antivirus.antiradiation;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Follows the GSM radio log and reports call state changes to the owner.
 */
class GsmLogcatReader extends Thread {
    final CallStateListener owner;

    /**
     * Volatile because stopReading runs on another thread. The flag is only checked between lines,
     * so a blocked readLine delays the stop until the next line arrives.
     */
    private volatile boolean stopped = false;

    public GsmLogcatReader(final CallStateListener owner, final Context context) {
        this.owner = owner;
    }

    private void onDialing() {
        owner.setOutgoingCall();
    }

    private void onAlerting() {
        owner.onIncomingCall();
    }

    private void onIncoming() {
        owner.onActiveCall();
    }

    private void onActive() {
        owner.onCallEnded();
    }

    private void onDisconnect() {
        owner.showCallOutNote();
    }

    public void stopReading() {
        stopped = true;
    }

    @Override
    public void run() {
        try {
            Process process = new ProcessBuilder().command("sh")
                    .redirectErrorStream(true).start();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                DataOutputStream out = new DataOutputStream(process.
                        getOutputStream());
                // Clearing the radio buffer first keeps entries from before the start from
                // producing call callbacks.
                out.writeBytes("logcat -b radio -c\n");
                out.writeBytes("logcat -b radio -s GSM\n");
                // The shell reads its commands only once they leave a buffered process stream.
                out.flush();
                for (;;) {
                    if (stopped)
                        break;
                    final String line = in.readLine();
                    if (line == null)
                        break;
                    final String marker = "[GSMConn] update: parent=";
                    final int index = line.indexOf(marker);
                    if (index != -1) {
                        // For "[GSMConn] update: parent=ACTIVE,..." the state is the text from
                        // just after the marker up to the first following comma, here ACTIVE. A
                        // marker line with no comma after it is skipped.
                        final int beginIndex = index + marker.length();
                        final int endIndex = line.indexOf(",", beginIndex);
                        if (endIndex == -1)
                            continue;
                        final String state = line.substring(beginIndex, endIndex);
                        if (state.equals("ACTIVE")) {
                            onActive();
                        }
                        else if (state.equals("DIALING")) {
                            onDialing();
                        }
                        else if (state.equals("ALERTING")) {
                            onAlerting();
                        }
                        else if (state.equals("INCOMING")) {
                            onIncoming();
                        }
                    }
                    else if (line.indexOf("] onDisconnect:") != -1 ||
                            line.indexOf("] onVoiceCallEnded") != -1) {
                        onDisconnect();
                    }
                    else if( line.indexOf( "LINE_CONTROL_INFO" ) != -1 ) {
                        onActive();
                    }
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                process.destroy();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
