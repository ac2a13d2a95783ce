/*
 * Singleton overlay that draws two draggable windows above other apps through the WindowManager.
 * floatView shows scan progress and then a scan or network status summary; webBlockView is a short
 * notice for web blocking or financial protection. show adds floatView, resets it to progress mode
 * and posts hideTask to the ScanProgressHandler, and refreshStatus later rewrites its texts and
 * icons if it is still on screen. showWebBlock and showFinancialProtection re-add webBlockView and
 * call scheduleHide to queue a HideViewTask five seconds later on the single Timer. Both views
 * share one LayoutParams, whose position is loaded from settings and saved back by the drag
 * handler in onTouch.
 */
package com.jallaren.antivirus.protection;

import com.jallaren.antivirus.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

import java.util.Timer;
import java.util.TimerTask;

public class ProtectionFloatWindow implements View.OnTouchListener {
    /**
     * Package-visible, like floatView, titleView, subTitleView and showingResult, so helper tasks
     * such as HideFloatWindowTask can remove the view and reset its state.
     */
    WindowManager windowManager = null;
    /**
     * One parameter set is shared by both views, so a drag of either one moves the position used
     * for the other.
     */
    private WindowManager.LayoutParams layoutParams = null;
    LinearLayout floatView = null;
    LinearLayout webBlockView = null;
    ProgressBar progressBar = null;
    TextView titleView = null;
    TextView subTitleView = null;
    private ImageView iconView = null;
    private ImageView stateIconView = null;
    private LinearLayout actionContainer = null;
    private LinearLayout progressContainer = null;
    /**
     * Created lazily by getInstance from the first caller's context; nothing here clears it.
     */
    private static ProtectionFloatWindow instance = null;
    /**
     * Touch offset inside the view recorded on ACTION_DOWN, so the grab point stays under the
     * finger during a drag.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * True when show was called in result mode. refreshStatus uses it to choose between the threat
     * and normal wording, and HideFloatWindowTask resets it.
     */
    boolean showingResult = false;
    Context context;
    /**
     * One Timer thread serves every scheduleHide call on this window.
     */
    Timer timer = null;
    Handler handler = new ScanProgressHandler(this);
    Runnable hideTask = new ScanStartTask(this);

    private ProtectionFloatWindow(Context context) {
        this.context = context;
        // The window service comes from the application context, so the overlay is not tied to any
        // one activity's window.
        this.windowManager = (WindowManager) this.context
                .getApplicationContext().getSystemService(
                        Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.floatView = (LinearLayout) inflater.inflate(
                R.layout.float_window_layout, null);
        this.webBlockView = (LinearLayout) inflater.inflate(
                R.layout.web_block_layout, null);
        this.progressBar = (ProgressBar) this.floatView
                .findViewById(R.id.progress_bar);
        this.titleView = (TextView) this.floatView
                .findViewById(R.id.float_window_title);
        this.subTitleView = (TextView) floatView
                .findViewById(R.id.float_window_sub_title);
        this.iconView = (ImageView) this.floatView
                .findViewById(R.id.float_window_icon);
        this.stateIconView = (ImageView) this.floatView
                .findViewById(R.id.wireless_status_icon);
        this.actionContainer = (LinearLayout) this.floatView
                .findViewById(R.id.float_window_action_container);
        this.progressContainer = (LinearLayout) this.floatView
                .findViewById(R.id.scan_progress_container);
        // Both views share this object as touch listener, so onTouch checks which of them is
        // shown.
        this.floatView.setOnTouchListener(this);
        this.webBlockView.setOnTouchListener(this);
        // The screen width only feeds the default x position below.
        int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        // The application-overlay window type lets the overlay sit above other apps.
        this.layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it, and
        // NOT_FOCUSABLE leaves key input with the app underneath.
        this.layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner, the same frame as the
        // positions onTouch saves.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Defaults to one ninth of the screen width, for example 120 px on a 1080 px wide screen,
        // until a drag has stored a position.
        this.layoutParams.x = IntBoolSettings.getIntSetting(this.context.getApplicationContext(),
                ProtectionKey.protect_float_window_x, screenWidth / 9);
        // y defaults to 35 px from the top.
        this.layoutParams.y = IntBoolSettings.getIntSetting(this.context.getApplicationContext(),
                ProtectionKey.protect_float_window_y, 35);
        this.layoutParams.width = LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = LayoutParams.WRAP_CONTENT;
        this.timer = new Timer();
    }

    /**
     * Later calls return the existing window and ignore their context argument.
     */
    public static final ProtectionFloatWindow getInstance(Context context) {
        if (ProtectionFloatWindow.instance == null) {
            ProtectionFloatWindow.instance = new ProtectionFloatWindow(context);
        }
        return ProtectionFloatWindow.instance;
    }

    private TimerTask hideViewTask;

    /**
     * A cancelled TimerTask cannot be scheduled again, so each call cancels the pending task and
     * creates a fresh HideViewTask. delay is in seconds, for example 5 becomes 5000 ms.
     */
    private void scheduleHide(int delay) {
        if (this.hideViewTask != null) {
            this.hideViewTask.cancel();
        }
        this.hideViewTask = new HideViewTask(this);
        this.timer.schedule(this.hideViewTask, delay * 1000);
    }

    /**
     * Updates floatView only while it is on screen. scan=true describes a finished scan, shown in
     * red when result mode found threats. Otherwise it describes network protection: a fixed label
     * in result mode, an airplane-mode notice, or the current Wi-Fi or mobile connection with the
     * local IP address.
     */
    final void refreshStatus(boolean scan) {
        if (this.floatView.isShown()) {
            TextView text1View;
            TextView text2View;
            TextView text3View;
            // The progress area is hidden in every branch, which switches the window from progress
            // to summary.
            progressContainer.setVisibility(View.GONE);
            if (scan) {
                // The red set here stays until HideFloatWindowTask sets both texts back to black.
                if (this.showingResult) {
                    this.titleView.setText(R.string.protection_found_threats);
                    this.titleView.setTextColor(Color.RED);
                    this.subTitleView.setTextColor(Color.RED);
                } else {
                    this.titleView
                            .setText(R.string.protection_float_window_complete);
                }

                // In both scan branches the safety icon replaces whatever state icon was there.
                this.stateIconView.setImageResource(R.drawable.safety_icon);
                this.stateIconView.setVisibility(View.VISIBLE);
            } else {
                if (this.showingResult) {
                    this.titleView.setText(R.string.security_guard_title);
                    this.subTitleView
                            .setText(R.string.float_window_title);
                    this.stateIconView.setImageResource(R.drawable.close_icon);
                    this.stateIconView.setVisibility(View.VISIBLE);
                } else {
                    // In airplane mode the second and third status lines are hidden and the first
                    // repeats the airplane-mode text.
                    boolean airplaneMode = NetworkHelper.isAirplaneModeOn
                            (this.context);
                    if (airplaneMode) {
                        this.titleView
                                .setText(R.string.float_window_title);
                        this.iconView.setImageResource(R.drawable.close_icon);
                        this.iconView.setVisibility(View.VISIBLE);
                        this.subTitleView
                                .setText(R.string.os_set_airplane_mode_open_des);
                        this.stateIconView.setImageResource(R.drawable.close_icon);
                        this.stateIconView.setVisibility(View.VISIBLE);
                        text1View = (TextView) this.floatView.findViewById
                                (R.id.status_text_1);
                        text2View = (TextView) this.floatView.findViewById
                                (R.id.status_text_2);
                        text3View = (TextView) this.floatView.findViewById
                                (R.id.status_text_3);
                        // These views are looked up again on each call rather than cached in
                        // fields.
                        text2View.setVisibility(View.GONE);
                        text3View.setVisibility(View.GONE);
                        text1View
                                .setText(R.string.os_set_airplane_mode_open_des);
                    } else {
                        this.titleView
                                .setText(R.string.float_window_title);
                        this.iconView.setImageResource(R.drawable.close_icon);
                        this.iconView.setVisibility(View.VISIBLE);
                        this.subTitleView
                                .setText(R.string.multinet_status_message_unprotected);
                        this.stateIconView.setImageResource(R.drawable.close_icon);
                        this.stateIconView.setVisibility(View.VISIBLE);
                        // Only this branch shows the action container, and show hides it again.
                        this.actionContainer.setVisibility(View.VISIBLE);
                        text1View = (TextView) this.floatView
                                .findViewById(R.id.status_text_1);
                        text2View = (TextView) this.floatView
                                .findViewById(R.id.status_text_2);
                        text3View = (TextView) this.floatView
                                .findViewById(R.id.status_text_3);
                        text2View.setVisibility(View.VISIBLE);
                        text3View.setVisibility(View.VISIBLE);
                        // On Wi-Fi, line two carries the SSID label. Otherwise line one gets the
                        // no-connection message and line two the preferred APN as network type.
                        if (NetworkHelper.isWifiConnected(context)) {
                            String wifiInfo = NetworkHelper.getWifiSsid(context);
                            // A null SSID becomes empty, so the security check and the label
                            // concatenation get a string rather than null.
                            if (wifiInfo == null) {
                                wifiInfo = "";
                            }
                            boolean isWifiSecured = NetworkHelper.isWifiSecured
                                    (context, wifiInfo);

                            // An unsecured Wi-Fi network replaces the unprotected subtitle and
                            // shows the Wi-Fi icon instead of the close icon.
                            if (!isWifiSecured) {
                                this.subTitleView
                                        .setText(R.string.multinet_custom_message_not_protected);
                                this.stateIconView.setImageResource(R.drawable.wifi_icon);
                                this.stateIconView.setVisibility(View.VISIBLE);
                            }
                            text1View.setText(R.string.multinet_label_used_network);
                            // Example: an SSID of HomeNet yields the network-id label text
                            // followed directly by HomeNet, with no added separator.
                            text2View.setText((context.getString(R.string.multinet_label_network_id)) + wifiInfo);
                        } else {
                            text1View
                                    .setText(R.string.multinet_json_message_no_network_connection);
                            text2View
                                    .setText((context.getString(R.string.multinet_label_network_type)) + NetworkHelper.getPreferredApn(context));
                        }
                        String localIpAddress = NetworkHelper.getLocalIpAddress();
                        // A null address appears as an empty value in the formatted IP label.
                        if (localIpAddress == null) {
                            localIpAddress = "";
                        }
                        text3View
                                .setText(context.getString(R.string.multinet_label_ip_address, localIpAddress));
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the IsRunWebBlock startup setting is enabled. Otherwise it re-adds
     * webBlockView with the net-protection text and hides it again after 5 seconds.
     */
    public void showWebBlock() {
        if (StringBoolSettings.isSettingEnabled(this.context, AppStartupKey.IsRunWebBlock)) {
            // Removing the view first prevents adding an already attached view, which
            // WindowManager rejects.
            if (this.webBlockView.isShown()) {
                this.windowManager.removeView(this.webBlockView);
            }
            TextView titleView = (TextView) this.webBlockView
                    .findViewById(R.id.web_block_title);
            TextView subTitleView = (TextView) this.webBlockView
                    .findViewById(R.id.web_block_sub_title);
            subTitleView.setVisibility(View.GONE);
            titleView.setText(R.string.net_protect_on);
            titleView.setTextColor(Color.BLACK);
            // Adding it again after the removal puts the notice at the current shared position.
            this.windowManager.addView(this.webBlockView, this.layoutParams);
            scheduleHide(5);
        }
    }

    /**
     * result selects result mode. The view is re-added, reset to an empty progress state, and
     * hideTask is posted to the handler.
     */
    public void show(boolean result) {
        if (this.floatView.isShown()) {
            this.windowManager.removeView(this.floatView);
        }

        this.windowManager.addView(this.floatView, this.layoutParams);
        this.showingResult = result;
        // The action container and icons are hidden here, so content left by an earlier
        // refreshStatus does not show during progress.
        this.actionContainer.setVisibility(View.GONE);
        this.iconView.setVisibility(View.GONE);
        this.stateIconView.setVisibility(View.GONE);
        this.progressContainer.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(0);

        if (this.showingResult) {
            this.titleView.setText(R.string.float_window_tip_icon_working);
            this.subTitleView.setText(R.string.float_window_sub_title);
        } else {
            this.titleView.setText(R.string.float_window_fix_tip);
            this.subTitleView.setText(R.string.float_window_sub_title);
        }

        // Posting queues the task on the handler's looper, so it runs after show returns rather
        // than inside it.
        this.handler.post(hideTask);
    }

    /**
     * Unlike showWebBlock, this always shows the notice. Non-members see the expired text; members
     * see on or off from the financial_security_protection setting, which defaults to on.
     */
    public void showFinancialProtection() {
        if (this.webBlockView.isShown()) {
            this.windowManager.removeView(this.webBlockView);
        }
        TextView titleView = (TextView) this.webBlockView
                .findViewById(R.id.web_block_title);
        TextView subTitleView = (TextView) this.webBlockView
                .findViewById(R.id.web_block_sub_title);
        subTitleView.setVisibility(View.GONE);
        // Membership is checked before the setting, so a non-member sees the expired text even
        // when the setting is on.
        if (!UserInfoHelper.isMember(this.context)) {
            titleView.setText(R.string.net_protect_expired);
            titleView.setTextColor(Color.BLACK);
        } else {
            if (IntBoolSettings.getBoolSetting(this.context, ProtectionKey.financial_security_protection, true)) {
                titleView.setText(R.string.financial_protect_on);
                titleView.setTextColor(Color.BLACK);
            } else {
                titleView.setText(R.string.financial_protect_off);
                titleView.setTextColor(Color.BLACK);
            }
        }
        this.windowManager.addView(this.webBlockView, this.layoutParams);
        // The same shared timer task is used, so this replaces any hide that showWebBlock had
        // queued.
        scheduleHide(5);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (float) event.getX();
                this.downY = (float) event.getY();
                Rect frame = new Rect();
                v.getWindowVisibleDisplayFrame(frame);
                // Adding the visible frame's top lowers the computed y by that amount. For
                // example, with top 60, raw y 500 and a touch 20 px into the view, the window
                // moves to y 420.
                if (frame.top > 0) {
                    this.downY += frame.top;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.floatView.isShown()) {
                    this.layoutParams.x = (int) (x - this.downX);
                    this.layoutParams.y = (int) (y - this.downY);
                    this.windowManager.updateViewLayout(this.floatView,
                            this.layoutParams);
                }
                // Both checks run, so if both views are shown they move to the same spot.
                if (this.webBlockView.isShown()) {
                    this.layoutParams.x = (int) (x - this.downX);
                    this.layoutParams.y = (int) (y - this.downY);
                    this.windowManager.updateViewLayout(this.webBlockView,
                            this.layoutParams);
                }
                break;
            // Saves the release point even when no move happened, and for either view, because
            // both use the same keys.
            case MotionEvent.ACTION_UP:
                IntBoolSettings.setIntSetting(this.context.getApplicationContext(),
                        ProtectionKey.protect_float_window_x, (int) (x - this.downX));
                IntBoolSettings.setIntSetting(this.context.getApplicationContext(),
                        ProtectionKey.protect_float_window_y, (int) (y - this.downY));
                break;
        }
        // Consuming every event keeps the whole gesture coming to this listener, so the views' own
        // click handling does not run.
        return true;
    }
}
