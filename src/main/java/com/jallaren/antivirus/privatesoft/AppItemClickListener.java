/*
 * Opens the detail screen for an app tapped in VisitPrivacy's list. The tapped row's AppScanInfo
 * supplies a package name, which goes to ApkInfoActivity along with the installed app's display
 * label when that label can be resolved.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.whitelist.AppScanInfo;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final VisitPrivacy visitPrivacy;

    AppItemClickListener(VisitPrivacy visitPrivacy) {
        this.visitPrivacy = visitPrivacy;
    }


    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Object object = ((ListView) parent).getItemAtPosition(position);
        // The cast assumes the list adapter holds only AppScanInfo rows; any other item type would
        // throw ClassCastException here.
        final AppScanInfo scanItem = (AppScanInfo) object;
        Intent intent = new Intent(visitPrivacy, ApkInfoActivity.class);
        intent.putExtra("package_name", scanItem.getPackageName());
        try {
            ApplicationInfo appInfo = visitPrivacy.packageManager.getApplicationInfo(scanItem.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            String apkName = appInfo.loadLabel(visitPrivacy.packageManager).toString();
            intent.putExtra("apk_name", apkName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is no longer installed, the stack trace is printed and the activity
            // still starts with only package_name, so the opened screen gets no apk_name extra.
            e.printStackTrace();
        }
        visitPrivacy.startActivity(intent);
    }
}
