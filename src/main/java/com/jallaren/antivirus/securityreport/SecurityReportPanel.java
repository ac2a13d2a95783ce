/*
 * Drives a security report screen with a score dial and five collapsible cards: threat lists and
 * virus database age, protection switches, memory and app statistics, contact backup, and a masked
 * security number. A SecurityReportModel, built in onCreate with this panel as its ReportCallback,
 * gathers the data and calls onReport with step numbers. Each step fills one card and fades it in,
 * and step 6 finishes the summary, the score glow and the logging. computeScore turns model state
 * into a 0 to 100 score, which rotateScoreView maps onto dial angles and which is saved in the
 * security report preferences. Card clicks go through onClick, which collapses the other sections
 * before toggling one, and refreshCurrentSection redraws whichever section is open when the panel
 * resumes.
 */
package com.jallaren.antivirus.securityreport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.contact.ContactAccountLogin;
import com.jallaren.antivirus.contact.ContactBackupUtils;
import com.jallaren.antivirus.contact.ContactGuide;
import com.jallaren.antivirus.contact.ServerBackupDoing;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.ui.slidepanel.ActivityHooks;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;

import java.util.List;

public class SecurityReportPanel extends ActivityHooks implements View.OnClickListener, ReportCallback {
    /**
     * Static lock shared by every instance. onStart holds it while it unregisters the receiver and
     * drops the model, so that teardown runs as one step for any code that also synchronizes on
     * this object.
     */
    public static Object reportLock = new Object();
    private TextView scanItemText;
    private TextView webBlockItemText;
    private TextView accountItemText;
    private TextView realtimeItemText;
    private TextView webProtectionText;
    private RelativeLayout protectionCard;
    private RelativeLayout virusCard;
    private LinearLayout virusDetailLayout;
    private Button virusActionButton;
    private RelativeLayout backupCard;
    private View realtimeHintView;
    private RelativeLayout statisticsCard;
    CheckBox autoBackupCheckBox;
    private Button backupActionButton;
    private RelativeLayout antiLostCard;
    LinearLayout antiLostLayout;
    private LinearLayout protectionLayout;
    LinearLayout statisticsLayout;
    private LinearLayout backupLayout;
    ProgressDialog progressDialog;
    private TextView sectionTitle;
    private ImageView virusArrow;
    private ImageView antiLostArrow;
    private ImageView scoreDial;
    ScrollView scrollView;
    private TextView summaryText;
    private Button scanButton;
    TextView antiLostLink;
    View scoreGlow;
    /**
     * Read from security_report_show_member_hint_count in refreshCurrentSection, defaulting to 1.
     * Above 3, the extra hint links in the protection and anti-lost sections are shown, and the
     * value is passed as the log argument when those sections open.
     */
    int hintCount;
    /**
     * When true, the non-member anti-lost view shows the alert text instead of the hint and counts
     * as not fully protected; startReport clears it.
     */
    boolean lostAlertOn;
    private SecurityReportModel model;
    private TextView statusText;
    private ImageView protectionArrow;
    private LinearLayout protectionContent;
    private ImageView statisticsArrow;
    private ImageView backupArrow;
    private CheckBox scanItemCheckBox;
    private CheckBox webBlockCheckBox;
    private CheckBox accountCheckBox;
    private CheckBox realtimeCheckBox;
    /**
     * Set when startReport writes log type 201. Step 6 of onReport writes 202 and clears it, while
     * onStart and onDestroy write 203 if it is still set, so a started report gets one closing
     * entry.
     */
    boolean startLogged;
    /**
     * Set by startBackupTask before its worker thread starts; while it is true,
     * refreshCurrentSection does nothing.
     */
    boolean isChecking;
    /**
     * Set by onStop and cleared by onDestroy; onResume refreshes the open section only when it is
     * true.
     */
    boolean isResumed;
    public static volatile boolean sNoticeShown;
    /**
     * startScan refuses to start another scan within 10000 ms of this time; with its initial 0 the
     * check passes.
     */
    private long lastScanTime;
    Handler hideHandler;
    private SlidePanelScrollbar slidePanel;
    BroadcastReceiver updateReceiver;
    /**
     * Receives message 0 200 ms after the anti-lost section opens.
     */
    Handler refreshHandler;
    boolean shouldAnimate;
    /**
     * Whether the glow is currently shown for a score of 100. It is seeded in initViews from the
     * stored last score and flipped only by updateScoreGlow when the score crosses 100.
     */
    private boolean scoreIsFull;
    /**
     * Holds the score (0 to 100) that the dial was last rotated to, not an angle. animateScoreTo
     * updates it so the next animation starts where the previous one ended, and the initial 100
     * matches a dial resting at 0 degrees.
     */
    int lastScoreAngle;
    PrefsWrapper primaryPrefs;
    /**
     * Six fade-in animations built in onCreate. onReport uses slots 0, 1, 2, 3 and 5 for the
     * virus, protection, statistics, backup and anti-lost cards, and resetViews cancels or
     * rebuilds every slot.
     */
    AlphaAnimation[] fadeAnimations;
    int screenWidth;
    /**
     * Security report preferences; the last score, last check time, hint flags, hint count and the
     * has-virus and has-risk flags all go through it.
     */
    PrefsWrapper statePrefs;
    private Runnable scanRunnable;
    Runnable hideRunnable;
    Context appContext;

    static {
        sNoticeShown = false;
    }

    /**
     * Only stores collaborators and builds helper objects. The views, the model and the receiver
     * registration are set up later in onCreate, so nothing here can touch the layout.
     */
    public SecurityReportPanel(Activity activity, SlidePanelScrollbar slidePanel) {
        super(activity);
        this.startLogged = false;
        this.isChecking = false;
        this.isResumed = false;
        this.lastScanTime = 0L;
        this.hideHandler = null;
        this.slidePanel = null;
        this.updateReceiver = new UpdateReceiver(this);
        this.refreshHandler = new ScrollHandler(this);
        this.shouldAnimate = true;
        this.scoreIsFull = false;
        this.lastScoreAngle = 100;
        this.primaryPrefs = AppPrefs2.getInstance2(this.activity).antiRadiationPrefs;
        this.fadeAnimations = null;
        this.screenWidth = 0;
        this.statePrefs = AppPrefs2.getInstance2(this.activity).securityReportPrefs;
        this.scanRunnable = new CleanTask(this);
        this.hideRunnable = new RefreshRunnable(this);
        this.slidePanel = slidePanel;
        // The base context is what the StringBoolSettings and IntBoolSettings lookups in the
        // protection methods read from.
        this.appContext = activity.getBaseContext();
    }

    /**
     * Fills the backup card. A disabled backup shows only the disabled layout at level 1.
     * Otherwise the detail layout is shown, at level 1 with the action button when the contact
     * limit is exceeded, or at level 2 without it. Level and background pair the same way in every
     * section: 0 with _0195, 1 with _0196 and 2 with _0194.
     */
    final void updateBackupView() {
        ImageView levelIcon = (ImageView)this.activity.findViewById(R.id.security_report_panel_0362);
        ImageView iconBackground = (ImageView)this.activity.findViewById(R.id.security_report_panel_0361);
        LinearLayout disabledLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_0368);
        TextView titleText = (TextView)this.activity.findViewById(R.id.security_report_panel_0366);
        LinearLayout detailLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_036b);
        TextView autoBackupText = (TextView)this.activity.findViewById(R.id.security_report_panel_0370);
        // The count and time fields are filled first, even though the disabled branch below hides
        // the detail layout that holds them.
        this.updateUserInfo();
        if(this.model.isBackupDisabled()) {
            titleText.setText(R.string.security_report_panel_039d);
            levelIcon.getDrawable().setLevel(1);
            iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
            detailLayout.setVisibility(View.GONE);
            disabledLayout.setVisibility(View.VISIBLE);
        } else {
            disabledLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            if(this.model.isContactLimitExceeded()) {
                titleText.setText(R.string.security_report_panel_038b);
                levelIcon.getDrawable().setLevel(1);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
                this.backupActionButton.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(R.string.security_report_panel_038a);
                levelIcon.getDrawable().setLevel(2);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
                this.backupActionButton.setVisibility(View.GONE);
            }

            // When auto backup is already requested, the checkbox is hidden and a status text is
            // shown. Otherwise the box is offered again, unchecked; if it was checked,
            // setChecked(false) reaches the listener attached by setAutoBackupListener.
            if(AppPrefs2.getInstance2(this.activity).contactPrefs.getBoolean(ContactBackupKey.need_auto_backup)) {
                this.autoBackupCheckBox.setVisibility(View.GONE);
                autoBackupText.setText(R.string.security_report_panel_03a5);
            } else {
                this.autoBackupCheckBox.setVisibility(View.VISIBLE);
                autoBackupText.setText(R.string.security_report_panel_019b);
                this.autoBackupCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Compares against 0 (View.VISIBLE). An open section collapses and its arrow flips back; a
     * closed one opens, and its content is rebuilt from the model as it appears.
     */
    private void toggleBackupSection() {
        if(this.backupLayout.getVisibility() == 0) {
            this.backupLayout.setVisibility(View.GONE);
            this.backupArrow.setImageResource(R.drawable.security_report_panel_0198);
        } else {
            this.backupLayout.setVisibility(View.VISIBLE);
            this.backupArrow.setImageResource(R.drawable.security_report_panel_0199);
            this.updateBackupView();
        }
    }

    /**
     * Picks one of three layouts: not running (level 0), member (level 2 with the masked number),
     * or non-member (masked number, then the alert, the hint or nothing). For non-members
     * lostAlertOn takes priority over the hint flag, and the card reaches level 2 only when both
     * are off.
     */
    final void updateAntiLostView() {
        View notRunningLayout = this.activity.findViewById(R.id.security_report_panel_037a);
        View memberLayout = this.activity.findViewById(R.id.security_report_panel_037c);
        View nonMemberLayout = this.activity.findViewById(R.id.security_report_panel_037f);
        ImageView levelIcon = (ImageView)this.activity.findViewById(R.id.security_report_panel_0374);
        ImageView iconBackground = (ImageView)this.activity.findViewById(R.id.security_report_panel_0373);
        TextView titleText = (TextView)this.activity.findViewById(R.id.security_report_panel_0378);
        TextView alertText = (TextView)this.activity.findViewById(R.id.security_report_panel_0381);
        PrefsWrapper antiLostPrefs = AppPrefs2.getInstance2(this.activity).antiLostPrefs;
        boolean running = this.model.isRunning();
        // A fixed default number is used when none is stored, so the masking loop always has text
        // to work on.
        String securityNumber = antiLostPrefs.getSecureString(AntiTheftKey.securitynum, "13812341234");
        // Mask the last four digits of the security number
        StringBuilder maskedNumber = new StringBuilder();
        // For an 11-character number the first 7 characters are copied and the last 4 become '*'.
        // A number of 4 characters or fewer is masked completely, because i >= length - 4 holds
        // for every index.
        for(int i = 0; i < securityNumber.length(); ++i) {
            if(i >= securityNumber.length() - 4) {
                maskedNumber.append('*');
            } else {
                maskedNumber.append(securityNumber.charAt(i));
            }
        }

        if(!running) {
            notRunningLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.GONE);
            nonMemberLayout.setVisibility(View.GONE);
            titleText.setText(R.string.security_report_panel_039f);
            levelIcon.getDrawable().setLevel(0);
            iconBackground.setBackgroundResource(R.drawable.security_report_panel_0195);
        } else if(UserInfoHelper.isMember(this.activity)) {
            ((TextView)this.activity.findViewById(R.id.security_report_panel_037d)).setText(this.activity.getResources().getString(R.string.security_report_panel_038f, maskedNumber.toString()));
            notRunningLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
            nonMemberLayout.setVisibility(View.GONE);
            titleText.setText(R.string.security_report_panel_03a1);
            levelIcon.getDrawable().setLevel(2);
            iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
        } else {
            ((TextView)this.activity.findViewById(R.id.security_report_panel_0380)).setText(this.activity.getResources().getString(R.string.security_report_panel_038e, maskedNumber.toString()));
            View hintView = this.activity.findViewById(R.id.security_report_panel_0382);
            boolean showHint = this.statePrefs.getBoolean(SecurityReportKey.security_report_anti_lost_hint, Boolean.valueOf(true));
            boolean fullyProtected;
            if(this.lostAlertOn) {
                hintView.setVisibility(View.GONE);
                alertText.setVisibility(View.VISIBLE);
                fullyProtected = false;
            } else if(showHint) {
                hintView.setVisibility(View.VISIBLE);
                TextView hintLink = (TextView)this.activity.findViewById(R.id.security_report_panel_0385);
                // The link appears only once the hint count passes 3: a count of 4 shows it and a
                // count of 3 hides it.
                if(this.hintCount > 3) {
                    hintLink.setVisibility(View.VISIBLE);
                } else {
                    hintLink.setVisibility(View.GONE);
                }

                alertText.setVisibility(View.GONE);
                fullyProtected = false;
            } else {
                hintView.setVisibility(View.GONE);
                alertText.setVisibility(View.GONE);
                fullyProtected = true;
            }

            notRunningLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.GONE);
            nonMemberLayout.setVisibility(View.VISIBLE);
            if(fullyProtected) {
                titleText.setText(R.string.security_report_panel_03a1);
                levelIcon.getDrawable().setLevel(2);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
            } else {
                titleText.setText(R.string.security_report_panel_03a0);
                levelIcon.getDrawable().setLevel(1);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
            }
        }
    }

    /**
     * Opening rebuilds the view, posts message 0 to refreshHandler after 200 ms and logs the open
     * with the current hintCount. It also refreshes the summary line, because the anti-lost state
     * feeds countIssues.
     */
    private void toggleAntiLostSection() {
        if(this.antiLostLayout.getVisibility() == 0) {
            this.antiLostLayout.setVisibility(View.GONE);
            this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0198);
        } else {
            this.antiLostLayout.setVisibility(View.VISIBLE);
            this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0199);
            this.updateAntiLostView();
            this.refreshHandler.sendEmptyMessageDelayed(0, 200L);
            AvLogWriter.writeLog(EventCodes.ANTI_LOST_SECTION_OPENED, String.valueOf(this.hintCount));
            this.updateSummaryText();
        }
    }

    /**
     * Writes model values, each with a leading space, into four text views; the contact count goes
     * into two of them. The backup time keeps only its first space-separated token, so a value "a
     * b" is shown as " a".
     */
    private void updateUserInfo() {
        TextView contactCountText = (TextView)this.activity.findViewById(R.id.security_report_panel_036c);
        TextView backupLimitText = (TextView)this.activity.findViewById(R.id.security_report_panel_036d);
        TextView backupTimeText = (TextView)this.activity.findViewById(R.id.security_report_panel_036e);
        ((TextView)this.activity.findViewById(R.id.security_report_panel_0369)).setText(" " + this.model.getContactCount());
        contactCountText.setText(" " + this.model.getContactCount());
        backupLimitText.setText(" " + this.model.getContactBackupLimit());
        backupTimeText.setText(" " + this.model.getContactBackupTime().split(" ")[0]);
    }

    /**
     * Called at the end of initViews, after the checkbox's initial state is set, so that
     * setChecked call never reaches AutoBackupCheckListener.
     */
    private void setAutoBackupListener() {
        this.autoBackupCheckBox.setOnCheckedChangeListener(new AutoBackupCheckListener(this));
    }

    /**
     * Rotates the dial from one score to another and records the target, so the next call can pass
     * lastScoreAngle as its starting point.
     */
    final void animateScoreTo(int from, int to, int duration) {
        SecurityReportPanel.rotateScoreView(this.scoreDial, from, to, duration);
        this.lastScoreAngle = to;
    }

    /**
     * Builds a linear RotateAnimation that pivots on the view's own center (type 1 is
     * Animation.RELATIVE_TO_SELF, 0.5 is the middle). fillAfter keeps the final angle after the
     * animation ends, which is how the dial stays on the score. A zero duration also sets
     * fillBefore, so the view jumps straight to the target. clearAnimation first drops any
     * rotation still running, so only one animation drives the view.
     */
    private static void rotateView(View view, float fromDegrees, float toDegrees, int durationMillis) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, 1, 0.5f, 1, 0.5f);
        animation.setDuration(((long)durationMillis));
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        if(durationMillis == 0) {
            animation.setFillBefore(true);
        }

        animation.setRepeatCount(0);
        view.clearAnimation();
        view.setAnimation(animation);
        animation.start();
    }

    // Maps scores (0-100) to dial angles and rotates the dial between them
    public static void rotateScoreView(View view, int start, int end, int duration) {
        // The angle is (100 - score) * -270 / 100 with integer division: 100 gives 0 degrees, 74
        // gives -70 (from -70.2) and 0 gives -270. Equal scores start no animation, so the
        // previous fill-after rotation stays in place.
        if(start != end) {
            SecurityReportPanel.rotateView(view, ((float)((100 - start) * -270 / 100)), ((float)((100 - end) * -270 / 100)), duration);
        }
    }

    /**
     * Type 0 uses the _0394 title and request code 126, type 1 uses the _0519 title and keeps 124,
     * and any other type shows an empty title with 124. The request code goes to
     * MemberHintClickListener on the positive button; the negative button gets an
     * EmptyDialogClickListener.
     */
    void showRiskDialog(int type) {
        int requestCode = 124;
        String title = "";
        switch(type) {
            case 0: {
                title = this.activity.getResources().getString(R.string.security_report_panel_0394);
                requestCode = 126;
                break;
            }
            case 1: {
                title = this.activity.getResources().getString(R.string.security_report_panel_0519);
                break;
            }
            default: {
                break;
            }
        }

        DialogHelper.createBuilder(this.activity).setTitle(title).setMessage(R.string.security_report_panel_02d7)
                .setPositiveButton(R.string.security_report_panel_0395, new MemberHintClickListener(this, requestCode))
                .setNegativeButton(R.string.security_report_panel_0396, new EmptyDialogClickListener(this)).show();
    }

    /**
     * Starts a fresh report: clears the alert flag, wipes the cards, asks the model to refresh
     * (its results come back through onReport), then marks the report as started and writes log
     * type 201. resetViews has to come before requestRefresh, because it cancels the model's
     * current scan and would otherwise cancel the new one.
     */
    private void startReport() {
        this.lostAlertOn = false;
        this.resetViews();
        this.model.requestRefresh();
        this.startLogged = true;
        LogDatabase.writeTypeLog(201, "", this.getContext().getFilesDir().getPath());
    }

    /**
     * Returns the panel to its look before a report. It resets the summary, clears the dial
     * animation, collapses every section, cancels any model scan, stops the fades and makes all
     * five cards INVISIBLE, which keeps their layout space. It relies on fadeAnimations having
     * been built in onCreate.
     */
    private void resetViews() {
        int i = 0;
        this.summaryText.setText(R.string.security_report_panel_0368);
        this.scoreDial.clearAnimation();
        this.hideAllSections();
        this.model.cancelScan();
        // Animation.cancel exists only from API level 8. Newer systems therefore cancel each
        // animation in place, ignoring exceptions, while older ones replace each slot with a fresh
        // one-second fade.
        if(SystemUtil.isFroyoOrLater()) {
            for(; i < this.fadeAnimations.length; ++i) {
                try {
                    this.fadeAnimations[i].cancel();
                } catch(Exception ignored) {
                }
            }
        } else {
            for(; i < this.fadeAnimations.length; ++i) {
                this.fadeAnimations[i] = new AlphaAnimation(0f, 1f);
                this.fadeAnimations[i].setDuration(1000L);
            }
        }

        this.virusCard.setVisibility(View.INVISIBLE);
        this.virusCard.clearAnimation();
        this.protectionCard.setVisibility(View.INVISIBLE);
        this.protectionCard.clearAnimation();
        this.backupCard.setVisibility(View.INVISIBLE);
        this.backupCard.clearAnimation();
        this.statisticsCard.setVisibility(View.INVISIBLE);
        this.statisticsCard.clearAnimation();
        this.antiLostCard.setVisibility(View.INVISIBLE);
        this.antiLostCard.clearAnimation();
    }

    /**
     * Uses countIssues: a positive count picks the _036a format string with the count, and zero
     * picks _036b. The text is parsed as HTML, so markup in those strings is rendered.
     */
    final void updateSummaryText() {
        int issueCount = this.countIssues();
        String summary = issueCount > 0 ? this.activity.getString(R.string.security_report_panel_036a, Integer.valueOf(issueCount)) : this.activity.getString(R.string.security_report_panel_036b);
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText(Html.fromHtml(summary));
        this.summaryText.setText(R.string.security_report_panel_03ad);
    }

    /**
     * Shows the progress dialog with an empty message and runs scanRunnable, a CleanTask, on a new
     * thread. If less than 10000 ms have passed since lastScanTime, only a long toast appears. The
     * check uses wall-clock time, so changing the system clock shifts the window.
     */
    final void startScan() {
        if(System.currentTimeMillis() - this.lastScanTime > 10000L) {
            this.progressDialog.setMessage("");
            this.progressDialog.show();
            new Thread(this.scanRunnable).start();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), R.string.security_report_panel_0513, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no stored account, sets ContactGuide.pendingBackup and opens the login screen with
     * session 1. Otherwise it sets ServerBackupDoing.needsRestart and opens that screen.
     */
    final void startBackupOrLogin() {
        if(TextUtils.isEmpty(ContactBackupUtils.account)) {
            ContactGuide.pendingBackup = true;
            Intent intent = new Intent(this.activity, ContactAccountLogin.class);
            intent.putExtra("session", 1);
            this.activity.startActivity(intent);
        } else {
            ServerBackupDoing.needsRestart = true;
            this.activity.startActivity(new Intent(this.activity, ServerBackupDoing.class));
        }
    }

    /**
     * Shows the dialog with the _00b2 message and sets isChecking before ScanResultsRunnable
     * starts, so refreshCurrentSection stays idle while the worker runs.
     */
    final void startBackupTask() {
        this.progressDialog.show();
        this.progressDialog.setMessage(this.activity.getString(R.string.security_report_panel_00b2));
        this.isChecking = true;
        new Thread(new ScanResultsRunnable(this)).start();
    }

    /**
     * Opens the risk dialog as type 0, which means the _0394 title and request code 126.
     */
    final void showVirusRiskDialog() {
        this.showRiskDialog(0);
    }

    /**
     * Counts problem areas, at most one per area, for a result from 0 to 5. The areas are threats
     * or database, protection, memory, backup and anti-lost. Unlike computeScore, several
     * protection switches off still add only 1. Example: real-time and web block both off, with no
     * threats, a current database, enough memory, no backup needed and anti-lost running for a
     * member, gives 1.
     */
    private int countIssues() {
        int count = 0;
        if(SecurityReportModel.hasVirusApps() || SecurityReportModel.hasHighRiskApps() || SecurityReportModel.hasLowRiskApps()
                || !this.model.hasVirusDbDate() || this.model.isVirusDbOutdated()) {
            count = 1;
        }

        // With real-time, web block and account protection all on, the protection area still
        // counts for a member without financial protection, or for a non-member whose realtime
        // hint flag is still true.
        if(this.model.isRealTimeProtectionOn() && this.model.isWebBlockOn() && this.model.isAccountProtectionOn()) {
            if(!this.model.isFinancialProtectionOn() || !UserInfoHelper.isMember(this.activity)) {
                if(UserInfoHelper.isMember(this.activity)) {
                    ++count;
                } else if(this.statePrefs.getBoolean(SecurityReportKey.security_report_realtime_protection_hint, Boolean.valueOf(true))) {
                    ++count;
                }
            }
        } else {
            ++count;
        }

        if(!this.model.isMemoryAboveThreshold()) {
            ++count;
        }

        if(this.model.isBackupNeeded()) {
            ++count;
        }

        // Anti-lost counts when it is not running, or when it is running for a non-member whose
        // anti-lost hint flag is still true.
        if(!this.model.isRunning()) {
            ++count;
        } else if(!UserInfoHelper.isMember(this.getContext())
                && this.statePrefs.getBoolean(SecurityReportKey.security_report_anti_lost_hint, Boolean.valueOf(true))) {
            ++count;
        }

        return count;
    }

    /**
     * Stores the has_virus and has_risk flags, then fills the virus card: title and level,
     * database age, database date with an optional highlight, and the threat lists. The title
     * priority is virus or high-risk apps (level 0), then no database date (0), an outdated
     * database (0), low-risk apps only (1), and otherwise level 2.
     */
    final void updateVirusSection() {
        // Caps the number of low-risk names listed; it drops below 3 only when fewer low-risk apps
        // exist.
        int maxShown = 3;
        if(!SecurityReportModel.hasHighRiskApps() && !SecurityReportModel.hasVirusApps()) {
            this.statePrefs.setBoolean(SecurityReportKey.security_report_has_virus, Boolean.valueOf(false));
        } else {
            this.statePrefs.setBoolean(SecurityReportKey.security_report_has_virus, Boolean.valueOf(true));
        }

        if(SecurityReportModel.hasLowRiskApps()) {
            this.statePrefs.setBoolean(SecurityReportKey.security_report_has_risk, Boolean.valueOf(true));
        } else {
            this.statePrefs.setBoolean(SecurityReportKey.security_report_has_risk, Boolean.valueOf(false));
        }

        ImageView levelIcon = (ImageView)this.activity.findViewById(R.id.security_report_panel_0320);
        ImageView iconBackground = (ImageView)this.activity.findViewById(R.id.security_report_panel_031f);
        TextView titleText = (TextView)this.activity.findViewById(R.id.security_report_panel_0323);
        if(!SecurityReportModel.hasHighRiskApps() && !SecurityReportModel.hasVirusApps()) {
            if(!this.model.hasVirusDbDate()) {
                titleText.setText(R.string.security_report_panel_039b);
                levelIcon.getDrawable().setLevel(0);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0195);
            } else if(this.model.isVirusDbOutdated()) {
                titleText.setText(R.string.security_report_panel_039a);
                levelIcon.getDrawable().setLevel(0);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0195);
            } else if(SecurityReportModel.hasLowRiskApps()) {
                titleText.setText(R.string.security_report_panel_0398);
                levelIcon.getDrawable().setLevel(1);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
            } else {
                titleText.setText(R.string.security_report_panel_0397);
                levelIcon.getDrawable().setLevel(2);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
            }
        } else {
            titleText.setText(R.string.security_report_panel_0399);
            levelIcon.getDrawable().setLevel(0);
            iconBackground.setBackgroundResource(R.drawable.security_report_panel_0195);
        }

        TextView dbAgeText = (TextView)this.activity.findViewById(R.id.security_report_panel_0333);
        // The values -1 and 0 get their own strings; any other value is formatted into _036d as a
        // number of days.
        int dbAgeDays = this.model.getVirusDbAgeDays();
        if(dbAgeDays == -1) {
            dbAgeText.setText(R.string.security_report_panel_036c);
        } else if(dbAgeDays == 0) {
            dbAgeText.setText(R.string.security_report_panel_036e);
        } else {
            dbAgeText.setText(this.activity.getString(R.string.security_report_panel_036d, Integer.valueOf(dbAgeDays)));
        }

        TextView dbDateText = (TextView)this.activity.findViewById(R.id.security_report_panel_0335);
        // An outdated database shows the date with part of the message colored and the action
        // button visible; otherwise the date is plain text and the button is hidden.
        if(!this.model.isVirusDbOutdated()) {
            dbDateText.setText(this.activity.getString(R.string.security_report_panel_036f, this.model.getVirusDbDate()));
            this.virusActionButton.setVisibility(View.GONE);
        } else {
            String dateMessage = this.activity.getString(R.string.security_report_panel_0370, this.model.getVirusDbDate());
            SpannableStringBuilder highlighted = new SpannableStringBuilder(dateMessage);
            // Color the part of the message that follows the colon
            int spanStart = dateMessage.indexOf(58) + 12;
            int spanEnd = dateMessage.length() - 1;
            int color = this.activity.getResources().getColor(R.color.package_list_adapter2_0006);
            highlighted.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, 33);
            dbDateText.setText(highlighted);
            this.virusActionButton.setVisibility(View.VISIBLE);
        }

        View threatLayout = this.activity.findViewById(R.id.security_report_panel_0326);
        // The threat block is hidden only when all three app lists are empty.
        if(!SecurityReportModel.hasVirusApps() && !SecurityReportModel.hasHighRiskApps() && !SecurityReportModel.hasLowRiskApps()) {
            threatLayout.setVisibility(View.GONE);
        } else {
            threatLayout.setVisibility(View.VISIBLE);
            View virusLayout = this.activity.findViewById(R.id.security_report_panel_0327);
            View riskLayout = this.activity.findViewById(R.id.security_report_panel_032f);
            if(!SecurityReportModel.hasVirusApps() && !SecurityReportModel.hasHighRiskApps()) {
                virusLayout.setVisibility(View.GONE);
            } else {
                virusLayout.setVisibility(View.VISIBLE);
                View virusListLayout = this.activity.findViewById(R.id.security_report_panel_0328);
                if(!SecurityReportModel.hasVirusApps() && !SecurityReportModel.hasHighRiskApps()) {
                    virusListLayout.setVisibility(View.GONE);
                } else {
                    virusListLayout.setVisibility(View.VISIBLE);
                    EllipsizeTextView virusNames = (EllipsizeTextView)this.activity.findViewById(R.id.security_report_panel_032a);
                    List virusApps;
                    int total;
                    // total counts virus apps plus high-risk apps, while at most three names are
                    // listed, taken from the two lists in that order.
                    if(SecurityReportModel.hasVirusApps()) {
                        virusApps = SecurityReportModel.getVirusApps();
                        total = virusApps.size() + 0;
                    } else {
                        virusApps = null;
                        total = 0;
                    }

                    List highRiskApps;
                    if(SecurityReportModel.hasHighRiskApps()) {
                        highRiskApps = SecurityReportModel.getHighRiskApps();
                        total = highRiskApps.size() + total;
                    } else {
                        highRiskApps = null;
                    }

                    int shown;
                    if(total > 3) {
                        shown = 3;
                    } else {
                        shown = total;
                    }

                    // List the names of the first few apps, separated by commas
                    StringBuilder names = new StringBuilder();
                    int index;
                    // Appends each name followed by ", " and stops right after the shown-th name,
                    // leaving index equal to the number of names written. Example: 2 virus and 2
                    // high-risk apps give total 4 and shown 3, so the text becomes "(4): v1, v2,
                    // h1" once the prefix is added.
                    if(virusApps != null) {
                        index = 0;
                        for(CloudScanResult app : (List<CloudScanResult>)virusApps) {
                            names.append(app.getCheckKey());
                            if(index == shown - 1) {
                                ++index;
                                break;
                            }

                            names.append(", ");
                            ++index;
                        }
                    } else {
                        index = 0;
                    }

                    // The high-risk loop runs only when fewer than shown names were written; it
                    // continues from that index and breaks at the last slot without a trailing
                    // comma.
                    if(index < shown && highRiskApps != null) {
                        for(CloudScanResult app : (List<CloudScanResult>)highRiskApps) {
                            names.append(app.getCheckKey());
                            if(index != shown - 1) {
                                names.append(", ");
                                ++index;
                                continue;
                            }

                            break;
                        }
                    }

                    // Three inserts at position 0 build the prefix in reverse, so the final text
                    // reads "(total): names".
                    names.insert(0, "): ");
                    names.insert(0, total);
                    names.insert(0, "(");
                    virusNames.reset();
                    virusNames.setText(names.toString());
                }

                // Hidden whenever the virus layout is shown.
                this.activity.findViewById(R.id.security_report_panel_032b).setVisibility(View.GONE);
            }

            // Low-risk names come from getSampleId rather than getCheckKey. For example, 5 apps
            // list the first 3 as "(5): a, b, c", while 2 apps list both with no trailing comma.
            if(SecurityReportModel.hasLowRiskApps()) {
                riskLayout.setVisibility(View.VISIBLE);
                EllipsizeTextView riskNames = (EllipsizeTextView)this.activity.findViewById(R.id.security_report_panel_0331);
                List lowRiskApps = SecurityReportModel.getLowRiskApps();
                int size = lowRiskApps.size();
                if(size <= 3) {
                    maxShown = size;
                }

                StringBuilder names = new StringBuilder();
                for(int i = 0; i < maxShown; ++i) {
                    names.append(((CloudScanResult)lowRiskApps.get(i)).getSampleId());
                    if(i != maxShown - 1) {
                        names.append(", ");
                    }
                }

                names.insert(0, "): ");
                names.insert(0, lowRiskApps.size());
                names.insert(0, "(");
                riskNames.reset();
                riskNames.setText(names.toString());
            } else {
                riskLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opening rebuilds the virus card and logs the open. It also animates the dial over 800 ms
     * from the last score to a freshly computed one, which getScore stores.
     */
    private void toggleVirusSection() {
        if(this.virusDetailLayout.getVisibility() == 0) {
            this.virusDetailLayout.setVisibility(View.GONE);
            this.virusArrow.setImageResource(R.drawable.security_report_panel_0198);
        } else {
            this.virusDetailLayout.setVisibility(View.VISIBLE);
            this.virusArrow.setImageResource(R.drawable.security_report_panel_0199);
            this.updateVirusSection();
            this.animateScoreTo(this.lastScoreAngle, this.getScore(), 800);
            AvLogWriter.writeLog(EventCodes.VIRUS_SECTION_OPENED);
        }
    }

    /**
     * Sets the protection headline and level. Members need real-time, web block, account and
     * financial protection all on for level 2; non-members need the first three on and the
     * realtime hint flag false. Otherwise, real-time and web block both on give level 1, and
     * either one off gives level 0. The two inner checks are complements, so exactly one of them
     * applies. Web block, account and financial state are read straight from settings here,
     * whereas computeScore asks the model.
     */
    final void updateWebProtectionText() {
        ImageView levelIcon = (ImageView)this.activity.findViewById(R.id.security_report_panel_0339);
        ImageView iconBackground = (ImageView)this.activity.findViewById(R.id.security_report_panel_0338);
        if(UserInfoHelper.isMember(this.getContext())) {
            if((this.model.isRealTimeProtectionOn()) && (StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock))
                    && (IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.account_protection))
                    && (IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.financial_security_protection))) {
                this.webProtectionText.setText(R.string.security_report_panel_0381);
                levelIcon.getDrawable().setLevel(2);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
            } else {
                if((this.model.isRealTimeProtectionOn()) && (StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock))) {
                    this.webProtectionText.setText(R.string.security_report_panel_0383);
                    levelIcon.getDrawable().setLevel(1);
                    iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
                }

                if(!this.model.isRealTimeProtectionOn() || !StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock)) {
                    this.webProtectionText.setText(R.string.security_report_panel_0382);
                    levelIcon.getDrawable().setLevel(0);
                    iconBackground.setBackgroundResource(R.drawable.security_report_panel_0195);
                }
            }
        } else {
            boolean showHint = this.statePrefs.getBoolean(SecurityReportKey.security_report_realtime_protection_hint, Boolean.valueOf(true));
            if((this.model.isRealTimeProtectionOn()) && (StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock))
                    && (IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.account_protection)) && (!showHint)) {
                this.webProtectionText.setText(R.string.security_report_panel_0381);
                levelIcon.getDrawable().setLevel(2);
                iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
            } else {
                if((this.model.isRealTimeProtectionOn()) && (StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock))) {
                    this.webProtectionText.setText(R.string.security_report_panel_0383);
                    levelIcon.getDrawable().setLevel(1);
                    iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
                }

                if(!this.model.isRealTimeProtectionOn() || !StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock)) {
                    this.webProtectionText.setText(R.string.security_report_panel_0382);
                    levelIcon.getDrawable().setLevel(0);
                    iconBackground.setBackgroundResource(R.drawable.security_report_panel_0195);
                }
            }
        }
    }

    /**
     * Refreshes the headline first, then the item list. Each disabled feature shows an unchecked
     * checkbox beside its "off" text, and each enabled one hides its checkbox. Members with all
     * four features on see only the all-protected text, and the non-member item list hides the
     * financial row and divider.
     */
    final void updateProtectionSection() {
        this.updateWebProtectionText();
        TextView allProtectedText = (TextView)this.activity.findViewById(R.id.security_report_panel_0351);
        RelativeLayout financialLayout = (RelativeLayout)this.activity.findViewById(R.id.security_report_panel_0349);
        ImageView financialDivider = (ImageView)this.activity.findViewById(R.id.security_report_panel_0348);
        TextView memberHintText = (TextView)this.activity.findViewById(R.id.security_report_panel_034d);
        LinearLayout itemsLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_0341);
        if(UserInfoHelper.isMember(this.getContext())) {
            if((this.model.isRealTimeProtectionOn()) && (StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock))
                    && (IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.account_protection))
                    && (IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.financial_security_protection))) {
                allProtectedText.setVisibility(View.VISIBLE);
                this.protectionContent.setVisibility(View.GONE);
                itemsLayout.setVisibility(View.GONE);
                memberHintText.setVisibility(View.GONE);
            } else {
                this.protectionContent.setVisibility(View.VISIBLE);
                allProtectedText.setVisibility(View.GONE);
                this.realtimeHintView.setVisibility(View.GONE);
                memberHintText.setVisibility(View.GONE);
                itemsLayout.setVisibility(View.VISIBLE);
                this.scanItemText.setVisibility(View.VISIBLE);
                this.webBlockItemText.setVisibility(View.VISIBLE);
                this.accountItemText.setVisibility(View.VISIBLE);
                this.realtimeItemText.setVisibility(View.VISIBLE);
                financialLayout.setVisibility(View.VISIBLE);
                this.sectionTitle.setText(R.string.security_report_panel_03ab);
                if(this.model.isRealTimeProtectionOn()) {
                    this.scanItemCheckBox.setVisibility(View.GONE);
                    this.scanItemText.setText(R.string.security_report_panel_0379);
                } else {
                    // The box is reset to unchecked on every refresh, so a box ticked earlier does
                    // not stay ticked while the feature is still off.
                    this.scanItemCheckBox.setVisibility(View.VISIBLE);
                    this.scanItemCheckBox.setChecked(false);
                    this.scanItemText.setText(R.string.security_report_panel_037a);
                }

                if(StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock)) {
                    this.webBlockCheckBox.setVisibility(View.GONE);
                    this.webBlockItemText.setText(R.string.security_report_panel_037b);
                } else {
                    this.webBlockCheckBox.setVisibility(View.VISIBLE);
                    this.webBlockCheckBox.setChecked(false);
                    this.webBlockItemText.setText(R.string.security_report_panel_037c);
                }

                if(IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.account_protection)) {
                    this.accountCheckBox.setVisibility(View.GONE);
                    this.accountItemText.setText(R.string.security_report_panel_037d);
                } else {
                    this.accountCheckBox.setVisibility(View.VISIBLE);
                    this.accountCheckBox.setChecked(false);
                    this.accountItemText.setText(R.string.security_report_panel_037e);
                }

                if(this.model.isFinancialProtectionOn()) {
                    this.realtimeItemText.setVisibility(View.VISIBLE);
                    this.realtimeCheckBox.setVisibility(View.GONE);
                    this.realtimeItemText.setText(R.string.security_report_panel_037f);
                } else {
                    this.realtimeItemText.setVisibility(View.VISIBLE);
                    this.realtimeCheckBox.setVisibility(View.VISIBLE);
                    this.realtimeCheckBox.setChecked(false);
                    this.realtimeItemText.setText(R.string.security_report_panel_0380);
                }
            }
        } else {
            // Non-members see the realtime hint while its flag is true, with the extra link once
            // hintCount passes 3.
            if(this.statePrefs.getBoolean(SecurityReportKey.security_report_realtime_protection_hint, Boolean.valueOf(true))) {
                this.realtimeHintView.setVisibility(View.VISIBLE);
                TextView hintLink = (TextView)this.activity.findViewById(R.id.security_report_panel_0350);
                if(this.hintCount > 3) {
                    hintLink.setVisibility(View.VISIBLE);
                } else {
                    hintLink.setVisibility(View.GONE);
                }
            } else {
                this.realtimeHintView.setVisibility(View.GONE);
            }

            this.protectionContent.setVisibility(View.VISIBLE);
            // With the three non-member features on, non-members get the _03a8 title, no item rows
            // and the member hint text.
            if((this.model.isRealTimeProtectionOn()) && (StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock))
                    && (IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.account_protection))) {
                this.sectionTitle.setText(R.string.security_report_panel_03a8);
                this.realtimeCheckBox.setVisibility(View.GONE);
                this.realtimeItemText.setVisibility(View.GONE);
                this.scanItemCheckBox.setVisibility(View.GONE);
                this.scanItemText.setVisibility(View.GONE);
                this.webBlockCheckBox.setVisibility(View.GONE);
                this.webBlockItemText.setVisibility(View.GONE);
                this.accountCheckBox.setVisibility(View.GONE);
                this.accountItemText.setVisibility(View.GONE);
                itemsLayout.setVisibility(View.GONE);
                allProtectedText.setVisibility(View.GONE);
                memberHintText.setVisibility(View.VISIBLE);
            } else {
                this.realtimeCheckBox.setVisibility(View.GONE);
                allProtectedText.setVisibility(View.GONE);
                this.realtimeItemText.setVisibility(View.GONE);
                this.scanItemText.setVisibility(View.VISIBLE);
                this.webBlockItemText.setVisibility(View.VISIBLE);
                this.accountItemText.setVisibility(View.VISIBLE);
                itemsLayout.setVisibility(View.VISIBLE);
                memberHintText.setVisibility(View.VISIBLE);
                this.sectionTitle.setText(R.string.security_report_panel_03ab);
                financialLayout.setVisibility(View.GONE);
                financialDivider.setVisibility(View.GONE);
                if(this.model.isRealTimeProtectionOn()) {
                    this.scanItemCheckBox.setVisibility(View.GONE);
                    this.scanItemText.setText(R.string.security_report_panel_0379);
                } else {
                    this.scanItemCheckBox.setVisibility(View.VISIBLE);
                    this.scanItemCheckBox.setChecked(false);
                    this.scanItemText.setText(R.string.security_report_panel_037a);
                }

                if(StringBoolSettings.isSettingEnabled(this.appContext, AppStartupKey.IsRunWebBlock)) {
                    this.webBlockCheckBox.setVisibility(View.GONE);
                    this.webBlockItemText.setText(R.string.security_report_panel_037b);
                } else {
                    this.webBlockCheckBox.setVisibility(View.VISIBLE);
                    this.webBlockCheckBox.setChecked(false);
                    this.webBlockItemText.setText(R.string.security_report_panel_037c);
                }

                if(IntBoolSettings.isSettingEnabled(this.appContext, ProtectionKey.account_protection)) {
                    this.accountCheckBox.setVisibility(View.GONE);
                    this.accountItemText.setText(R.string.security_report_panel_037d);
                } else {
                    this.accountCheckBox.setVisibility(View.VISIBLE);
                    this.accountCheckBox.setChecked(false);
                    this.accountItemText.setText(R.string.security_report_panel_037e);
                }
            }
        }
    }

    /**
     * Checks for 8 (View.GONE) rather than VISIBLE. Opening rebuilds the card, refreshes the
     * summary, animates the dial over 800 ms and logs the open with hintCount.
     */
    private void toggleProtectionSection() {
        if(this.protectionLayout.getVisibility() == 8) {
            this.protectionLayout.setVisibility(View.VISIBLE);
            this.protectionArrow.setImageResource(R.drawable.security_report_panel_0199);
            this.updateProtectionSection();
            this.updateSummaryText();
            this.animateScoreTo(this.lastScoreAngle, this.getScore(), 800);
            AvLogWriter.writeLog(EventCodes.PROTECTION_SECTION_OPENED, String.valueOf(this.hintCount));
        } else {
            this.protectionLayout.setVisibility(View.GONE);
            this.protectionArrow.setImageResource(R.drawable.security_report_panel_0198);
        }
    }

    /**
     * The card is at level 2 when memory is above the model's threshold and at level 1 otherwise.
     * The memory percentage and the process, boot-app and system-app counts are then formatted
     * into their strings.
     */
    final void updateStatisticsSection() {
        ImageView levelIcon = (ImageView)this.activity.findViewById(R.id.security_report_panel_0354);
        ImageView iconBackground = (ImageView)this.activity.findViewById(R.id.security_report_panel_0353);
        TextView titleText = (TextView)this.activity.findViewById(R.id.security_report_panel_0358);
        TextView memoryText = (TextView)this.activity.findViewById(R.id.security_report_panel_035e);
        TextView processText = (TextView)this.activity.findViewById(R.id.security_report_panel_035b);
        TextView bootAppText = (TextView)this.activity.findViewById(R.id.security_report_panel_035c);
        TextView systemAppText = (TextView)this.activity.findViewById(R.id.security_report_panel_035d);
        if(this.model.isMemoryAboveThreshold()) {
            titleText.setText(R.string.security_report_panel_0385);
            levelIcon.getDrawable().setLevel(2);
            iconBackground.setBackgroundResource(R.drawable.security_report_panel_0194);
        } else {
            titleText.setText(R.string.security_report_panel_0384);
            levelIcon.getDrawable().setLevel(1);
            iconBackground.setBackgroundResource(R.drawable.security_report_panel_0196);
        }

        memoryText.setText(this.activity.getString(R.string.security_report_panel_0386, Integer.valueOf(this.model.getMemoryUsagePercent())));
        processText.setText(this.activity.getString(R.string.security_report_panel_0387, Integer.valueOf(this.model.getProcessCount())));
        bootAppText.setText(this.activity.getString(R.string.security_report_panel_0388, Integer.valueOf(this.model.getBootAppCount())));
        systemAppText.setText(this.activity.getString(R.string.security_report_panel_0389, Integer.valueOf(this.model.getSystemAppCount())));
    }

    /**
     * Closing also removes hideRunnable from hideHandler, if one is set, and drops the handler.
     */
    private void toggleStatisticsSection() {
        if(this.statisticsLayout.getVisibility() == 8) {
            this.statisticsLayout.setVisibility(View.VISIBLE);
            this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0199);
            this.updateStatisticsSection();
            AvLogWriter.writeLog(EventCodes.STATISTICS_SECTION_OPENED);
        } else {
            this.statisticsLayout.setVisibility(View.GONE);
            this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0198);
            if(this.hideHandler != null) {
                this.hideHandler.removeCallbacks(this.hideRunnable);
                this.hideHandler = null;
            }
        }
    }

    /**
     * Under reportLock it unregisters updateReceiver, cancels the model's scan and sets model to
     * null. The receiver must be registered at this point, because unregistering one that is not
     * registered throws IllegalArgumentException. model stays null until onCreate builds a new
     * one, so the methods that read it cannot run in between. A report still marked as started
     * gets log type 203.
     */
    @Override
    protected void onStart() {
        synchronized(reportLock) {
            super.onStart();
            this.activity.unregisterReceiver(this.updateReceiver);
            this.model.cancelScan();
            this.model = null;
        }

        if(this.startLogged) {
            this.startLogged = false;
            LogDatabase.writeTypeLog(203, "", this.getContext().getFilesDir().getPath());
        }
    }

    /**
     * Callback from the model. A non-null message only updates the status line. Otherwise steps 0,
     * 1, 2, 4 and 5 each fill one card and fade it in, step 6 completes the report and step -1
     * starts the dial; any other step is ignored. Each card is made VISIBLE before its animation
     * is attached, so the fade plays over a visible view.
     */
    @Override
    public void onReport(int step, String msg) {
        if(msg != null) {
            this.statusText.setText(msg);
        } else {
            switch(step) {
                case 0: {
                    this.updateVirusSection();
                    this.fadeAnimations[0].start();
                    this.virusCard.setVisibility(View.VISIBLE);
                    this.virusCard.setAnimation(this.fadeAnimations[0]);
                    break;
                }
                case 1: {
                    this.updateProtectionSection();
                    this.fadeAnimations[1].start();
                    this.protectionCard.setVisibility(View.VISIBLE);
                    this.protectionCard.setAnimation(this.fadeAnimations[1]);
                    break;
                }
                case 2: {
                    this.updateStatisticsSection();
                    this.fadeAnimations[2].start();
                    this.statisticsCard.setVisibility(View.VISIBLE);
                    this.statisticsCard.setAnimation(this.fadeAnimations[2]);
                    break;
                }
                case 4: {
                    this.updateBackupView();
                    this.fadeAnimations[3].start();
                    this.backupCard.setVisibility(View.VISIBLE);
                    this.backupCard.setAnimation(this.fadeAnimations[3]);
                    break;
                }
                case 5: {
                    this.updateAntiLostView();
                    this.fadeAnimations[5].start();
                    this.antiLostCard.setVisibility(View.VISIBLE);
                    this.antiLostCard.setAnimation(this.fadeAnimations[5]);
                    break;
                }
                case 6: {
                    this.updateSummaryText();
                    this.updateScoreGlow();
                    // Completion stores the check time and computes and stores the score. It then
                    // reports the event to both EventCodes and the log writer with the user type,
                    // score, outdated flag, financial flag and anti-lost state.
                    long now = System.currentTimeMillis();
                    this.statePrefs.setLong(SecurityReportKey.security_report_last_check_time, now);
                    int score = this.getScore();
                    String antiLostState;
                    // The anti-lost state is "0" when not running, "2" when running for a member
                    // and "1" when running for a non-member.
                    if(!this.model.isRunning()) {
                        antiLostState = "0";
                    } else if(UserInfoHelper.isMember(this.activity)) {
                        antiLostState = "2";
                    } else {
                        antiLostState = "1";
                    }

                    EventCodes.reportEventFull(EventCodes.REPORT_COMPLETED,
                            String.valueOf(UserInfoHelper.getUserType(this.activity)), String.valueOf(score),
                            this.model.isVirusDbOutdated() ? "1" : "0", this.model.isFinancialProtectionOn() ? "1" : "0", antiLostState);
                    AvLogWriter.writeLog(EventCodes.REPORT_COMPLETED,
                            String.valueOf(UserInfoHelper.getUserType(this.activity)), String.valueOf(score),
                            this.model.isVirusDbOutdated() ? "1" : "0", this.model.isFinancialProtectionOn() ? "1" : "0", antiLostState);
                    if(this.startLogged) {
                        LogDatabase.writeTypeLog(202, "", this.getContext().getFilesDir().getPath());
                        this.startLogged = false;
                    }

                    break;
                }
                // Early step: the dial animates from 100 over 5 s to a score computed without
                // saving it, so the stored last score changes only on later getScore calls.
                case -1: {
                    this.summaryText.setText(R.string.security_report_panel_0369);
                    this.animateScoreTo(100, this.computeScore(false), 5000);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * initViews has to run first, because the listeners and animations below use the fields it
     * assigns. The receiver is registered for the update action as not exported, so broadcasts
     * from other apps do not reach it, and the model is created with this panel as its callback.
     */
    @Override
    public void onCreate(Bundle bundle) {
        this.initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antivirus.securityreport_update");
        this.activity.registerReceiver(this.updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        this.model = new SecurityReportModel(this);
        this.statisticsCard.setOnClickListener(this);
        ((RelativeLayout)this.activity.findViewById(R.id.security_report_panel_0360)).setOnClickListener(this);
        this.protectionCard.setOnClickListener(this);
        this.virusCard.setOnClickListener(this);
        this.antiLostCard.setOnClickListener(this);
        this.backupCard.setOnClickListener(this);
        this.screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        this.fadeAnimations = new AlphaAnimation[6];
        for(int i = 0; i < this.fadeAnimations.length; ++i) {
            this.fadeAnimations[i] = new AlphaAnimation(0f, 1f);
            this.fadeAnimations[i].setDuration(1000L);
        }

        // A non-cancelable dialog in spinner style (0), shown by startScan and startBackupTask.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(0);
    }

    /**
     * Posts the message to the UI thread through MessageUpdater, then sleeps the calling thread
     * 100 ms so consecutive messages stay readable. Called on the UI thread, the sleep would block
     * it. An interrupt is printed, and the thread's interrupted status is left cleared.
     */
    protected void postStatus(String msg) {
        this.activity.runOnUiThread(new MessageUpdater(this, msg));
        try {
            Thread.sleep(100L);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 100 and drops to 74 when virus or high-risk apps exist or the database date is
     * missing. It then subtracts: low risk 8, outdated database 10, real-time off 8, web block off
     * 8, account off 6, financial gap 8, low memory 6, backup needed 6, and anti-lost not running
     * 14 or the non-member hint 8. These deductions total 74, so the score stays within 0 to 100.
     * Example: a virus, an outdated database and both non-member hints give 74 - 10 - 8 - 8 = 48.
     */
    int computeScore(boolean save) {
        int score = 100;
        if(SecurityReportModel.hasVirusApps() || SecurityReportModel.hasHighRiskApps() || !this.model.hasVirusDbDate()) {
            score = 74;
        }

        if(SecurityReportModel.hasLowRiskApps()) {
            score -= 8;
        }

        if(this.model.isVirusDbOutdated()) {
            score -= 10;
        }

        if(!this.model.isRealTimeProtectionOn()) {
            score -= 8;
        }

        if(!this.model.isWebBlockOn()) {
            score -= 8;
        }

        if(!this.model.isAccountProtectionOn()) {
            score -= 6;
        }

        // The financial deduction applies to a member whose financial protection is off, or to a
        // non-member while the realtime hint flag is true; a dismissed hint spares non-members.
        if(!this.model.isFinancialProtectionOn() || !UserInfoHelper.isMember(this.activity)) {
            if(UserInfoHelper.isMember(this.activity)) {
                score -= 8;
            } else if(this.statePrefs.getBoolean(SecurityReportKey.security_report_realtime_protection_hint, Boolean.valueOf(true))) {
                score -= 8;
            }
        }

        if(!this.model.isMemoryAboveThreshold()) {
            score -= 6;
        }

        if(this.model.isBackupNeeded()) {
            score -= 6;
        }

        if(!this.model.isRunning()) {
            score -= 14;
        } else if(!UserInfoHelper.isMember(this.getContext())
                && this.statePrefs.getBoolean(SecurityReportKey.security_report_anti_lost_hint, Boolean.valueOf(true))) {
            score -= 8;
        }

        // Only getScore passes true; the dial's early animation in onReport computes without
        // storing.
        if(save) {
            this.statePrefs.setInt(SecurityReportKey.security_report_last_score, score);
        }

        return score;
    }

    /**
     * Returns the hosting activity, which supplies the files directory for the log calls and the
     * membership checks.
     */
    @Override
    public Context getContext() {
        return this.activity;
    }

    /**
     * Back moves the slide panel to position 1 and consumes the event; other keys go to the
     * superclass.
     */
    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            this.slidePanel.setPosition(1);
        } else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    /**
     * Refreshes the open section only after onStop has set isResumed. For members, the hint count
     * is reset to 1 and both hint flags are set to true. The member branches of computeScore and
     * countIssues ignore these flags, so the reset only matters once the user is no longer a
     * member.
     */
    @Override
    protected void onResume() {
        if(this.isResumed) {
            this.refreshCurrentSection();
        }

        if(UserInfoHelper.isMember(this.getContext())) {
            this.statePrefs.setInt(SecurityReportKey.security_report_show_member_hint_count, 1);
            this.statePrefs.setBoolean(SecurityReportKey.security_report_anti_lost_hint, Boolean.valueOf(true));
            this.statePrefs.setBoolean(SecurityReportKey.security_report_realtime_protection_hint, Boolean.valueOf(true));
        }

        super.onResume();
    }

    /**
     * Marks the panel so the next onResume refreshes, starts a new report through startReport, and
     * sets every arrow to the collapsed icon to match the sections that resetViews just closed.
     */
    @Override
    protected void onStop() {
        this.isResumed = true;
        this.startReport();
        this.resetArrowIcons();
    }

    /**
     * Clears isResumed, stops any pending hideRunnable, resets the cards, writes log type 203 for
     * a report that never reached step 6, and hides the status line.
     */
    @Override
    protected void onDestroy() {
        this.isResumed = false;
        if(this.hideHandler != null) {
            this.hideHandler.removeCallbacks(this.hideRunnable);
            this.hideHandler = null;
        }

        this.resetViews();
        if(this.startLogged) {
            this.startLogged = false;
            LogDatabase.writeTypeLog(203, "", this.getContext().getFilesDir().getPath());
        }

        this.statusText.setVisibility(View.GONE);
    }

    /**
     * Looks up every view the panel keeps and attaches the button, checkbox and link listeners.
     * The five cards start INVISIBLE until onReport fades them in.
     */
    void initViews() {
        this.scoreGlow = this.activity.findViewById(R.id.security_report_panel_0318);
        this.scrollView = (ScrollView)this.activity.findViewById(R.id.security_report_panel_0319);
        this.scrollView.setSmoothScrollingEnabled(true);
        this.protectionCard = (RelativeLayout)this.activity.findViewById(R.id.security_report_panel_0337);
        this.protectionCard.setVisibility(View.INVISIBLE);
        this.statusText = (TextView)this.activity.findViewById(R.id.security_report_panel_031d);
        this.scoreDial = (ImageView)this.activity.findViewById(R.id.security_report_panel_031b);
        this.protectionArrow = (ImageView)this.activity.findViewById(R.id.security_report_panel_033a);
        this.protectionContent = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_033f);
        this.statisticsArrow = (ImageView)this.activity.findViewById(R.id.security_report_panel_0355);
        this.backupArrow = (ImageView)this.activity.findViewById(R.id.security_report_panel_0363);
        this.antiLostCard = (RelativeLayout)this.activity.findViewById(R.id.security_report_panel_0372);
        this.antiLostCard.setVisibility(View.INVISIBLE);
        this.antiLostLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_0379);
        this.virusCard = (RelativeLayout)this.activity.findViewById(R.id.security_report_panel_031e);
        this.virusCard.setVisibility(View.INVISIBLE);
        this.virusDetailLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_0325);
        this.virusActionButton = (Button)this.activity.findViewById(R.id.security_report_panel_0336);
        this.scanItemCheckBox = (CheckBox)this.activity.findViewById(R.id.security_report_panel_0343);
        this.webBlockCheckBox = (CheckBox)this.activity.findViewById(R.id.security_report_panel_0345);
        this.accountCheckBox = (CheckBox)this.activity.findViewById(R.id.security_report_panel_0347);
        this.realtimeCheckBox = (CheckBox)this.activity.findViewById(R.id.security_report_panel_034b);
        this.scanItemText = (TextView)this.activity.findViewById(R.id.security_report_panel_0342);
        this.webBlockItemText = (TextView)this.activity.findViewById(R.id.security_report_panel_0344);
        this.accountItemText = (TextView)this.activity.findViewById(R.id.security_report_panel_0346);
        this.realtimeItemText = (TextView)this.activity.findViewById(R.id.security_report_panel_034a);
        this.webProtectionText = (TextView)this.activity.findViewById(R.id.security_report_panel_033d);
        this.realtimeHintView = this.activity.findViewById(R.id.security_report_panel_034c);
        this.statisticsCard = (RelativeLayout)this.activity.findViewById(R.id.security_report_panel_0352);
        this.statisticsCard.setVisibility(View.INVISIBLE);
        this.autoBackupCheckBox = (CheckBox)this.activity.findViewById(R.id.security_report_panel_0371);
        this.backupActionButton = (Button)this.activity.findViewById(R.id.security_report_panel_036f);
        this.protectionLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_033e);
        this.statisticsLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_0359);
        this.backupLayout = (LinearLayout)this.activity.findViewById(R.id.security_report_panel_0367);
        this.scanButton = (Button)this.activity.findViewById(R.id.security_report_panel_035f);
        this.backupCard = (RelativeLayout)this.activity.findViewById(R.id.security_report_panel_0360);
        this.backupCard.setVisibility(View.INVISIBLE);
        this.antiLostLink = (TextView)this.activity.findViewById(R.id.security_report_panel_037e);
        this.sectionTitle = (TextView)this.activity.findViewById(R.id.security_report_panel_0340);
        this.virusArrow = (ImageView)this.activity.findViewById(R.id.security_report_panel_0324);
        this.antiLostArrow = (ImageView)this.activity.findViewById(R.id.security_report_panel_0375);
        this.summaryText = (TextView)this.activity.findViewById(R.id.security_report_panel_031c);
        // The glow starts visible only when the stored last score is exactly 100 (a missing value
        // reads as -1); this also primes scoreIsFull for updateScoreGlow.
        if(this.statePrefs.getInt(SecurityReportKey.security_report_last_score, -1) == 100) {
            this.scoreIsFull = true;
            this.scoreGlow.setVisibility(View.VISIBLE);
        } else {
            this.scoreGlow.setVisibility(View.INVISIBLE);
        }

        ((Button)this.activity.findViewById(R.id.security_report_panel_0334)).setOnClickListener(new ScanClickListener(this));
        ((Button)this.activity.findViewById(R.id.security_report_panel_032e)).setOnClickListener(new ActionClickListener(this));
        this.virusActionButton.setOnClickListener(new ProtectClickListener(this));
        ((Button)this.activity.findViewById(R.id.security_report_panel_037b)).setOnClickListener(new AntiLostClickListener(this));
        ((Button)this.activity.findViewById(R.id.security_report_panel_0384)).setOnClickListener(new ReportLogClickListener(this));
        ((Button)this.activity.findViewById(R.id.security_report_panel_0332)).setOnClickListener(new OpenScanResultListener(this));
        this.scanButton.setOnClickListener(new ScanShortcutClickListener(this));
        ((Button)this.activity.findViewById(R.id.security_report_panel_034f)).setOnClickListener(new ReportOptionClickListener(this));
        ((Button)this.activity.findViewById(R.id.security_report_panel_036a)).setOnClickListener(new ReportActionClickListener(this));
        this.backupActionButton.setOnClickListener(new ReportActionClickListenerAlt(this));
        this.scanItemCheckBox.setOnCheckedChangeListener(new RealTimeSwitchListener(this));
        this.webBlockCheckBox.setOnCheckedChangeListener(new WebBlockSwitchListener(this));
        this.accountCheckBox.setOnCheckedChangeListener(new AccountProtectionCheckedListener(this));
        this.realtimeCheckBox.setOnCheckedChangeListener(new FinancialProtectionCheckedListener(this));
        this.antiLostLink.setOnClickListener(new AntiLostIntroClickListener(this));
        ((TextView)this.activity.findViewById(R.id.security_report_panel_0381)).setOnClickListener(new AntiLostClickListener2(this));
        // Auto backup stays checked only if it was requested and an account is stored; otherwise
        // both the box and the stored flag are reset to false. This runs before
        // setAutoBackupListener, so the listener does not see it.
        if((AppPrefs2.getInstance2(this.activity).contactPrefs.getBoolean(ContactBackupKey.need_auto_backup, Boolean.valueOf(false)))
                && !TextUtils.isEmpty(ContactBackupUtils.account)) {
            this.autoBackupCheckBox.setChecked(true);
        } else {
            this.autoBackupCheckBox.setChecked(false);
            AppPrefs2.getInstance2(this.activity).contactPrefs.setBoolean(ContactBackupKey.need_auto_backup, Boolean.valueOf(false));
        }

        this.setAutoBackupListener();
        ((TextView)this.activity.findViewById(R.id.security_report_panel_0350)).setOnClickListener(new RealtimeProtectionClickListener(this));
        ((TextView)this.activity.findViewById(R.id.security_report_panel_0385)).setOnClickListener(new AntiLostHintClickListener(this));
    }

    /**
     * Reacts only when the score crosses 100: leaving 100 fades the glow out over 1.5 s, and
     * reaching 100 fades it in; otherwise nothing changes. fillAfter keeps the final alpha, so a
     * faded-out glow stays VISIBLE but transparent.
     */
    void updateScoreGlow() {
        int score = this.getScore();
        if((this.scoreIsFull) && (score != 100)) {
            this.scoreGlow.clearAnimation();
            this.scoreGlow.setVisibility(View.VISIBLE);
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setFillAfter(true);
            fadeOut.setDuration(1500L);
            fadeOut.setRepeatCount(0);
            fadeOut.start();
            this.scoreGlow.setAnimation(fadeOut);
            this.scoreIsFull = false;
        } else if((!this.scoreIsFull) && (score == 100)) {
            this.scoreGlow.clearAnimation();
            this.scoreGlow.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setFillAfter(true);
            fadeIn.setDuration(1500L);
            fadeIn.setRepeatCount(0);
            fadeIn.start();
            this.scoreGlow.setAnimation(fadeIn);
            this.scoreIsFull = true;
        }
    }

    /**
     * Collapses all five detail layouts without touching their arrows; resetViews calls it, and
     * onStop resets the arrows separately.
     */
    void hideAllSections() {
        this.virusDetailLayout.setVisibility(View.GONE);
        this.protectionLayout.setVisibility(View.GONE);
        this.statisticsLayout.setVisibility(View.GONE);
        this.backupLayout.setVisibility(View.GONE);
        this.antiLostLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing while isChecking is set. Otherwise it reloads hintCount, reloads the model data
     * for the one open section and redraws it, taking the first match in the order virus,
     * protection, statistics, backup, anti-lost, and then updates the summary. The dial and the
     * glow are updated only when a section was open.
     */
    void refreshCurrentSection() {
        boolean sectionOpen = true;
        if(!this.isChecking) {
            this.hintCount = AppPrefs2.getInstance2(this.activity).securityReportPrefs.getInt(SecurityReportKey.security_report_show_member_hint_count, 1);
            if(this.virusDetailLayout.getVisibility() == 0) {
                this.model.loadVirusAndAppData();
                this.updateVirusSection();
            } else if(this.protectionLayout.getVisibility() == 0) {
                this.updateProtectionSection();
            } else if(this.statisticsLayout.getVisibility() == 0) {
                this.model.loadMemoryInfo();
                this.updateStatisticsSection();
            } else if(this.backupLayout.getVisibility() == 0) {
                this.model.loadContactSettings();
                this.updateBackupView();
            } else if(this.antiLostLayout.getVisibility() == 0) {
                this.updateAntiLostView();
            } else {
                sectionOpen = false;
            }

            this.updateSummaryText();
            if(sectionOpen) {
                this.animateScoreTo(this.lastScoreAngle, this.getScore(), 800);
                this.updateScoreGlow();
            }
        }
    }

    /**
     * Always saves, so every dial update and every completion step also rewrites the stored last
     * score that initViews reads.
     */
    int getScore() {
        return this.computeScore(true);
    }

    protected void resetArrowIcons() {
        this.virusArrow.setImageResource(R.drawable.security_report_panel_0198);
        this.protectionArrow.setImageResource(R.drawable.security_report_panel_0198);
        this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0198);
        this.backupArrow.setImageResource(R.drawable.security_report_panel_0198);
        this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0198);
    }

    /**
     * Each card closes the other four sections and resets their arrows before toggling its own, so
     * a click leaves at most one section open. This is what lets refreshCurrentSection update only
     * the first open section it finds. The ids are the virus, protection, statistics, backup and
     * anti-lost cards, in that order.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.security_report_panel_031e: {
                this.protectionLayout.setVisibility(View.GONE);
                this.statisticsLayout.setVisibility(View.GONE);
                this.backupLayout.setVisibility(View.GONE);
                this.antiLostLayout.setVisibility(View.GONE);
                this.protectionArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.backupArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.toggleVirusSection();
                break;
            }
            case R.id.security_report_panel_0337: {
                this.backupLayout.setVisibility(View.GONE);
                this.antiLostLayout.setVisibility(View.GONE);
                this.virusDetailLayout.setVisibility(View.GONE);
                this.statisticsLayout.setVisibility(View.GONE);
                this.virusArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.backupArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.toggleProtectionSection();
                break;
            }
            case R.id.security_report_panel_0352: {
                this.protectionLayout.setVisibility(View.GONE);
                this.backupLayout.setVisibility(View.GONE);
                this.antiLostLayout.setVisibility(View.GONE);
                this.virusDetailLayout.setVisibility(View.GONE);
                this.virusArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.protectionArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.backupArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.toggleStatisticsSection();
                break;
            }
            case R.id.security_report_panel_0360: {
                this.protectionLayout.setVisibility(View.GONE);
                this.statisticsLayout.setVisibility(View.GONE);
                this.antiLostLayout.setVisibility(View.GONE);
                this.virusDetailLayout.setVisibility(View.GONE);
                this.virusArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.protectionArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.antiLostArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.toggleBackupSection();
                break;
            }
            case R.id.security_report_panel_0372: {
                this.protectionLayout.setVisibility(View.GONE);
                this.statisticsLayout.setVisibility(View.GONE);
                this.backupLayout.setVisibility(View.GONE);
                this.virusDetailLayout.setVisibility(View.GONE);
                this.virusArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.protectionArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.statisticsArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.backupArrow.setImageResource(R.drawable.security_report_panel_0198);
                this.toggleAntiLostSection();
                break;
            }
            default: {
                break;
            }
        }
    }
}
