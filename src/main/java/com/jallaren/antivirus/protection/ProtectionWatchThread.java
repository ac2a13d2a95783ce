/*
 * Background looper thread that watches app launches and browser URLs and posts alerts to a UI
 * handler. run() prepares a looper, opens the URL store and loads the package and keyword lists,
 * then assigns workerHandler and sets ready; postPendingCheck and destroy act only after that.
 * startLogReader starts a second thread that reads the log descriptor. resolveTargetPackage turns
 * a logged intent into a package name, and checkLaunchEvent and reportMaliciousLink decide whether
 * to alert. Alerts go to uiHandler as what 2001 with arg1 from 1 to 4, and isDuplicateProcess uses
 * the pids in lastPidMap so that one running process is reported once. When the looper quits,
 * releaseResources frees the store and the lists.
 */
package com.jallaren.antivirus.protection;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.antimallink.UrlFilter;
import com.jallaren.antivirus.antimallink.UrlStore;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 功能：工作线程
// 主要用于观察关注的软件是否启动，如果关注的软件启动则提示用户
// 主要原理通过分析日志
// 例如下列日志说明酷6视频软件启动
// I/ACTIVITY( 226): START {act=android.intent.action.MAIN cat=[android.intent.category.LAUNCHER] flg=0x10200000 cmp=com.ku6.video/.MainActivity bnds=[120,354][207,441]}
public class ProtectionWatchThread extends Thread {

    Context appContext = null;
    /**
     * Substrings searched for in intent text when no cmp package was resolved; loaded by
     * reloadPackageLists, and null after a failed load or after release.
     */
    private List suspiciousKeywords;
    /**
     * URL database opened on this thread in initAntiMalLink and closed in releaseResources.
     */
    private UrlStore antiMalLinkWatcher;
    /**
     * Maps a package name to the pid seen at its last check, or 0 if it was not running then;
     * isDuplicateProcess reads and updates it.
     */
    private Map lastPidMap = new HashMap();
    /**
     * Packages whose launch alerts a member with the link watch on (arg1 2).
     */
    private List monitoredPackages;
    /**
     * Packages whose launch alerts when the package guard is on (arg1 1).
     */
    private List blockedPackages;

    /**
     * Receives every alert as what 2001; arg1 tells which check fired.
     */
    private Handler uiHandler = null;    
    /**
     * Created on this thread inside run(), so it stays null until then; sendWorkerMessage drops
     * messages while it is null.
     */
    Handler workerHandler = null;
    
    /**
     * Set by startLogReader so that a second call returns early, and cleared by destroy; volatile
     * because different threads set and read it.
     */
    volatile boolean running;
    
    /**
     * Becomes true only after workerHandler is assigned; postPendingCheck and destroy post nothing
     * before that.
     */
    volatile boolean ready;
    
    private Thread logReaderThread;
    
    /**
     * Descriptor the log lines come from; startLogReader wraps it in logInputStream.
     */
    private FileDescriptor logFileDescriptor;
    
    FileInputStream logInputStream;

    public ProtectionWatchThread(Context context, Handler handler) {

        appContext = context;
        uiHandler = handler;
        running = false;
        ready = false;
    }
    
    public void sendWorkerMessage(int what, Object param) {
        if(workerHandler != null) {
            Message msg = workerHandler.obtainMessage(what, param);
            workerHandler.sendMessage(msg);
        }
    }
    
    /**
     * Queues a StartTask on the worker looper, or does nothing if run() has not yet set ready.
     */
    public void postPendingCheck() {
        if(workerHandler != null&&ready) {
            workerHandler.post(new StartTask(this));
        }
    }
       
    public void startLogReader(FileDescriptor fd, FileOutputStream fop) {
        
        // A call while running is ignored, so the first descriptor stays in use until destroy
        // clears the flag.
        if(running) {
            return;
        }
        
        running = true;
        logFileDescriptor = fd;
        logInputStream = new FileInputStream(logFileDescriptor);
        logReaderThread = new Thread(new StreamReaderTask(this));
        logReaderThread.setName("NqAvLogReader");
        logReaderThread.start();
    }
    
    public void destroy() {
        
        // running is cleared before the quit request is posted. After the looper ends, run() calls
        // releaseResources. Before ready, nothing is posted.
        running = false;
        if(workerHandler != null&&ready) {
            workerHandler.post(new QuitLooperRunnable(this));
        }
    } 

    //helper methods

    final void reportMaliciousLink(String link) {
        
        // Alerts (arg1 3) only when link equals the browser package that UrlFilter reports,
        // ignoring case, and only once per running browser process as judged by
        // isDuplicateProcess.
        if(TextUtils.isEmpty(link)) {
            return;
        }
        
        if(!link.equalsIgnoreCase(UrlFilter.getBrowserPackage(appContext))) {
            return;
        }
        
        if(isDuplicateProcess(link)) {
            return;
        }
        
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(2001, 3, 0));
    }
             
    /**
     * Handles one parsed log entry. With a cmp package: a member with the link watch on gets arg1
     * 2 for a monitored package. Otherwise the package guard gives arg1 1 for a blocked package,
     * and this includes a member whose package is not monitored. With no package, intentStr is
     * matched against suspiciousKeywords; a hit gives arg1 4 and saves the text under
     * PreferenceKey.isShowFloat.
     */
    void checkLaunchEvent(String cmpPackageName, String intentStr) {
        //cmpName is not empty(launch log) 
        if(!TextUtils.isEmpty(cmpPackageName)) {
            //关注「启动事件」
            if(UserInfoHelper.isMember(appContext) && antiMalLinkEnabled
                    && monitoredPackages != null && monitoredPackages.contains(cmpPackageName)) {
                
                if(isDuplicateProcess(cmpPackageName)) {                                                
                    return;
                }

                this.uiHandler.sendMessage(this.uiHandler.obtainMessage(2001, 2, 0));
                
            } else if(packageGuardEnabled) {
                
                //关注「未授权程序启动事件」
                if (blockedPackages != null && blockedPackages.contains(cmpPackageName)) {
                    
                    if(isDuplicateProcess(cmpPackageName)) {
                        return;
                    }
                    
                    this.uiHandler.sendMessage(this.uiHandler.obtainMessage(2001, 1, 0));
                }
            }
            
        //cmpName is empty(browser log) 
        } else if(!TextUtils.isEmpty(intentStr)) {
            
            //关注「可疑网页关注事件」
            boolean isMember = UserInfoHelper.isMember(appContext);
            
            // Non-members get one alert for the first matching keyword and the method returns.
            // Members with the link watch on get one alert for each matching keyword unless the
            // alert is suppressed.
            if (suspiciousKeywords != null) {
                for (Iterator iterator = suspiciousKeywords.iterator(); iterator.hasNext();) {
                    String str = (String) iterator.next();
                    if (intentStr.contains(str)) {
                        if (isMember && antiMalLinkEnabled) {
                            
                            // The text of the last alert is kept in this preference. A hit is
                            // skipped when the browser is still the same process and the saved
                            // text also contains this keyword. isDuplicateProcess runs first, so
                            // it updates lastPidMap even when the saved text does not match.
                            String lastUrl = AppPrefs.getStringPref(appContext, PreferenceKey.isShowFloat);
                            if (isDuplicateProcess(UrlFilter.getBrowserPackage(appContext)) && lastUrl.contains(str))
                                return;
                            
                            AppPrefs.setStringPref(appContext, PreferenceKey.isShowFloat, intentStr);
                            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(2001, 4, 0));
                        } else {
                            AppPrefs.setStringPref(appContext, PreferenceKey.isShowFloat, intentStr);
                            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(2001, 4, 0));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether to skip an alert for packageName. It compares the current pid (0 if no
     * process has that name) with the pid recorded last time, then updates the record. First call
     * at pid 3345: records 3345, returns false. Next call at 3345: returns true. Restart at 4000:
     * records 4000, returns false. A call while not running records 0 and returns false; the next
     * call at a live pid records that pid and returns true.
     */
    private boolean isDuplicateProcess(String packageName) {

        // package start only once
        int cPid = 0;
        int lPid = 0;
        
        Map pidMap = getRunningProcessPids();
        if(pidMap.containsKey(packageName)) {
            cPid = (Integer) (pidMap.get(packageName));
        }
        
        if (lastPidMap.containsKey(packageName)) {
            
            lPid = (Integer) (lastPidMap.get(packageName));

            //{pid = 0  -->  pid = 3345}
            if(lPid == 0&&cPid != 0) {
               
                //record currentPid
                lastPidMap.put(packageName, cPid);
                return true;
            }
            
            //{pid = 3345 --> pid = 3345}这是一条重复日志
            //{pid = 0  --> pid = 0     }这是观察结束日志
            if((cPid == lPid)&&(cPid != 0&&lPid!= 0)) {
                return true;
            } else {
            
                //record currentPid
                lastPidMap.put(packageName, cPid);
            }
            
        } else {
            // first
            lastPidMap.put(packageName, cPid);
        }

        return false;
    }
    
    /**
     * Drops the three lists and reloads them from AppListManager. Any exception is swallowed, so a
     * failed load leaves the remaining lists null; the null checks in checkLaunchEvent allow for
     * this.
     */
    final void reloadPackageLists() {
        
        try {
           
            if(blockedPackages != null) {
                blockedPackages.clear();
                blockedPackages = null;
            }
            
            if(monitoredPackages != null) {
                monitoredPackages.clear();
                monitoredPackages = null;
            }
            
            if(suspiciousKeywords != null) {
                suspiciousKeywords.clear();
                suspiciousKeywords = null;
            }
            
            blockedPackages = AppListManager.getPSoftwareLib(appContext);
            monitoredPackages = AppListManager.getFSoftwareLib(appContext);
            suspiciousKeywords = AppListManager.getFUrls(appContext); 
        } catch(Exception e) {
        }
    }
    
    /**
     * Maps each running process name to its pid. A package is found only when its process name
     * equals the package name. A later duplicate name overwrites an earlier one, and each call
     * queries ActivityManager again.
     */
    private Map getRunningProcessPids() {
        
        ActivityManager activityManager = (ActivityManager) appContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List runningApps = activityManager.getRunningAppProcesses();

        //map [key -- processName ; value -- pid] 
        Map pidMap = new HashMap();
        for(int i=0;i<runningApps.size();i++)
        {
            pidMap.put(((RunningAppProcessInfo)(runningApps.get(i))).processName, ((RunningAppProcessInfo)(runningApps.get(i))).pid);
        }
        
        return pidMap;   
    }

    /**
     * Runs on this thread before workerHandler exists, so the store and the lists are ready before
     * any message is handled.
     */
    void initAntiMalLink() {
        
        antiMalLinkWatcher = new UrlStore(appContext);
        antiMalLinkWatcher.openDatabase();
        reloadPackageLists();
    }
    
    /**
     * lastPidMap is nulled here as well, so isDuplicateProcess must not run after this.
     */
    private void releaseResources() {
     
        if (antiMalLinkWatcher != null) {
            antiMalLinkWatcher.close();
            antiMalLinkWatcher = null;
        }
        
        if(lastPidMap != null) {
            lastPidMap.clear();
            lastPidMap = null;
        }
        
        if(blockedPackages != null) {
            blockedPackages.clear();
            blockedPackages = null;
        }
        
        if(monitoredPackages != null) {
            monitoredPackages.clear();
            monitoredPackages = null;
        }
        
        if(suspiciousKeywords != null) {
            suspiciousKeywords.clear();
            suspiciousKeywords = null;
        }
    }

    /**
     * Gates the member-only checks (arg1 2 and the per-keyword member path); false until assigned.
     */
    boolean antiMalLinkEnabled;

    /**
     * Gates the blocked-package check (arg1 1); false until assigned.
     */
    boolean packageGuardEnabled;

    /**
     * "...cmp=com.ku6.video/.MainActivity..." gives "com.ku6.video", because substring(4) drops
     * "cmp=". The result is "" when "cmp" is at index 0 or absent, or when no "/" follows it.
     */
    private static String extractCmpPackage(String intentStr) {
        int cmpIndex = intentStr.indexOf("cmp");
        int slashIndex = intentStr.indexOf("/", cmpIndex);
        
        String t = "";
        if(cmpIndex > 0 && slashIndex > cmpIndex) {
            t = intentStr.substring(cmpIndex, slashIndex);
            t = t.substring(4, t.length());
        }
        
        return t.trim();
    }

    /**
     * Returns the cmp package for three intent shapes, and "" for anything else; indexOf(...) > 0
     * means a match at index 0 does not count. The sample START line in the class comment is a
     * launcher MAIN intent with a non-browser cmp, so it yields "com.ku6.video". A browser MAIN
     * intent, with or without the launcher category, yields "com.android.browser". A browser VIEW
     * intent yields "", which checkLaunchEvent treats as a keyword case.
     */
    public static String resolveTargetPackage(String intentStr) {

        // process mainactivity intent of a non-browser app(***1***)
        if(intentStr.indexOf("act=android.intent.action.MAIN") > 0 
                && intentStr.indexOf("cat=[android.intent.category.LAUNCHER]") > 0
                && intentStr.indexOf("cmp=com.android.browser") <= 0) {
            
            return extractCmpPackage(intentStr);
        } 
        
        // process view intent of a non-browser app(***2***)
        if(intentStr.indexOf("act=android.intent.action.VIEW") > 0
                && intentStr.indexOf("cmp=com.android.browser") <= 0) {
        	
            return extractCmpPackage(intentStr);
        }
        
        // process mainactivity intent of the browser（***3***）
        if(intentStr.indexOf("act=android.intent.action.MAIN") > 0 
                && intentStr.indexOf("cmp=com.android.browser") > 0) {
            
            return extractCmpPackage(intentStr);
        }
        
        // else ignore
        return "";
    }

    //thread methods
   
    @Override
    public void run() {
        
        // The order matters: the looper is prepared before the handler is created, and ready is
        // set only after workerHandler is assigned. Exceptions are swallowed so that
        // releaseResources still runs.
        try {
            
            Looper.prepare();
            initAntiMalLink();
            workerHandler = new ProtectionMessageHandler(this);            
            ready = true;
            // Blocks and handles messages until the looper quits; destroy posts the request for
            // that.
            Looper.loop();
        } catch(Exception ex) {
        }
        
        releaseResources();
    }
}
