/*
 * Singleton draggable overlay that shows one message in a region_float_window view above other
 * apps. show replaces any visible window, appends an eavesdropping notice when that protection
 * setting is on, and adds the view only when there is text. hide removes the view and stops any
 * pending timer, while scheduleHide starts a fresh Timer whose DismissViewTask fires after the
 * given number of seconds. The showing flag tracks whether the view is attached, and onTouch moves
 * the window and saves its position for the next construction.
 */
package com.jallaren.antivirus.protection;

import com.jallaren.antivirus.R;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;

import java.util.Timer;

public class RegionFloatWindow implements View.OnTouchListener {
    LinearLayout layout = null;
    private TextView messageView = null;
    private Timer timer = null;
    WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private static RegionFloatWindow instance = null;
    /**
     * Re-read on every show, so a change to the setting applies from the next message on.
     */
    private boolean eavesdropProtectionEnabled = false;
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * Package-visible; tracks whether layout is currently added to the window manager.
     */
    boolean showing = false;

    private Context context;

    private RegionFloatWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(R.layout.region_float_window, null);
        messageView = (TextView) layout.findViewById(R.id.region_message);
        layout.setOnTouchListener(this);

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Minimum width is two thirds of the screen, for example 720 px on a 1080 px wide display.
        layout.setMinimumWidth(screenWidth * 2 / 3);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // x defaults to one sixth of the screen width, for example 180 px on 1080 px, until
        // onTouch has saved a position.
        layoutParams.x = IntBoolSettings.getIntSetting(this.context.getApplicationContext(),
                ProtectionKey.region_float_window_x, screenWidth / 6);
        layoutParams.y = IntBoolSettings.getIntSetting(this.context.getApplicationContext(),
                ProtectionKey.region_float_window_y, 35);
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
    }

    public static final RegionFloatWindow getInstance(Context context) {
        if (instance == null) {
            instance = new RegionFloatWindow(context);
        }
        return instance;
    }

    /**
     * Leaves the window alone when nothing is showing. A removeView failure is swallowed and
     * showing is still cleared, and any timer is cancelled and dropped.
     */
    public void hide() {
        if (showing) {
            try {
                windowManager.removeView(layout);
            } catch (Exception e) {
            }
            showing = false;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each call cancels the previous Timer, ending its thread, and starts a new one, so only the
     * latest delay counts. delay is in seconds, for example 3 becomes 3000 ms.
     */
    public void scheduleHide(int delay) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        DismissViewTask task = new DismissViewTask(this);
        timer.schedule(task, delay * 1000);
    }

    public void show(String message) {
        // Removing the current window first lets a new message replace it instead of adding the
        // view twice.
        if (showing) {
            windowManager.removeView(layout);
            showing = false;
        }
        if (message == null) {
            message = null;
        }
        eavesdropProtectionEnabled = IntBoolSettings.getBoolSetting(this.context.getApplicationContext(),
                ProtectionKey.prevent_eavesdropping_protection, false);
        // With the setting on, the notice goes on a new line after the message, or becomes the
        // whole text when the message is null.
        if (eavesdropProtectionEnabled) {
            if (message != null) {
                message += "\n"
                        + context.getString(R.string.eaves_dropping_message);
            } else {
                message = context.getString(R.string.eaves_dropping_message);
            }
        }
        // A null message with the setting off leaves nothing on screen and showing false.
        if (message != null) {
            messageView.setText(message);
            showing = true;
            windowManager.addView(layout, layoutParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                Rect frame = new Rect();
                v.getWindowVisibleDisplayFrame(frame);
                if (frame.top > 0) {
                    downY += frame.top;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only while attached, because updateViewLayout fails for a view that is not
                // in the window manager.
                if (showing) {
                    layoutParams.x = (int) (x - downX);
                    layoutParams.y = (int) (y - downY);
                    windowManager.updateViewLayout(layout, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                IntBoolSettings.setIntSetting(this.context.getApplicationContext(),
                        ProtectionKey.region_float_window_x, (int) (x - downX));
                IntBoolSettings.setIntSetting(this.context.getApplicationContext(),
                        ProtectionKey.region_float_window_y, (int) (y - downY));
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
