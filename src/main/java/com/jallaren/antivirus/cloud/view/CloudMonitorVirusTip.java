/*
 * Shows a confirmation dialog for apps flagged by the last background cloud scan and, on confirm,
 * opens the system uninstall screen for each. onCreate takes the results and virus count from
 * BackgroundScanHandler, then destroys and clears the controller. It keeps only flagged entries
 * whose packages are still installed and builds the dialog text. The dialog's listeners call
 * uninstallAll or finish, and UninstallRunnable sends one ACTION_DELETE intent per collected
 * package.
 */
package com.jallaren.antivirus.cloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.antivirus.settings.AppPrefs;

import java.util.ArrayList;

public class CloudMonitorVirusTip extends Activity {
    /**
     * Package names to uninstall, filled in onCreate and read by UninstallRunnable.
     */
    ArrayList packageNames = null;

    String virusName = "", virusPath = "", virusTitle = "";

    /**
     * Numbered lines for the multi-virus dialog, one per installed flagged package.
     */
    StringBuffer virusNames;

    boolean paused;
    boolean deleting;

    final boolean uninstallPackage(String packageName, Context context) {
        startUninstallIntent(packageName, context);
        return true;
    }

    /**
     * ACTION_DELETE with a "package" URI opens the system uninstall prompt. NEW_TASK is set
     * because the context passed in need not be an activity. Any exception is printed and ignored.
     */
    private void startUninstallIntent(String packageName, Context context) {
        try {
            Intent it = new Intent(Intent.ACTION_DELETE);
            Uri uri = Uri.fromParts("package", packageName, null);
            it.setData(uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * UninstallRunnable takes the packageNames reference when it is constructed, so it keeps the
     * list after finish and onDestroy null the field.
     */
    public void uninstallAll() {
        new Thread(new UninstallRunnable(this)).start();
        deleting = true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With no controller there are no results to show, so the activity closes at once.
        if (BackgroundScanHandler.mScanController == null) {
            finish();
            return;
        }
        virusNames = new StringBuffer();
        ArrayList<CloudScanResult> list = BackgroundScanHandler.mScanController.cloudResults;
        int num = BackgroundScanHandler.mVirusNum;

        // Clearing the static reference means a later launch finishes immediately instead of
        // showing the same results again.
        BackgroundScanHandler.mScanController.destroy();
        BackgroundScanHandler.mScanController = null;

        packageNames = new ArrayList(2);
        PackageManager pm = getPackageManager();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CloudScanResult scanResult = list.get(i);
                final String packageName = scanResult.getChecksum();
                // A result counts only if it has a non-empty check key or its type code is "10";
                // all others are skipped.
                if ((scanResult.getCheckKey() == null || scanResult.getCheckKey().length() <= 0)
                        && !"10".equalsIgnoreCase(scanResult.getTypeCode())) {
                    continue;
                }

                // With a single virus, the first counted result supplies the name, path and title.
                // If its package is no longer installed, the activity finishes without a dialog.
                if (num == 1) {
                    {
                        packageNames.add(packageName);
                        virusName = scanResult.getKey();
                        virusPath = scanResult.getCheckKey();
                        virusTitle = scanResult.getSampleId();
                        try {
                            pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                        } catch (NameNotFoundException e) {
                            finish();
                            return;
                        }
                    }
                    break;
                }

                // In the multi-virus case, packages that are not installed are skipped silently.
                // Lines are numbered by position in the whole result list, so counted entries at
                // indices 0 and 2 appear as "1." and "3.".
                try {
                    pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                    packageNames.add(packageName);
                    if (virusPath == null) {
                        virusPath = scanResult.getCheckKey();
                    } else {
                        virusNames.append((i + 1) + "." + scanResult.getSampleId() + "\n");
                    }
                } catch (NameNotFoundException e) {
                }
            }
        }

        UninstallClickListener uninstallListener = new UninstallClickListener(this);
        FinishClickListener finishListener = new FinishClickListener(this);
        String title;
        if (num == 1) {
            title = getResources().getString(R.string.cloud_monitor_virus_tip_0045, virusTitle, virusName);
        } else {
            // The trailing newline is dropped. With nothing appended, there is nothing to show.
            if (virusNames.length() == 0) {
                finish();
                return;
            }
            title = getResources().getString(R.string.cloud_monitor_virus_tip_0046, num,
                    virusNames.substring(0, virusNames.length() - 1));
        }
        DialogHelper.showConfirmDialog(this, title, R.string.cloud_monitor_virus_tip_0000,
                R.string.cloud_monitor_virus_tip_02b0, R.string.cloud_monitor_virus_tip_0014,
                uninstallListener, finishListener);
        AppPrefs.setNewInstallApk(getApplicationContext(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        packageNames = null;
        virusName = null;
        virusPath = null;
        virusTitle = null;
        virusNames = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
