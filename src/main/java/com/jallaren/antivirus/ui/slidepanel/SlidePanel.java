/*
 * Hosts three panels (security report, main page, tools) in a SlidePanelScrollbar with a title
 * indicator, and drives them from the activity's callbacks. Lifecycle, key, menu, dialog and focus
 * callbacks go to the panels through ActivityHooks, mostly to the panel at the scrollbar's current
 * position. Page changes come back through onPageSelected, which logs an event code and updates
 * the exchange view. The static fields expose the live instance between onCreate and onDestroy.
 * Startup also handles SIM-change and registration flags and a first-run path.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.braletor.box.ExchangeViewManager;
import com.jallaren.antivirus.MainPage;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ToolsPanel;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.appprotocol.SmsRegisterManager;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.securityreport.SecurityReportPanel;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.SmsRegisterKey;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * This activity is the container of the 3 major tabs.
 * 
 */
public class SlidePanel extends Activity implements PositionListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the live instance.
	 */
	public static Activity currentActivity = null;
	public static boolean running = false;
	/**
	 * Indices match scrollbar positions: 0 security report, 1 main page, 2 tools. Null after
	 * onDestroy.
	 */
	public ArrayList panels;
	public ExchangeViewManager exchangeViewManager = null;

	boolean hasResumed = false;
	SlidePanelScrollbar scrollbar = null;
	/**
	 * While false, onKeyDown and onKeyUp return false without consulting any panel.
	 */
	boolean keyHandlingEnabled = false;

	private boolean pendingScroll = false;
	private Handler hideHandler = null;
	private Handler uiHandler;
    private MessageDispatchHandler smsRegisterCallback = null;
    
    /**
     * Each task holds this activity. resumeTask is posted 700 ms after a resume while touch is
     * off, firstRunTask 1000 ms after a first run, and hideTask is removed from hideHandler
     * whenever pendingScroll is cleared.
     */
    private TimerTask resumeTask = new EnableFlagTask(this);
    private TimerTask firstRunTask = new ShowWarningTask(this);
    private TimerTask hideTask = new HidePanelTask(this);

	/**
	 * Page 1 shows the image button and every other page hides the drawer; nothing happens while exchangeViewManager
	 * is null.
	 */
	private void dispatchExchangeState(int position) {
		if (exchangeViewManager != null) {
			if (position == 1) {
				exchangeViewManager.showImageButton();
			} else {
				exchangeViewManager.hideSlidingDrawer();
			}
		}
	}

	private void dispatchCreate(Bundle savedInstanceState) {
		for (int i = 0; i < panels.size(); i++) {
			((ActivityHooks) panels.get(i)).onCreate(savedInstanceState);
		}
	}

	@Override
	public void onPageSelected(int current, int previous) {
		// Needed because setAdapter in onCreate scrolls without animation, which calls back here
		// while panels is still empty.
		if (panels == null || panels.isEmpty()) return;
		setPendingScroll(false);
		((ActivityHooks) panels.get(previous)).onDestroy();
		((ActivityHooks) panels.get(current)).onStop();
		dispatchExchangeState(current);
		// Each page position has its own event code, reported and written to the log.
		if (current == 1) {
			EventCodes.reportEvent(EventCodes.EVENT_1130);
			AvLogWriter.writeLog(EventCodes.EVENT_1130);
		} 
		else if (current == 2) {
			EventCodes.reportEvent(EventCodes.EVENT_1129);
			AvLogWriter.writeLog(EventCodes.EVENT_1129);
		}
		else if (current == 0) {
			EventCodes.reportEvent(EventCodes.EVENT_1131);
			AvLogWriter.writeLog(EventCodes.EVENT_1131);
		}
	}

	public void setPendingScroll(boolean pendingScroll) {
		// Clearing the flag also cancels any queued hideTask. Setting it queues nothing here.
		if (!pendingScroll && hideHandler != null) {
			hideHandler.removeCallbacks(hideTask);
		}
		this.pendingScroll = pendingScroll;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logDebug("AVService", "onCreate");
		running = true;
		currentActivity = this;

		panels = new ArrayList();
		hideHandler = new Handler();
		smsRegisterCallback = new PaymentMessageHandler(this);
		setPendingScroll(false);
		int currentPosition = 1;
		// Opens on page 1 unless the launching intent carries a "SlidePanelIndex" extra.
		currentPosition = getIntent().getIntExtra("SlidePanelIndex", currentPosition);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = MainService.createCommandIntent(getApplicationContext(), 1);
		startService(intent);
		PrefsWrapper jallarenPrefs = AppPrefs2.getInstance2(SlidePanel.this).mainPrefs;
		setContentView(R.layout.slidepanel);
		scrollbar = (SlidePanelScrollbar) findViewById(R.id.scrollbar);
		// The flag is static, so this turns off swiping for every scrollbar. Touches are then
		// ignored by both its intercept and touch handlers.
		scrollbar.setTouchEnabled(false);
		scrollbar.setPageListener(this);

		SlidePanelAdapter adapter = new SlidePanelAdapter(this);
		// Builds children at adapter position 0 and fires onPageSelected before any panel exists.
		scrollbar.setAdapter(adapter);

		TitleFlowIndicator indicator = (TitleFlowIndicator) findViewById(R.id.indicator);
		indicator.setTitleProvider(adapter);
		scrollbar.setScrollListener(indicator);
		// Converts the adapter position to a views index as position - selectedPosition +
		// currentPosition, then animates there. For example, 1 - 0 + 0 = 1.
		scrollbar.setPosition(currentPosition);

		SecurityReportPanel securityReportPanel = new SecurityReportPanel(this, scrollbar);
		MainPage mainPage = new MainPage(this, scrollbar);
		ToolsPanel toolsPanel = new ToolsPanel(this, scrollbar);
		// Insertion order must match the page indices used by onPageSelected and
		// onOptionsItemSelected.
		panels.add(securityReportPanel);
		panels.add(mainPage);
		panels.add(toolsPanel);

		// Runs only after all three panels exist, so every panel gets the saved state.
		dispatchCreate(savedInstanceState);

		PrefsWrapper guidePrefs = AppPrefs2.getInstance2(SlidePanel.this).guidePrefs;
		// Either flag clears isFirstRun, so the first-run branch below is skipped even on a fresh
		// install.
		if(guidePrefs.getBoolean(SmsRegisterKey.sms_register_is_sim_changed, false)){
			jallarenPrefs.setBoolean(PreferenceKey.isFirstRun, false);
			DebugLog.logDebug("sssss", "发送更换SIM卡注册查询请求");
			AppLauncher.startCommandWithScene(35, SlidePanel.this, false, 0);
		}
		if(guidePrefs.getBoolean(SmsRegisterKey.sms_register_is_need_to_register, false)){
			jallarenPrefs.setBoolean(PreferenceKey.isFirstRun, false);
			DebugLog.logDebug("sssss", "弹激活短信注册窗");
			SmsRegisterManager.getInstance(SlidePanel.this).register(SlidePanel.this, smsRegisterCallback);
		}
		
		// The default of true makes an unset preference count as a first run. The flag is written
		// false before the first-run work starts, so that work runs once.
		boolean isFirstRun = jallarenPrefs.getBoolean(PreferenceKey.isFirstRun, true);
		if (isFirstRun) {
			jallarenPrefs.setBoolean(PreferenceKey.isFirstRun, false);
			intent = MainService.createCommandIntent(getApplicationContext(), 12);
			startService(intent);
			new DelayedServiceStarter(this).start();
			uiHandler = new Handler();
			uiHandler.postDelayed(firstRunTask, 1000);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Indexes by currentPosition (the scrollbar's views index), while onCreateOptionsMenu uses
		// getPosition (the adapter position).
		return ((ActivityHooks) panels.get(scrollbar.getCurrentPosition())).onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return ((ActivityHooks) panels.get(scrollbar.getPosition())).onCreateMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logDebug("AVService", "onDestroy");
		for (int i = 0; i < panels.size(); i++) {
			((ActivityHooks) panels.get(i)).onStart();
		}
		panels.clear();
		// Later callbacks such as onWindowFocusChanged check for this null.
		panels = null;
		System.gc();
		currentActivity = null;
		running = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!keyHandlingEnabled) return false;
		return ((ActivityHooks) panels.get(scrollbar.getCurrentPosition())).onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!keyHandlingEnabled) return false;
		return ((ActivityHooks) panels.get(scrollbar.getCurrentPosition())).onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.logDebug("AVService", "onNewIntent");
		// A user who is not a member closes the activity on both a new intent and a resume.
		if (!UserInfoHelper.isMember(this)) finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always routed to the page 1 panel, whichever page is showing.
		return ((ActivityHooks) panels.get(1)).onMenuItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logDebug("AVService", "onPause");
		for (int i = 0; i < panels.size(); i++) {
			((ActivityHooks) panels.get(i)).onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logDebug("AVService", "onResume");
		if (!UserInfoHelper.isMember(this)) finish();
		else {
			if (!scrollbar.isTouchEnabled()) {
				Handler handler = new Handler();
				// A new Handler on the UI thread. Each resume with touch off posts the same task
				// again.
				handler.postDelayed(resumeTask, 700);
			}
			for (int i = 0; i < panels.size(); i++) {
				((ActivityHooks) panels.get(i)).onResume();
			}
			// refreshAdapter() runs only on resumes after the first one; any exception it throws is discarded.
			if (hasResumed) {
				if (exchangeViewManager != null) {
					try {
						exchangeViewManager.refreshAdapter();
					} catch (Exception e) {
					}
				}
			}
			hasResumed = true;
			// Cancels any pending hide, then reapplies page 1's image button or the drawer hiding
			// for the page now shown.
			setPendingScroll(false);
			if (scrollbar != null) {
				dispatchExchangeState(scrollbar.getCurrentPosition());
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus can change after onDestroy has nulled panels.
		if (panels == null || scrollbar == null) return;
		((ActivityHooks) panels.get(scrollbar.getCurrentPosition())).onFocusChanged(hasFocus);
	}
}
