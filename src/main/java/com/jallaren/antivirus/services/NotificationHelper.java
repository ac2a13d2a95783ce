package com.jallaren.antivirus.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.AntiVirusSplash;

public class NotificationHelper {
    /**
     * s serves as both ticker and title and s2 as the text. Tapping opens AntiVirusSplash with s1
     * as the "info" extra.
     */
    public static Notification createNotification(Context context, String s, String s1, String s2) {
        Notification notification = new Notification(0x7f0200b1, s, System.currentTimeMillis());
        Intent intent = new Intent(context, AntiVirusSplash.class);
        intent.putExtra("info", s1);
        intent.setFlags(335544320);
        // Request code 0 and no update flag mean a later call for the same target can get back the
        // existing PendingIntent, still carrying its old extra.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, s, s2, pendingintent);
        return notification;
    }

    public static void cancelNotification(NotificationManager notificationmanager) {
        if (notificationmanager != null) {
            // Cancels only notification id 111. A null manager is ignored.
            notificationmanager.cancel(111);
        }
    }
}
