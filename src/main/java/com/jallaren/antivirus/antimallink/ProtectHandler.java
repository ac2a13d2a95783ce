/*
 * Static controller for two kinds of web protection, driven by integer commands that come from an
 * Intent extra or from direct calls. Start commands flip a Boolean flag and build readers: a
 * WebLogParser before Honeycomb or a UrlFilter from Honeycomb on, plus a ScanWorkerHolder in every
 * start path. Each start clears the log buffer and then spawns logcat children whose descriptors
 * feed those readers. All state lives in static fields shared by every caller, and nothing here is
 * synchronized.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION_CODES;
import android.os.Handler;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.common.ShellUtils;
import com.jallaren.antivirus.protection.ScanWorkerHolder;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class ProtectHandler {
    /**
     * Intent extra key read by handleCommand(Context, Intent).
     */
    public static final String COMMAND_PARAMETER = "BlockCommand";

    public static final int COMMAND_START_INTERNET_BLOCK = 1;

    public static final int COMMAND_STOP_INTERNET_BLOCK = 2;

    public static final int COMMAND_START_FINANCIAL_ACCOUNT_BLOCK = 3;

    public static final int COMMAND_STOP_FINANCIAL_ACCOUNT_BLOCK = 4;

    public static final int COMMAND_STOP_ALL = 5;
    
    public static final int COMMAND_RELOAD_DATA = 6;

    /**
     * Descriptor of the logcat child feeding the WebLogParser. It is null after startListening
     * finds no parser and after the internet block stops.
     */
    private static FileDescriptor mInternetProtectionFd = null;

    /**
     * Descriptor of the logcat child feeding the ScanWorkerHolder. startListening treats a
     * non-null value as already listening.
     */
    private static FileDescriptor mFinancialAccountProtectionFd = null;

    private static FileOutputStream mInternetProtectionFOS = null;

    private static FileOutputStream mFinancialAccountProtectionFOS = null;

    private static WebLogParser mInternetProtectionLP = null;

    private static ScanWorkerHolder mFinancialAccountProtectionLP = null;

    /**
     * Guard flags that turn a repeated start or stop command into a no-op.
     */
    private static Boolean mIsInternetBlockStart = false;

    private static Boolean mIsFinancialAccountBlockStart = false;

    /**
     * Created only on Honeycomb and later, and stopped only by COMMAND_STOP_ALL.
     */
    private static UrlFilter mUrlFilter = null;

    /**
     * Clears the logcat buffer so the new readers see only lines written from now on.
     */
    private static void clearLogCat() {
        ShellUtils.runAsUser("logcat -c");
    }

    /**
     * Spawns two identical logcat children in raw format, filtered to the ActivityManager, webkit
     * and SearchDialog tags. The first child's pid is waited on here, and the second's pid goes
     * back through processId for the caller to wait on.
     */
    private static void createSubprocess(int[] processId) {
        int[] internetProcessId = new int[1];
        mInternetProtectionFd = Exec.createSubprocess("/system/bin/logcat", "-s", "-v",
                "raw", "ActivityManager:I", "webkit:V", "SearchDialog:I", internetProcessId);
        new Thread(new ProcessWaiter(internetProcessId[0], new ProcessMessageHandler())).start();
        mFinancialAccountProtectionFd = Exec.createSubprocess("/system/bin/logcat", "-s",
                "-v", "raw", "ActivityManager:I", "webkit:V", "SearchDialog:I", processId);
    }

    public static ScanWorkerHolder getFinanceAccountProtection() {
        return mFinancialAccountProtectionLP;
    }

    public static void handleCommand(Context context, Intent intent) {
        // A missing extra defaults to starting the internet block.
        handleCommand(context, intent.getIntExtra(COMMAND_PARAMETER, COMMAND_START_INTERNET_BLOCK));
    }

    public static void handleCommand(Context context, int command) {
        switch (command) {
            case COMMAND_START_INTERNET_BLOCK:
                if (!mIsInternetBlockStart) {
                    mIsInternetBlockStart = true;
                    // Honeycomb and later use the UrlFilter, while older releases parse logcat
                    // lines with WebLogParser.
                    if (NetworkHelper.getSdkVersion() >= VERSION_CODES.HONEYCOMB) {
                        startUrlFilter(context);
                    } else {
                        startInternetBlockFunction(context);
                    }                    
                }
                break;

            case COMMAND_STOP_INTERNET_BLOCK:
                if (mIsInternetBlockStart) {
                    mIsInternetBlockStart = false;
                    // On Honeycomb and later only the flag is cleared, and the UrlFilter keeps
                    // running until COMMAND_STOP_ALL.
                    if (NetworkHelper.getSdkVersion() < VERSION_CODES.HONEYCOMB) {
                        stopInternetBlockFun(context);
                    }
                }
                break;

            case COMMAND_START_FINANCIAL_ACCOUNT_BLOCK:
                if (!mIsFinancialAccountBlockStart) {
                    mIsFinancialAccountBlockStart = true;
                    startFinancialBlockFunction(context);
                }
                break;

            case COMMAND_STOP_FINANCIAL_ACCOUNT_BLOCK:
                if (mIsFinancialAccountBlockStart) {
                    mIsFinancialAccountBlockStart = false;
                    stopFinancialAccountBlockFun(context);
                }
                break;

            // Runs both stops through their flag guards, then stops the UrlFilter, which neither
            // stop touches.
            case COMMAND_STOP_ALL:
                handleCommand(context, ProtectHandler.COMMAND_STOP_INTERNET_BLOCK);
                handleCommand(context, ProtectHandler.COMMAND_STOP_FINANCIAL_ACCOUNT_BLOCK);
                stopUrlFilter();
                break;
            case COMMAND_RELOAD_DATA:
                // Restarts the scan worker only if the holder exists; otherwise this is a no-op.
                if (mFinancialAccountProtectionLP != null) {
                    mFinancialAccountProtectionLP.startWorker();
                }
                break;
            default:
                break;
        }
    }
    
    private static void startFinancialBlockFunction(Context context) {
        // Reuses an existing holder, so a holder made by an earlier internet start is shared.
        if (mFinancialAccountProtectionLP == null) {
            mFinancialAccountProtectionLP = new ScanWorkerHolder(context);
        }
        clearLogCat();
        startListening();
    }

    private static void startInternetBlockFunction(Context context) {
        if (mInternetProtectionLP == null) {
            mInternetProtectionLP = new WebLogParser(context);
            mInternetProtectionLP.start();
        }
        
        if (mFinancialAccountProtectionLP == null) {
            mFinancialAccountProtectionLP = new ScanWorkerHolder(context);
        }
        
        clearLogCat();
        startListening();
    }

    /**
     * Spawns logcat, waits for its exit on a separate thread, and hands each descriptor with its
     * stream to the matching reader if that reader exists. Readers that already run ignore a new
     * descriptor, so while they run their children and fields are kept.
     */
    private static void startListening() {
        // Worked case: a financial start on Honeycomb has no WebLogParser, so its internet
        // descriptor is closed below. The financial descriptor alone then counts as listening, and
        // a later start returns here without spawning.
        if (mFinancialAccountProtectionFd != null
                && (mInternetProtectionLP == null || mInternetProtectionFd != null)) {
            return;
        }
        int[] processId = new int[1];
        createSubprocess(processId);
        int pid = processId[0];

        // The implicit no-argument Handler constructor binds to the calling thread's Looper, so
        // this must run on a thread that has one.
        Handler handler = new ProcessMessageHandler();
        ProcessWaiter processWaiter = new ProcessWaiter(pid, handler);
        // Waits on the second child; the first is waited on inside createSubprocess.
        new Thread(processWaiter).start();

        mInternetProtectionFOS = new FileOutputStream(mInternetProtectionFd);
        mFinancialAccountProtectionFOS = new FileOutputStream(mFinancialAccountProtectionFd);

        // With no WebLogParser, the internet child's descriptor is closed and both of its fields
        // are cleared, leaving only the financial stream open.
        if (mInternetProtectionLP != null) {
            mInternetProtectionLP.startReading(mInternetProtectionFd, mInternetProtectionFOS);
        } else {
            Exec.close(mInternetProtectionFd);
            mInternetProtectionFd = null;
            mInternetProtectionFOS = null;
        }
        if (mFinancialAccountProtectionLP != null) {
            mFinancialAccountProtectionLP.dump(mFinancialAccountProtectionFd,
                    mFinancialAccountProtectionFOS);
        }
        
    }

    private static void startUrlFilter(Context context) {
        if (mUrlFilter == null) {
            mUrlFilter = new UrlFilter(context);
            mUrlFilter.start();
        }
        
        if (mFinancialAccountProtectionLP == null) {
            mFinancialAccountProtectionLP = new ScanWorkerHolder(context);
        }
        
        clearLogCat();
        startListening();
    }
        
    /**
     * Needs the holder to exist, which holds while the financial flag is set because every start
     * path creates it. Clearing all three fields lets the next start spawn a new logcat child.
     */
    private static void stopFinancialAccountBlockFun(Context context) {
        Exec.close(mFinancialAccountProtectionFd);
        mFinancialAccountProtectionLP.stopWorker();

        mFinancialAccountProtectionFd = null;
        mFinancialAccountProtectionFOS = null;
        mFinancialAccountProtectionLP = null;
    }

    /**
     * Reached only before Honeycomb, where startInternetBlockFunction created the parser. Nulling
     * the fields lets a later start build a fresh parser and descriptor.
     */
    private static void stopInternetBlockFun(Context context) {
        Exec.close(mInternetProtectionFd);
        mInternetProtectionLP.destroy();

        mInternetProtectionFd = null;
        mInternetProtectionFOS = null;
        mInternetProtectionLP = null;
    }


    /**
     * Does nothing when no filter exists.
     */
    private static void stopUrlFilter() {
        if(null != mUrlFilter) {
            mUrlFilter.stop();
            mUrlFilter = null;
        }
    }
    
}
