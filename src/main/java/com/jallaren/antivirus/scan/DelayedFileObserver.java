/*
 * Watches a directory tree and scans a file only after writes to it have settled. Sub-directory
 * observers forward their events into onEvent with full paths. A CLOSE_WRITE schedules a scan ten
 * seconds later on this object's handler, tagged with a per-path token kept in pendingEvents, and
 * a later MODIFY or CREATE for that path cancels it. startWatching builds the observer list on a
 * worker thread, and stopWatching tears it down so watching can start again.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 实时防护 延时文件扫描 继承自 FileObserver
 */
public class DelayedFileObserver extends FileObserver {
    List watchers;

    /**
     * Maps a full path to the token its scans are posted under; an entry is added on the path's
     * first CLOSE_WRITE and stays afterwards.
     */
    private Map pendingEvents = new HashMap();

    private Handler handler;

    private String path;

    int mask;

    Context context;

    public DelayedFileObserver(String path, int mask, Context context) {
        super(path, mask);
        // Scheduled scans run on the looper of the thread that builds this observer.
        handler = new Handler(Looper.myLooper());
        this.path = path;
        this.mask = mask;
        this.context = context;
    }

    public DelayedFileObserver(String path, Context context) {
        this(path, FileObserver.ALL_EVENTS, context);
        this.context = context;
    }

    /**
     * 启动线程处理指定路径
     */
    public void scanDirectory(String path) {
        if (path != null) {
            Thread t = new Thread(new VirusAlertTask(this, path));
            t.start();
        }
    }

    @Override
    public void onEvent(int event, String pathName) {
        Object key1 = this.pendingEvents.get(pathName);
        Object key2 = new Object();
        switch (event) {
            case FileObserver.MODIFY:
            case FileObserver.CREATE:
                // A new write cancels the pending scan but keeps the token, so the next
                // CLOSE_WRITE reposts under the same token.
                if (this.pendingEvents.containsKey(pathName)) {
                    if (key1 != null) {
                        this.handler.removeCallbacksAndMessages(key1);
                    }

                }
                break;
            case FileObserver.CLOSE_WRITE:
                if (this.pendingEvents.containsKey(pathName)) {
                    if (key1 != null) {
                        this.handler.removeCallbacksAndMessages(key1);
                    }
                    // Example: a close at t=0 schedules a scan for t=10s; another close at t=4s
                    // cancels it and schedules t=14s.
                    this.handler.postAtTime(new ScanPathTask(this, pathName),
                            key1, SystemClock.uptimeMillis() + 10000);

                } else {
                    if (key2 != null) {
                        this.handler.removeCallbacksAndMessages(key2);
                    }
                    this.handler.postAtTime(new PathScanRunnable(this,
                            pathName), key2, SystemClock.uptimeMillis() + 10000);
                    this.pendingEvents.put(pathName, key2);
                }
                break;
        }
    }

    @Override
    public void startWatching() {
        if (this.watchers == null) {
            this.watchers = new ArrayList();
            // The stack seeds a directory walk with the root path; the null check means a second
            // call does nothing until stopWatching runs.
            Stack subdirs = new Stack();
            subdirs.push(this.path);
            Thread t = new Thread(new DirectoryWatchTask(this, subdirs));
            t.start();
        }
    }

    @Override
    public void stopWatching() {
        if (this.watchers != null) {
            // Locks the shared list while each sub-observer is stopped, then nulls it so
            // startWatching can rebuild it.
            synchronized (this.watchers) {
                Iterator iter = this.watchers.iterator();
                while (iter.hasNext()) {
                    SubDirectoryObserver observer = (SubDirectoryObserver) iter
                            .next();
                    observer.stopWatching();
                }

                this.watchers.clear();
                this.watchers = null;
            }
        }
    }

}
