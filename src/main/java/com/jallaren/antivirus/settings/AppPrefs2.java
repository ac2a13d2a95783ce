/*
 * Holds one process-wide set of PrefsWrapper objects, each bound to a named SharedPreferences
 * file, so callers reach every settings file through a single lazily built instance. getInstance2,
 * and getInstance, which only delegates to it, build the instance on the first call. getInstance3
 * takes no Context and can only return an instance that one of those calls has already built. The
 * alias fields reference the same wrapper objects as mainPrefs, antiLostPrefs and imConfigPrefs,
 * so reads and writes through either name reach the same file.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;

public class AppPrefs2 {

    public final PrefsWrapper mainPrefs;
    public final PrefsWrapper antiLostPrefs;
    public final PrefsWrapper contactPrefs;
    public final PrefsWrapper imConfigPrefs;
    public final PrefsWrapper trafficPrefs;
    public final PrefsWrapper settingPrefs;
    public final PrefsWrapper freeStrategyPrefs;
    public final PrefsWrapper cloudPassagePrefs;
    public final PrefsWrapper privacySpacePrefs;
    public final PrefsWrapper defaultPrefs;
    public final PrefsWrapper payPrefs;
    public final PrefsWrapper antiRadiationPrefs;
    public final PrefsWrapper securityReportPrefs;
    public final PrefsWrapper eavesdroppingPrefs;
    public final PrefsWrapper guidePrefs;

    /*
     * Other names callers use for the files above: jallarenPrefs, prefs and generalPrefs are
     * mainPrefs ("jallaren"), antiTheftPrefs is antiLostPrefs and imPrefs is imConfigPrefs.
     */
    public final PrefsWrapper jallarenPrefs;
    public final PrefsWrapper prefs;
    public final PrefsWrapper generalPrefs;
    public final PrefsWrapper antiTheftPrefs;
    public final PrefsWrapper imPrefs;

    /**
     * Shared by all callers and stays null until getInstance2 first runs, which getInstance3
     * relies on.
     */
    private static AppPrefs2 instance = null;
    private Context context;

    /**
     * Private, so instances come only from getInstance2; each wrapper opens its preferences file
     * once, here.
     */
    private AppPrefs2(Context context) {
        this.context = context;
        mainPrefs = new PrefsWrapper(this.context, "jallaren");
        antiLostPrefs = new PrefsWrapper(this.context, "nq_antilost");
        contactPrefs = new PrefsWrapper(this.context, "nq_contact");
        imConfigPrefs = new PrefsWrapper(this.context, "imconfig");
        trafficPrefs = new PrefsWrapper(this.context, "trafficstats");
        settingPrefs = new PrefsWrapper(this.context, "setting_tag");
        freeStrategyPrefs = new PrefsWrapper(this.context, "freestrategies");
        cloudPassagePrefs = new PrefsWrapper(this.context, "CloudPassageLog");
        privacySpacePrefs = new PrefsWrapper(this.context, "PrivacySpace");
        defaultPrefs = new PrefsWrapper(this.context, "default");
        payPrefs = new PrefsWrapper(this.context, "pay");
        antiRadiationPrefs = new PrefsWrapper(this.context, "antiradiation");
        securityReportPrefs = new PrefsWrapper(this.context, "securityreport");
        eavesdroppingPrefs = new PrefsWrapper(this.context, "eavesdropping_protection");
        guidePrefs = new PrefsWrapper(this.context, "guide_register");
        jallarenPrefs = mainPrefs;
        prefs = mainPrefs;
        generalPrefs = mainPrefs;
        antiTheftPrefs = antiLostPrefs;
        imPrefs = imConfigPrefs;
    }

    /**
     * Synchronized so two threads making the first call cannot build two instances. Only the first
     * caller's context is used and later contexts are ignored. Keeping the application context
     * rather than the one passed in stops the static instance from holding on to an Activity.
     */
    public static synchronized AppPrefs2 getInstance2(Context context) {
        if (instance == null) {
            instance = new AppPrefs2(context.getApplicationContext());
        }
        return instance;
    }

    public static AppPrefs2 getInstance(Context context) {
        return getInstance2(context);
    }

    /**
     * Not synchronized and never builds the instance. Called before any getInstance or
     * getInstance2 call, it throws a checked Exception through sneakyThrow; the throw keyword is
     * there only for the compiler, since sneakyThrow never returns.
     */
    public static AppPrefs2 getInstance3() {
        if (instance == null) {
            throw sneakyThrow(new Exception("please call getInstance(Context context) first"));
        }
        return instance;
    }

    // 抛出受检异常而不在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unchanged and unwrapped.
        throw (T) thrown;
    }

}
