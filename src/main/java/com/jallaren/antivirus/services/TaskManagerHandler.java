package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.List;

/**
 * Handles task-scan intents on the service's looper. It refreshes the shared taskList, then stops
 * the service for that start id.
 */
final class TaskManagerHandler extends Handler {
    final TaskManagerService service;

    public TaskManagerHandler(TaskManagerService taskmanagerservice, Looper looper) {
        super(looper);
        service = taskmanagerservice;
    }

    /**
     * Stopped tasks are pruned first. Then, under the taskList lock, known processes get fresh
     * memory figures and new ones get a full entry.
     */
    private void refreshRunningTasks() {
        List<ActivityManager.RunningAppProcessInfo> list = service.activityManager.getRunningAppProcesses();
        TaskManagerService.removeStoppedTasks(list);
        synchronized (TaskManagerService.taskList) {
            // One probe object is reused for every lookup with only its uid set, so indexOf
            // depends on how AppProcessInfo equality treats such an object.
            AppProcessInfo appprocessinfo = new AppProcessInfo();
            for (ActivityManager.RunningAppProcessInfo runningappprocessinfo : list) {
                // Processes in the key process list and names ending in ".fm" are never added or
                // updated.
                if (WhiteListStore.isInKeyProcList(service.getApplicationContext(), runningappprocessinfo.processName)
                        || runningappprocessinfo.processName.endsWith(".fm")) {
                    continue;
                }
                appprocessinfo.uid = runningappprocessinfo.uid;
                int index = TaskManagerService.taskList.indexOf(appprocessinfo);
                if (index >= 0) {
                    // Already known: only refresh its memory usage
                    ((AppProcessInfo) TaskManagerService.taskList.get(index)).setPrivateDirty(service.activityManager.getProcessMemoryInfo(new int[]{
                        runningappprocessinfo.pid
                    })[0].getTotalPss());
                    // A broadcast goes out for every listed process, even when only its memory
                    // figure changed.
                    service.sendBroadcast(new Intent("com.jallaren_av.task_app_changed"));
                }
                else {
                    AppProcessInfo appprocessinfo1 = new AppProcessInfo();
                    appprocessinfo1.rank = runningappprocessinfo.importance;
                    appprocessinfo1.processName = runningappprocessinfo.processName;
                    appprocessinfo1.uid = runningappprocessinfo.uid;
                    // Any failure here, such as an empty pkgList or a missing package, is only
                    // logged. The entry is still added with whatever fields were set before the
                    // failure.
                    try {
                        appprocessinfo1.packageName = runningappprocessinfo.pkgList[0];
                        appprocessinfo1.setIcon(service.packageManager.getApplicationIcon(runningappprocessinfo.pkgList[0]));
                        ApplicationInfo applicationinfo = service.packageManager.getApplicationInfo(appprocessinfo1.packageName, 128);
                        appprocessinfo1.setLabel(service.packageManager.getApplicationLabel(applicationinfo).toString());
                        TaskManagerService.fillTaskInfo(service.getApplicationContext(), appprocessinfo1, applicationinfo);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    appprocessinfo1.setPrivateDirty(service.activityManager.getProcessMemoryInfo(new int[]{
                        runningappprocessinfo.pid
                    })[0].getTotalPss());
                    TaskManagerService.taskList.add(appprocessinfo1);
                    service.sendBroadcast(new Intent("com.jallaren_av.task_app_changed"));
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        Intent intent = (Intent) message.obj;
        int i = message.arg1;
        // Messages with no intent or another action are dropped without calling stopSelf.
        if (intent != null && "com.jallaren.av_task_scan".equals(intent.getAction())) {
            try {
                // A 50 ms pause before reading processes. An interruption is only logged and the
                // refresh still runs.
                Thread.sleep(50L);
            }
            catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            refreshRunningTasks();
            // arg1 carries the start id. With it, the service stops only if no newer start request
            // has arrived.
            service.stopSelf(i);
        }
    }
}
