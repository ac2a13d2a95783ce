/*
 * Receives package size statistics for ApkInfoActivity and forwards them to the activity's
 * updateHandler. This moves the update off the callback thread onto the handler's thread.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Message;

class StatsObserver extends IPackageStatsObserver.Stub {

    final ApkInfoActivity activity;

    CacheInfoView view;

    public StatsObserver(ApkInfoActivity activity, CacheInfoView view) {

        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

        // The message has what code 1 and carries the stats and the target view in its bundle; the
        // succeeded flag is not forwarded.
        Message msg = activity.updateHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PackageStats", pStats);
        // putSerializable requires the view object to implement Serializable.
        bundle.putSerializable("UpdateView", view);
        msg.setData(bundle);
        activity.updateHandler.sendMessage(msg);
    }

}
