/*
 * Resets the traffic firewall in the background. On rooted devices, if either stored list of apps
 * barred from Wi-Fi or 3G is non-empty, it turns the firewall off when it is active and clears all
 * restrictions.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;

/**
 * 清除流量防火墙限制的线程
 */
final class TrafficWallResetThread extends Thread {
    final Context context;
    TrafficWallResetThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Any exception ends the thread quietly, leaving the firewall in whatever state it had
        // reached.
        try {
            boolean isDeviceRooted = CloudManager.isDeviceRooted();
            if (isDeviceRooted) {
                SharedPreferences sp = context.getSharedPreferences("NqAvWallPrefs", Context.MODE_PRIVATE);
                String uidsWifi = sp.getString("DisallowedUidsWifi", "");
                String uids3G = sp.getString("DisallowedUids3G", "");
                // When both lists are empty nothing is blocked, so the firewall is left alone.
                if (!TextUtils.isEmpty(uidsWifi) || !TextUtils.isEmpty(uids3G)) {
                    TrafficMonitor trafficMonitor = new TrafficMonitor();
                    boolean isEnable = trafficMonitor.isFirewallActive(context, false);
                    if (isEnable) {
                        trafficMonitor.disableFirewall(context);
                    }
                    //存在被禁止联网的应用时，清除所有流量限制
                    trafficMonitor.clearRestrictions();
                }
            }
        }catch (Exception e){
            //ignore
        }
    }

}
