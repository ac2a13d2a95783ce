/*
 * Builds the sorted app list for VisitPrivacy and hands it back through the activity's handler. It
 * asks the activity for its matching packages, wraps each in an AppScanInfo, then files each entry
 * into a bucket. Apps that CommonUtils can name locally go straight into the custom bucket; the
 * rest are looked up in a CloudDataStore and split by the returned type code, or marked unknown.
 * The buckets are sorted separately and joined into one list behind a new AppListAdapter, and a
 * what=1 message tells the handler to show it. It writes VisitPrivacy fields such as
 * packageManager, matchedPackages, packageList, rightNum and adapter directly.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AppListLoader implements Runnable {
    final VisitPrivacy visitPrivacy;

    AppListLoader(VisitPrivacy visitPrivacy) {
        this.visitPrivacy = visitPrivacy;
    }

    public void run() {
        ArrayList<AppScanInfo> sortedList;
        ArrayList<AppScanInfo> listMalware;
        ArrayList<AppScanInfo> listRisk;
        ArrayList<AppScanInfo> listCustome;
        ArrayList<AppScanInfo> listUnknow;
        //取到应用程序里所有安装程序信息
        visitPrivacy.packageManager = visitPrivacy.getPackageManager();
        // packageList is cleared before it is refilled so a repeated run does not duplicate
        // entries; rightNum is set to the matched count here and set again after the loop.
        visitPrivacy.matchedPackages = visitPrivacy.findMatchingPackages();
        visitPrivacy.packageList.clear();
        visitPrivacy.rightNum = visitPrivacy.matchedPackages.size();
        // The unchecked casts rely on matchedPackages holding PackageInfo objects and packageList
        // holding AppScanInfo objects.
        for (PackageInfo pi : (List<PackageInfo>) visitPrivacy.matchedPackages) {
            AppScanInfo appScanInfo = new AppScanInfo();
            //重新把appScanInfo设置一下pi的标准值
            appScanInfo.setPackageInfo(pi);
            String packageName = pi.packageName;
            appScanInfo.setPackageName(packageName);
            visitPrivacy.packageList.add(appScanInfo);
        }
        sortedList = new ArrayList<AppScanInfo>();
        listMalware = new ArrayList<AppScanInfo>();
        listRisk = new ArrayList<AppScanInfo>();
        listCustome = new ArrayList<AppScanInfo>();
        listUnknow = new ArrayList<AppScanInfo>();
        CloudDataStore cloudDataStore = null;
        try {
            cloudDataStore = new CloudDataStore(visitPrivacy.getApplicationContext());
            CloudScanResult scanResult;
            //对所有的packageList中的应用程序读取其包名信息
            for (AppScanInfo appScanInfo : (List<AppScanInfo>) visitPrivacy.packageList) {
                try {
                    String pkgName = appScanInfo.getPackageName();
                    appScanInfo.setPackageName(pkgName);
                    String name = CommonUtils.getAppNameByPackage(visitPrivacy.appContext, pkgName);
                    // A non-null local name skips the cloud lookup: the entry is tagged with that
                    // name, marked selected and hidden, labelled "0", and placed in the custom
                    // bucket.
                    if (name != null) {
                        appScanInfo.setTag(name);
                        appScanInfo.selected = true;
                        appScanInfo.hidden = true;
                        appScanInfo.setLabel("0");
                        listCustome.add(appScanInfo);
                    } else {
                        // A null result sends the entry to the unknown bucket; otherwise the
                        // result's type code, remark and package name fill in the entry.
                        scanResult = cloudDataStore.scanFileDetailed(pkgName, null, null, null, false);
                        if (scanResult != null) {
                            appScanInfo.hidden = true;
                            appScanInfo.setTitle("40");
                            appScanInfo.setLabel("0");
                            String type = scanResult.getTypeCode();
                            String remark = scanResult.getRemark();
                            // The title "40" and label "0" set just above are overwritten here by
                            // the result's remark and type code, so only the cloud values remain.
                            appScanInfo.setLabel(remark);
                            appScanInfo.setTitle(type);
                            String name1 = scanResult.getPackageName();
                            appScanInfo.setSummary(name1);
                            // Routing by type code: "10" is handled like a locally named app
                            // (selected, custom bucket), "50" goes to listMalware, and every other
                            // code, null included, goes to listRisk.
                            if ("10".equals(type)) {
                                appScanInfo.selected = true;
                                listCustome.add(appScanInfo);
                            } else if ("50".equals(type)) {
                                listMalware.add(appScanInfo);
                            } else {
                                listRisk.add(appScanInfo);
                            }
                        } else {
                            listUnknow.add(appScanInfo);
                        }
                    }
                } catch (Exception ignored) {
                    listUnknow.add(appScanInfo);
                }
            }
        } finally {
            // The store is released even if the loop ends early; if the CloudDataStore constructor
            // itself throws, nothing is released and the exception leaves run before the handler
            // message is sent.
            if (cloudDataStore != null) {
                cloudDataStore.release();
            }
        }
        //开始排序，把结果全部放到listCustome中去了
        Comparator comp = new AppLabelComparator(this);
        Collections.sort(listCustome, comp);
        Collections.sort(listRisk, comp);
        Collections.sort(listUnknow, comp);
        Collections.sort(listMalware, comp);
        for (AppScanInfo appScanInfo : listRisk) {
            listCustome.add(appScanInfo);
        }
        for (AppScanInfo appScanInfo : listUnknow) {
            listCustome.add(appScanInfo);
        }
        for (AppScanInfo appScanInfo : listMalware) {
            listCustome.add(appScanInfo);
        }
        sortedList.clear();
        for (AppScanInfo appScanInfo : listCustome) {
            sortedList.add(appScanInfo);
        }
        visitPrivacy.adapter = new AppListAdapter(visitPrivacy, visitPrivacy.packageManager, sortedList);
        visitPrivacy.adapter.notifyDataSetChanged();
        // This counts every matched package.
        visitPrivacy.rightNum = visitPrivacy.packageList.size();

        // arg1 carries the final count; VisitPrivacyHandler acts only on what == 1.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = visitPrivacy.rightNum;
        visitPrivacy.handler.sendMessage(msg);
    }
}
