package com.jallaren.antivirus.freestrategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallaren.antivirus.services.MainService;

/**
 * Relays plugin download task broadcasts to MainService, copying only the extras that are present.
 */
public class PlugInReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String nameForUi = null;
        // status stays 0 when absent, which is not a forwarded code, so nothing is started.
        int status = 0;
        int cateId = 21;

        Intent tmpIntent = MainService.createCommandIntent(
                context.getApplicationContext(), cateId);

        if (intent.hasExtra("Plugin.Task.status")) {
            status = bundle.getInt("Plugin.Task.status", 0);
            tmpIntent.putExtra("Plugin.Task.status", status);
        }

        if (intent.hasExtra("Plugin.Task.nameForUi")) {
            nameForUi = bundle.getString("Plugin.Task.nameForUi");
            tmpIntent.putExtra("Plugin.Task.nameForUi", nameForUi);
        }

        if (intent.hasExtra("Plugin.Task.FullPath")) {
            String fullPath = bundle.getString("Plugin.Task.FullPath");
            tmpIntent.putExtra("Plugin.Task.FullPath", fullPath);
        }

        if (intent.hasExtra("Plugin.Task.ActiveDownloadCnt")) {
            int activeCnt = bundle.getInt("Plugin.Task.ActiveDownloadCnt");
            tmpIntent.putExtra("Plugin.Task.ActiveDownloadCnt", activeCnt);
        }

        if (intent.hasExtra("Plugin.Task.ItemId")) {
            String itemId = bundle.getString("Plugin.Task.ItemId");
            tmpIntent.putExtra("Plugin.Task.ItemId", itemId);
        }

        if (intent.hasExtra("Plugin.Task.intent_package_name")) {
            String appName = bundle.getString("Plugin.Task.intent_package_name");
            tmpIntent.putExtra("Plugin.Task.intent_package_name", appName);
        }

        // Forward the task to the service only for these status codes
        if ((nameForUi != null)
                && ((status == 191) || (status == 190) || (status == 490) || (status == 200) || (status == 491))) {
            context.startService(tmpIntent);
        }
    }
}
