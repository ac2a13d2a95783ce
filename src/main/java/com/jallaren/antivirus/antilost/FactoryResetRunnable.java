/*
 * Carries out a remote wipe: it texts the requesting number that the wipe has started, erases
 * files under the external storage root, deletes all SMS and MMS, clears secure storage, local
 * data, saved credentials and accounts, then texts the same number that the wipe has finished.
 * Strings and messages go through the manager's context and sender address, while the clearing
 * calls use the context passed to the constructor.
 */
package com.jallaren.antivirus.antilost;

import android.content.Context;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.CommonUtils;

class FactoryResetRunnable implements Runnable
{
    final AntiLostManager monitor;
    final Context context;

    FactoryResetRunnable(AntiLostManager lockMonitor, Context appContext)
    {  this.monitor = lockMonitor;
        this.context = appContext;
    }

    public void run()
    {
        String result = monitor.context.getString(R.string.antilost_command_wipe_start_ok) + "\n" + monitor.context.getString(R.string.anti_lost_wipe_info);
        SmsInterceptor.sendMultipartSms(monitor.context, result, Boolean.valueOf(false), monitor.senderAddress);

        AntiLostStorage.clearFiles("/sdcard/");

        SmsInterceptor.getInstance(monitor.context).deleteAllSms();
        SmsInterceptor.getInstance(monitor.context).deleteAllMms();
        AntiLostStorage.clearSecureStorage(context);
        AntiLostStorage.clearLocalData(context);

        CommonUtils.clearUserCredentials(context);
        monitor.clearAccounts();

        result = monitor.context.getString(R.string.antilost_command_wipe_start_ok) + "\n" + monitor.context.getString(R.string.antilost_wipe_completed);
        SmsInterceptor.sendMultipartSms(monitor.context, result, Boolean.valueOf(false), monitor.senderAddress);
    }
}
