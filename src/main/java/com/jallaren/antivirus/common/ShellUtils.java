/*
 * Runs shell command lines through su or sh, and turns cloud scan hits into a virus alert.
 * runCommands starts one shell process, writes each command and then exit to its standard input,
 * and waits for the shell to finish; the public wrappers only choose root or not. notifyVirusList
 * builds a VirusInfo for each result from the installed package it names, logs each one, opens
 * MonitorVirusTip with the list, and passes a count text to CommonUtils.
 */
package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.scan.MonitorVirusTip;
import com.jallaren.antivirus.scan.VirusInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShellUtils {

  static int runCommands(RootLevel rootLevel, String... commands) {
    String cmd = rootLevel == RootLevel.ROOT ? "su" : "sh";
    // 255 is returned when the shell cannot be started or fails before waitFor returns, and also
    // when destroy throws.
    int ret = 255;
    Process process = null;
    try {
      process = Runtime.getRuntime().exec(cmd);
      DataOutputStream os = new DataOutputStream(process.getOutputStream());
      for (String tmpCmd : commands) {
        os.writeBytes(tmpCmd + "\n");
      }
      // Without a final exit, the shell would keep reading its input and waitFor would not return.
      os.writeBytes("exit\n");
      os.flush();
      // A bare exit keeps the last command's status, so this is normally that command's exit code.
      ret = process.waitFor();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (process != null) {
        try {
          // destroy runs after every attempt, successful or failed, to release the process.
          process.destroy();
        } catch (Exception e) {
          e.printStackTrace();
          ret = 255;
        }
      }
    }
    return ret;
  }

  /**
   * Executes the command with root permissions.
   * 
   * Root privileges is needed for some commands.
   * 
   * @param commands
   *          The commands to be executed
   * @return the return value of <code>process.waitFor()</code>
   */
  public static int runAsRoot(String... commands) {
    return runCommands(RootLevel.ROOT, commands);
  }

  /**
   * Executes the command with normal user permissions.
   * 
   * @param commands
   *          The commands to be executed
   * @return the return value of <code>process.waitFor()</code>
   */
  public static int runAsUser(String... commands) {
    return runCommands(RootLevel.NONROOT, commands);
  }
  
  /**
   * scanResults must hold CloudScanResult items, since getChecksum is passed to the package manager as
   * the package name. An empty list does nothing and starts no activity.
   */
  public static void notifyVirusList(Context context, List scanResults){
    List<VirusInfo> virusInfoList = new ArrayList();
    if (scanResults.size() > 0) {
      for (int i = 0; i < scanResults.size(); i++) {
        PackageManager pm = context.getPackageManager();
        VirusInfo virusInfo = new VirusInfo();
        PackageInfo packageInfo;
        try {
          // When the package is not installed, the exception is only printed. programName and
          // fullPath keep their defaults, yet the entry is still added and logged.
          packageInfo = pm.getPackageInfo(((CloudScanResult) scanResults.get(i))
              .getChecksum(),
              PackageManager.GET_SIGNATURES);
          virusInfo.programName = packageInfo.applicationInfo.loadLabel(pm).toString();
          virusInfo.fullPath = packageInfo.applicationInfo.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        virusInfo.packageName = ((CloudScanResult) scanResults.get(i))
            .getChecksum();
        virusInfo.virusName = ((CloudScanResult) scanResults.get(i))
            .getCheckKey();
        virusInfoList.add(virusInfo);

        // Writes one log record with code 110 for each result, passing the app's files directory
        // path.
        LogDatabase.writeVirusLog(110, virusInfo.packageName,
            virusInfo.programName, "", context.getFilesDir().getPath());
      }

      // NEW_TASK is required because context need not be an activity; EXCLUDE_FROM_RECENTS keeps
      // the alert out of the recent tasks list.
      Intent virusIntent = new Intent(context, MonitorVirusTip.class);
      virusIntent
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      // Equals the list size, since each result adds exactly one entry. For example, three results
      // give virusCount 3 and a message formatted with 3.
      virusIntent.putExtra("virusCount", scanResults.size());
      virusIntent.putExtra("virusInfoList", (ArrayList) virusInfoList);
      virusIntent.putExtra("isFromProtection", true);
      virusIntent.putExtra("type", 2);
      context.startActivity(virusIntent);

      String rfStr = context.getString(R.string.monitor_scan_message,
          scanResults.size());
      CommonUtils.updateTrafficAlertState(context, null, rfStr, true);

    }
  }
}
