/*
 * Floating overlay window that shows traffic text above other apps and can be dragged around the
 * screen. The constructor inflates the layout and builds window parameters from the saved position
 * and alpha. attach and detach add and remove the view through WindowManager, and the attached
 * flag guards every window call and text update. Touch handling moves the window while dragging
 * and saves each new position. It treats a near-stationary tap as a request to open
 * CurrentNetAppWidget, and it reschedules a delayed runnable three seconds after release. Because
 * the position lives in traffic preferences, reloadPosition can reapply changes made elsewhere.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.widget.CurrentNetAppWidget;

public class TrafficBarView implements View.OnTouchListener {
	    
	TrafficBarObserver listener = null;
	
	private WindowManager windowManager;
	
	private FrameLayout rootView;
	
	// 顶层父容器
	RelativeLayout barContainer;
	// 关闭按钮父容器
	private RelativeLayout closeContainer;
	// 关闭按钮
	ImageView closeButton;
	
	// 显示流量内容
	private TextView trafficText;
	
	// 打开按钮
	private ImageView openButton;
	
	/**
	 * x and y are measured from the screen's top-left corner because gravity is TOP|LEFT; edits
	 * reach the screen only through addView or updateViewLayout.
	 */
	WindowManager.LayoutParams layoutParams;
	
	/**
	 * Latest raw screen coordinates, refreshed on every touch event before it is handled.
	 */
	private float touchRawX, touchRawY;
	/**
	 * Finger position inside the view at ACTION_DOWN, with the status bar height added for Y, so
	 * raw minus offset gives the window's top-left corner.
	 */
	private float touchOffsetX;
	float touchOffsetY;
	/**
	 * Raw coordinates at ACTION_DOWN, compared on release to tell a tap from a drag.
	 */
	private float downRawX, downRawY;
	
	private Context context;
	private Handler handler = new Handler();
	/**
	 * Computed once, on the first release while still non-positive, as half the height difference
	 * between the close button and its container.
	 */
	int dragOffsetY = 0;
	private int statusBarTop = 0;
	
	/**
	 * True while rootView is added to the window manager; it prevents a second add or remove of
	 * the same view.
	 */
	private boolean attached = false;
	
	final PrefsWrapper settings;
	
	private int mode;
	
	public TrafficBarView(Context context, TrafficBarObserver listener) {
		this.context = context;
		this.listener = listener;
		settings = AppPrefs2.getInstance2(this.context).trafficPrefs;
		mode = 0;
		initView();		
	}
	
	boolean firstShow = false;

	/**
	 * Number of apps with open connections, as last reported by TrafficStats.
	 */
	int connCount = 0;
	
	/**
	 * Posted 3 s after each release and cancelled on every down and move event.
	 */
	private Runnable hideRunnable = new TipUpdateRunnable(this);
	
	/**
	 * Posted once, 600000 ms (10 minutes) after construction, and only while traffic_is_first_show
	 * is still true.
	 */
	private Runnable showRunnable = new FirstShowRunnable(this);
	
	/**
	 * The second setFlags overwrites the first, so the intent ends up with RESET_TASK_IF_NEEDED,
	 * NEW_TASK and EXCLUDE_FROM_RECENTS. NEW_TASK lets the start succeed from a non-activity
	 * context.
	 */
	private void launchAppWidget(Context context) {

		Intent i = new Intent(context, CurrentNetAppWidget.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		this.context.startActivity(i);
		
	}
	
	/**
	 * True when the coordinates differ by less than 5 pixels in either order: 100 and 103.5 differ
	 * by 3.5 and count as small, while 100 and 106 do not.
	 */
	private boolean isSmallMove(float from, float to) {
		if (to < from) {
			float temp = to;
			to = from;
			from = temp;
		}
		return to - from < 5;
	}
	
	private void initView() {
		
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		layoutParams = new WindowManager.LayoutParams();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, since the overlay window added in attach becomes its parent.
		rootView = (FrameLayout) inflater.inflate(R.layout.layout_traffic_bar, null);
		
		trafficText = (TextView) rootView.findViewById(R.id.traffic_top_msg);
		// The listener sits on the whole root, so pressing anywhere on the bar drags it.
		rootView.setOnTouchListener(this);
		
		
		barContainer = (RelativeLayout) rootView.findViewById(R.id.bar_container);
	
		closeContainer = (RelativeLayout) rootView.findViewById(R.id.close_container);
		closeButton = (ImageView) rootView.findViewById(R.id.close_open_button);
		closeButton.setOnClickListener(new CloseBarClickListener(this));
		// The close button starts hidden; ACTION_DOWN reveals it when barContainer is not visible.
		closeButton.setVisibility(View.GONE);
		
		openButton = (ImageView) rootView.findViewById(R.id.open_traffic_bar);
		openButton.setOnClickListener(new HideTipClickListener(this));
		
		// TYPE_APPLICATION_OVERLAY floats above other apps. NOT_FOCUSABLE and NOT_TOUCH_MODAL let keys and
		// outside touches reach other windows.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;  // 调整悬浮窗口至左上角，便于调整坐标
		
		// Restores the last position written by savePosition; the defaults put the bar in the
		// top-left corner.
		layoutParams.x = settings.getInt(TrafficSettings.bar_pos_x, 0);
		layoutParams.y = settings.getInt(TrafficSettings.bar_pos_y, 0);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Default opacity is 0.8 when no alpha has been saved.
		layoutParams.alpha = settings.getFloat(TrafficSettings.bar_alpha, (float) 0.8);
		
		if (settings.getBoolean(TrafficSettings.traffic_is_first_show, true)) {
			// 60 * 10000 ms is ten minutes.
			handler.postDelayed(showRunnable, 60 * 10000);
		}
	}
	
	/**
	 * Keeps the finger at the same spot inside the bar. For example, a touch at raw (300, 500)
	 * with offsets (20, 90) places the window at (280, 410). The position is saved on every call,
	 * even while detached, so the next attach or reloadPosition uses it.
	 */
	final void savePosition() {
		layoutParams.x = (int)(touchRawX - touchOffsetX);
		layoutParams.y = (int)(touchRawY - touchOffsetY);   			
		if (attached)
			windowManager.updateViewLayout(rootView, layoutParams);
		settings.setInt(TrafficSettings.bar_pos_x, layoutParams.x);
		settings.setInt(TrafficSettings.bar_pos_y, layoutParams.y);
    }
	
    /**
     * Idempotent; WindowManager must never receive the same view twice, which the flag ensures.
     */
    public void attach() {
    	if (!attached) {
    		windowManager.addView(rootView, layoutParams);
    		attached = true;
    	}
    }
    
    public void setMode(int mode, boolean statusBar) {
    	this.mode = mode;
    }
    
    /**
     * Ignored while detached, so text sent before attach is not shown until the next update.
     */
    public void showTraffic(String description, int percent) {
    	if (attached) {     		
    		trafficText.setText(description);
    	}
    }
    
    /**
     * Resets mode to 0 even when the bar is already detached.
     */
    public void detach() {
    	mode = 0;
    	if (attached) {
    		windowManager.removeView(rootView);
    		attached = false;
    	}	
    }
    
    public void updateConnCount(int count, boolean countOnly) {
    	connCount = count;
    }
    
    /**
     * Shares trafficText with showTraffic, so whichever is called last decides the text shown.
     */
    public void updateSpeed(String speed, int percent) {
    	if (attached) {
    		trafficText.setText(speed);
    	}
    }
    
    public boolean isAttached() {
    	return attached;
    }
    
    /**
     * Re-reads position and alpha from preferences and applies them at once only while attached;
     * otherwise they take effect at the next attach.
     */
    public void reloadPosition() {
    	layoutParams.x = settings.getInt(TrafficSettings.bar_pos_x, 0);
		layoutParams.y = settings.getInt(TrafficSettings.bar_pos_y, 0);
		layoutParams.alpha = settings.getFloat(TrafficSettings.bar_alpha, (float) 0.8);
    	if (attached)
    		windowManager.updateViewLayout(rootView, layoutParams);
    }
    
    /**
     * Returns true for every event, so the root view consumes all touches it receives.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		
		// Recorded before the switch so savePosition and the tap test both use this event's
		// position.
		touchRawX = event.getRawX();
		touchRawY = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// When the visible frame starts below the screen top, as it does under a status bar,
			// that height joins the Y offset so savePosition subtracts it from raw Y.
			Rect frame = new Rect();
			v.getWindowVisibleDisplayFrame(frame);
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();				
			if (frame.top > 0) {
				statusBarTop = frame.top;
				touchOffsetY += statusBarTop;
			}  		
			if (barContainer.getVisibility() != View.VISIBLE) {
				closeButton.setVisibility(View.VISIBLE);
			}
			
			downRawX = touchRawX;
			downRawY = touchRawY;
			
			// 拖动时取消定时器定义的任务
			handler.removeCallbacks(hideRunnable);
		
			break;
		case MotionEvent.ACTION_UP:
			// Only a release within 5 pixels of the down point on both axes counts as a tap and
			// opens the widget; a drag does not.
			if (v.getId() != R.id.close_open_button
					&& v.getId() != R.id.close_open_button) {
				if (isSmallMove(touchRawX, downRawX) && isSmallMove(touchRawY, downRawY)) {
					launchAppWidget(context);
				}
			}
			
			// Done on release rather than in initView because view heights are zero until layout
			// has run.
			if (dragOffsetY <= 0)
				dragOffsetY = (closeButton.getHeight() - closeContainer.getHeight()) / 2;
			
			// Removing before posting leaves a single pending runnable and restarts the 3-second
			// countdown.
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 3000);
		break;
		case MotionEvent.ACTION_MOVE:
			// Every move event repositions the window and writes preferences, so saves happen
			// continuously during a drag.
			savePosition();
			handler.removeCallbacks(hideRunnable);
			break;
		default:
			break;
		}
		
		return true;
	}
}
