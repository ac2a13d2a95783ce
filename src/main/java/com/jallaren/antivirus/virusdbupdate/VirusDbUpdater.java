/*
 * Installs a downloaded virus database by copying it into the engine's update path, recording the
 * new path and version, and starting the engine update when the scanner is idle.
 * ScanCompleteListener and UpdateProgressListener report back through the handler given here, and
 * the silent flag decides whether a waiting screen or a notification is told.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanEngineManager;
import com.jallaren.antivirus.scan.VirusDbFiles;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.util.FileCopier;

public class VirusDbUpdater {
    Context context;
    Handler handler;
    boolean silent;

    public VirusDbUpdater(Context context, Handler updateHandler) {
        this.context = context;
        this.handler = updateHandler;
    }

    private void runScan(Context context, String dbFile, String version) {
        ScanCompleteListener listener = new ScanCompleteListener(this, context);
        // The progress observer is set before the update call so it is in place for the engine's
        // callbacks.
        ScanEngineManager.getInstance(context).setObserver(new UpdateProgressListener(handler));
        ScanEngineManager.getInstance(context).updateVirusDbWithCallback(listener, dbFile, version);
    }

    public void applyUpdate(String tmpFile, String newver, boolean isSilentUpdate) {
        silent = isSilentUpdate;

        String dbtmp = VirusDbFiles.getUpdateFilePath(context);
        // tmpFile is a name relative to the app's files directory.
        String tmpdat = context.getFilesDir() + "/" + tmpFile;

        try {
            FileCopier.copy(tmpdat, dbtmp);
        }catch (Exception e) {
            // The copy failed: the engine is not run, but a waiting screen is still told.
            if (!silent && handler != null) {
                handler.sendEmptyMessage(3004);
            }
            return;
        }

        // The source is deleted only after a successful copy.
        VirusDbFiles.deleteFile(tmpdat);

        // Read current virus db version
        String current = StringBoolSettings.getStringSettingOr(context, AppStartupKey.virusDBVer, "2012031601");
        // matches treats the current version as a regular expression; for plain digit strings this
        // acts as an equality test. An equal version ends here with no message sent.
        if (!newver.matches(current)) {
            // a new version of virus db
            StringBoolSettings.setStringSetting(context, AppStartupKey.newVirusDBPath, dbtmp);
            StringBoolSettings.setStringSetting(context, AppStartupKey.newVirusDBVer, newver);

            // State 0 is the only state that starts the engine; otherwise the path and version
            // stay stored and a waiting screen gets 3004.
            if (ScanController.getState() == 0) {
                runScan(context, dbtmp, newver);
            }else if (!silent) {
                if (handler != null) {
                    Message m = new Message();
                    m.what = 3004;

                    handler.sendMessage(m);
                }
            }
        }
    }
}
