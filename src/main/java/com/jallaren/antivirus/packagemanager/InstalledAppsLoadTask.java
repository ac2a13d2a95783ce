/*
 * Builds the installed-app list for PackageInstalledActivity in grouped order. doInBackground
 * keeps either system apps or user apps by source-path prefix and labels each one. A local app
 * name sets the tag; otherwise a CloudDataStore lookup supplies the title, label and cloud info.
 * Each item goes to the UI thread, where onProgressUpdate inserts it at the end of its group using
 * running group counters. onPostExecute sorts each group in place, broadcasts the count, and
 * clears the activity's loadTask.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.data.bean.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.Collections;
import java.util.List;

class InstalledAppsLoadTask extends AsyncTask<Void, AppScanInfo, Void> {
    final PackageInstalledActivity activity;

    InstalledAppsLoadTask(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    /**
     * Sizes of the groups kept next to each other in apkList. An item's insert index is the sum of
     * the sizes of the groups before it, and onPostExecute reuses those sums as subList bounds.
     * Only onProgressUpdate and onPostExecute touch these counters, both on the UI thread.
     */
    private int firstGroupCount = 0;
    private int secondGroupCount = 0;
    private int thirdGroupCount = 0;
    private int fourthGroupCount = 0;
    private int fifthGroupCount = 0;
    private int sixthGroupCount = 0;
    private int lastGroupCount = 0;

    @Override
    protected void onPreExecute() {
        // Cleared before any insert so the counters, which start at 0, match the list's contents.
        activity.apkList.clear();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Null until constructed, so the finally block releases it only if construction succeeded.
        CloudDataStore dataStore = null;
        try {
            dataStore = new CloudDataStore(activity.getApplicationContext());
            PackageManager pm = activity.packageManager;
            List<ApplicationInfo> installedApps = pm
                    .getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);

            for (ApplicationInfo appInfo : installedApps) {
                // Checked per app; cancelling stops the loop and leaves the already-published
                // items in the list.
                if (this.isCancelled()) {
                    break;
                }
                AppScanInfo item = null;
                // packageType 1 keeps apps under /system/app/; any other type keeps apps under
                // /data/app/ or /mnt/asec/; the rest get a null item and are skipped.
                if (activity.packageType == 1) {
                    if (appInfo.publicSourceDir.startsWith("/system/app/")) {
                        item = new AppScanInfo(appInfo);
                    }
                } else {
                    if (appInfo.publicSourceDir.startsWith("/data/app/") || appInfo.publicSourceDir.startsWith("/mnt/asec/")) {
                        item = new AppScanInfo(appInfo);
                    }
                }
                if (item != null) {
                    try {
                        // A non-null name from this lookup sets the tag, and no cloud query is
                        // made.
                        String appName = CommonUtils.getAppNameByPackage(
                                activity.appContext, item.getPackageName());
                        if (appName != null) {
                            item.setTag(appName);
                            if (activity.contentMode == 1) {
                                item.selected = true;
                            }
                        } else {
                            // Defaults that remain when the cloud has no record, placing a user
                            // app in the "40" group.
                            item.setTitle("40");
                            item.setLabel("0");
                            CloudScanResult result = dataStore.scanFileDetailed(item
                                            .getPackageName(), null, null, null, false);
                            if (result != null) {
                                item.hidden = true;
                                CloudAppInfo cloudAppInfo = new CloudAppInfo();
                                cloudAppInfo.setDescription(result
                                        .getDescription());
                                cloudAppInfo.setLabel(result.getLabel());
                                cloudAppInfo.setTypeCode(result.getTypeCode());
                                cloudAppInfo.setAppName(result.getAppName());
                                item.setCloudInfo(cloudAppInfo);
                                // The title takes the type code and the item label takes the
                                // remark. User-app grouping reads the title; system-app grouping
                                // reads the cloud info label.
                                String label = result.getTypeCode();
                                String remark = result.getRemark();
                                item.setLabel(remark);
                                item.setTitle(label);
                                item.setSummary(result.getPackageName());
                                String description = result.getDescription();
                                String appName2 = result.getAppName();
                                String shortDesc = result.getShortDesc();

                                // Only type "10" is preselected, and only when contentMode is 1.
                                if ("10".equals(label) && activity.contentMode == 1) {
                                    item.selected = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure here is logged, and the item is still published with whatever
                        // fields were already set.
                        e.printStackTrace();
                    }

                    publishProgress(item);
                }
            }

        } catch (Exception e) {
            // A failure outside the per-item block ends the whole loop; items published so far
            // stay.
            e.printStackTrace();
        } finally {
            if (dataStore != null) {
                dataStore.release();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(AppScanInfo... values) {
        // Each publishProgress call sends exactly one item.
        AppScanInfo item = values[0];
        // System-app order is "110", then "150", then all others, then "160". A "160" item goes
        // after the third group, and an other item goes between the second and fourth groups.
        if (activity.packageType == 1) {
            if ((item.getCloudInfo() != null)
                    && ("110"
                            .equals(item.getCloudInfo().getLabel()))) {
                // For example, with counts 1,1,1,0, a "110" item goes to index 1, a "150" item to
                // index 2, and a "160" item to index 3.
                activity.apkList.add(firstGroupCount, item);
                firstGroupCount++;
            } else if ((item.getCloudInfo() != null)
                    && ("150"
                            .equals(item.getCloudInfo().getLabel()))) {
                activity.apkList.add(firstGroupCount + secondGroupCount, item);
                secondGroupCount++;
            } else if ((item.getCloudInfo() != null)
                    && ("160"
                            .equals(item.getCloudInfo().getLabel()))) {
                activity.apkList.add(firstGroupCount + secondGroupCount
                        + thirdGroupCount + fourthGroupCount, item);
                fourthGroupCount++;
            } else {
                activity.apkList.add(firstGroupCount + secondGroupCount + thirdGroupCount, item);
                thirdGroupCount++;
            }
        } else {
            // User-app order is tagged or "10", then "20", then "30", then "40", then all others.
            // Tagged items and "10" items share the first group.
            if (item.getTag() != null) {
                activity.apkList.add(firstGroupCount, item);
                firstGroupCount++;
            } else {
                if ("10".equals(item.getTitle())) {
                    activity.apkList.add(firstGroupCount, item);
                    firstGroupCount++;
                } else if ("20".equals(item.getTitle())) {
                    // For example, if a "20" item arrives first it goes to index 0. A tagged item
                    // then goes to index 0 and pushes it to 1. A "40" item then goes to index
                    // 1+1+0+0 = 2.
                    activity.apkList.add(firstGroupCount + fifthGroupCount, item);
                    fifthGroupCount++;
                } else if ("30".equals(item.getTitle())) {
                    activity.apkList.add(firstGroupCount + fifthGroupCount + sixthGroupCount, item);
                    sixthGroupCount++;
                } else if ("40".equals(item.getTitle())) {
                    activity.apkList.add(firstGroupCount + fifthGroupCount + sixthGroupCount + thirdGroupCount, item);
                    thirdGroupCount++;
                } else {
                    activity.apkList.add(firstGroupCount + fifthGroupCount + sixthGroupCount +thirdGroupCount + lastGroupCount, item);
                    lastGroupCount++;
                }
            }
        }
        // The list refreshes after every insert, so rows appear while loading continues.
        activity.listAdapter.notifyDataSetChanged();
        // After cancellation onPostExecute does not run, so the count is broadcast here for any
        // update delivered after cancel.
        if (this.isCancelled()) {
            if (activity.contentMode == 0) {
                Intent intent = new Intent("updateinstalledpackagecount");
                intent.putExtra("updateCount", activity.apkList.size());
                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        LabelComparator comparator = new LabelComparator(this);
        if (activity.packageType == 1) {
            // sort system app:
            // application label sort.
            Collections.sort(activity.apkList.subList(0, firstGroupCount), comparator);
            // subList returns views backed by apkList, so each sort reorders one group in place
            // while the boundaries stay fixed.
            Collections.sort(activity.apkList.subList(firstGroupCount, firstGroupCount + secondGroupCount), comparator);
            Collections.sort(activity.apkList.subList(firstGroupCount + secondGroupCount,
                    firstGroupCount + secondGroupCount + thirdGroupCount), comparator);
            Collections.sort(activity.apkList.subList(firstGroupCount + secondGroupCount + thirdGroupCount,
                    firstGroupCount + secondGroupCount + thirdGroupCount + fourthGroupCount), comparator);
        } else {
            // sort user app:
            // local application sort, application label sort.
            Collections.sort(activity.apkList.subList(0, firstGroupCount), comparator);
            Collections.sort(activity.apkList.subList(firstGroupCount, firstGroupCount + fifthGroupCount), comparator);
            Collections.sort(activity.apkList.subList(firstGroupCount + fifthGroupCount,
                            firstGroupCount + fifthGroupCount + sixthGroupCount), comparator);
            Collections.sort(activity.apkList.subList(firstGroupCount + fifthGroupCount + sixthGroupCount,
                            firstGroupCount + fifthGroupCount + sixthGroupCount + thirdGroupCount), comparator);
            Collections.sort(activity.apkList.subList(firstGroupCount + fifthGroupCount + sixthGroupCount + thirdGroupCount,
                            firstGroupCount + fifthGroupCount + sixthGroupCount + thirdGroupCount + lastGroupCount), comparator);
        }
        activity.listAdapter.notifyDataSetChanged();
        // The count broadcast is sent only when contentMode is 0.
        if (activity.contentMode == 0) {
            Intent intent = new Intent("updateinstalledpackagecount");
            intent.putExtra("updateCount", activity.apkList.size());
            activity.sendBroadcast(intent);
        }
        // Set before the dialog check, so the loaded term in the following condition is always
        // true at that point.
        activity.loaded = true;
        if (activity.listOnly && activity.loaded
                && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // If the activity paused during loading, the flag is reset and the loading-canceled
        // warning is shown.
        if (activity.paused) {
            activity.paused = false;
            activity.alertDialog = DialogHelper.createOkDialog(activity,
                    R.string.warning_loading_canceled,
                    R.string.warning_title);
            if (null != activity.alertDialog) {
                activity.alertDialog.show();
            }
        }
        // Cleared so the activity can see that no load is running; onCancelled does the same when
        // onPostExecute does not run.
        activity.loadTask = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.loadTask = null;
    }

}
