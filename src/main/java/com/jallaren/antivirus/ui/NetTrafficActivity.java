/*
 * Traffic manager screen with three tabs that switch between a scrolling chart and two panels.
 * onCreate opens a MonthlyTrafficQuery, counts entries into the screen, builds the views, and on
 * first run shows a confirm dialog or the manual adjust screen. onResume calls refreshTrafficView
 * and posts a TrafficRefreshTask. refreshTrafficView reads the monthly limit and balance day from
 * the traffic prefs and computes used, remaining and percent figures and the days of the billing
 * cycle. It colours the detail text and picks a TrafficPeriod case that sets the summary message
 * and colour. An adjust result carried by an intent is forwarded once to
 * TrafficAdjustResultActivity.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

import java.util.Calendar;

public class NetTrafficActivity extends Activity {
	/**
	 * Static flag: true from onCreate until onDestroy.
	 */
	public static boolean running = false;

	MonthlyTrafficQuery trafficMonitor;

	private TextView summaryText;
	private TextView detailText;

	private TextView titleText;
	RankDailyController listAdapter;
	AppTrafficAdapter usageAdapter;

	private Button manualAdjustButton;
	private Button autoAdjustButton;
	HorizontalScrollView scrollView;
	private TrafficView trafficView;
	PrefsWrapper settings;
	RelativeLayout firstPanel;
	RelativeLayout secondPanel;
	View emptyView;
	RelativeLayout firstTabLayout;
	RelativeLayout secondTabLayout;
	RelativeLayout thirdTabLayout;
	TextView firstTabText;
	TextView secondTabText;
	TextView thirdTabText;
	ImageView firstTabIcon;
	ImageView secondTabIcon;
	ImageView thirdTabIcon;
	ImageView tipIcon;

	protected long baseBytes = 0;

	private Handler handler = new Handler();

	/**
	 * pendingResult holds the adjust result still to forward. resultPending records that the
	 * launch intent no longer needs reading.
	 */
	private int pendingResult = 0;
	private boolean resultPending = false;

	private Button adjustButton;

	// Only results 2 and 3 are shown, and only if the user still wants to be notified
	private int getAdjustResult(Intent intent) {
		// A missing extra reads as 0. The notify flags default to true, so results 2 and 3 pass
		// while those prefs are unset.
		int result = intent
				.getIntExtra("trafficAdjustResult", 0);
		if (result == 2) {
			if (!settings.getBoolean(TrafficSettings.traffic_adjust_succeed_notify_user, true)) {
				result = 0;
			}
		} else if (result == 3) {
			if (!settings.getBoolean(TrafficSettings.traffic_adjust_limit_notify_user, true)) {
				result = 0;
			}
		} else {
			result = 0;
		}
		return result;
	}

	private void showConfirmDialog(int id) {
		// Show confirm dialog
		AlertDialog.Builder builder = DialogHelper
				.createBuilder(NetTrafficActivity.this);
		// Only id 1 gets a title, message and buttons.
		switch (id) {
		case 1:

			builder.setTitle(getString(R.string.traffic_adjust_attention));
			builder.setMessage(getString(R.string.traffic_adjust_info));
			builder.setPositiveButton(getString(R.string.ok),
					new AdjustDialogPositiveListener(this));
			builder.setNegativeButton(getString(R.string.cancel),
					new AdjustDialogNegativeListener(this));
			builder.setOnCancelListener(new AdjustDialogCancelListener(this));
			break;
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void initViews() {
		tipIcon = (ImageView) findViewById(R.id.tipCloseIcon);
		tipIcon.setOnClickListener(new TipIconClickListener(this));
		// The counter is incremented in onCreate before this check, so the tip shows on the first
		// three entries (values 1 to 3) and is hidden from the fourth.
		if (settings.getInt(TrafficSettings.traffic_mgr_enter_time, 0) < 4) {
			tipIcon.setVisibility(View.VISIBLE);
		} else {
			tipIcon.setVisibility(View.INVISIBLE);
		}
		scrollView = (HorizontalScrollView) findViewById(R.id.traffic_mgr_scroll);

		titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(R.string.traffic_monitor_name);
		// Both adapters are created before showTab, because tab 1 reads usageAdapter.getCount().
		listAdapter = new RankDailyController(this, 0, trafficMonitor);
		usageAdapter = new AppTrafficAdapter(this, this);

		summaryText = (TextView) findViewById(R.id.summaryTextView);

		detailText = (TextView) findViewById(R.id.detailTextView);
		manualAdjustButton = (Button) findViewById(R.id.manual_adjust_begin_btn);
		autoAdjustButton = (Button) findViewById(R.id.auto_adjust_traffic_btn);

		trafficView = (TrafficView) findViewById(R.id.trafficView);
		trafficView.setTrafficData(trafficMonitor);
		trafficView.setReferenceView(scrollView);
		trafficView.drawChart();

		secondPanel = (RelativeLayout) findViewById(R.id.secondPanel);
		firstPanel = (RelativeLayout) findViewById(R.id.firstPanel);
		emptyView = (View) findViewById(R.id.emptyView);
		firstTabLayout = (RelativeLayout) findViewById(R.id.firstTab);
		secondTabLayout = (RelativeLayout) findViewById(R.id.secondTab);
		thirdTabLayout = (RelativeLayout) findViewById(R.id.thirdTab);

		firstTabText = (TextView) findViewById(R.id.firstTabText);
		secondTabText = (TextView) findViewById(R.id.secondTabText);
		thirdTabText = (TextView) findViewById(R.id.thirdTabText);

		firstTabIcon = (ImageView) findViewById(R.id.firstTabIcon);
		secondTabIcon = (ImageView) findViewById(R.id.secondTabIcon);
		thirdTabIcon = (ImageView) findViewById(R.id.thirdTabIcon);

		// 1 and 2 select the second and third tabs; any other value, including the default 0,
		// selects the first tab with the chart.
		showTab(getIntent().getIntExtra("NetTrafficActivityIndex", 0));
		firstTabLayout.setOnClickListener(new FirstTabClickListener(this));
		secondTabLayout.setOnClickListener(new SecondTabClickListener(this));
		thirdTabLayout.setOnClickListener(new ThirdTabClickListener(this));
		firstPanel.setOnClickListener(new FirstPanelClickListener(this));

		manualAdjustButton.setOnClickListener(new ManualAdjustClickListener(this));

		autoAdjustButton.setOnClickListener(new AutoAdjustClickListener(this));

		adjustButton = (Button) findViewById(R.id.quick_adjust_btn);
		adjustButton.setOnClickListener(new QuickAdjustClickListener(this));
		// The quick adjust button is shown only on rooted devices.
		if (!CloudManager.isDeviceRooted()) {
			adjustButton.setVisibility(View.GONE);
		} else
			adjustButton.setVisibility(View.VISIBLE);
	}

	final void showTab(int tab) {
		// Each branch makes exactly one of scrollView, firstPanel and secondPanel visible and
		// hides the other two. It also gives one tab the selected background and white text and
		// greys the others. emptyView is set only in this branch: visible when usageAdapter is
		// null or empty.
		if (tab == 1) {
			firstPanel.setVisibility(View.VISIBLE);
			if (usageAdapter != null && usageAdapter.getCount() != 0)
				emptyView.setVisibility(View.INVISIBLE);
			else
				emptyView.setVisibility(View.VISIBLE);
			firstTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_left_normal_bk));
			scrollView.setVisibility(View.INVISIBLE);
			secondTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_middle_selected_bk));
			secondPanel.setVisibility(View.INVISIBLE);
			thirdTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_right_normal_bk));
			firstTabText.setTextColor(getResources().getColor(R.color.dark_grey));
			thirdTabText.setTextColor(getResources().getColor(R.color.dark_grey));
			secondTabText.setTextColor(Color.WHITE);
			firstTabIcon.setImageResource(R.drawable.home_top_static_icon);
			secondTabIcon.setImageResource(R.drawable.net_top_icon);
			thirdTabIcon.setImageResource(R.drawable.history_top_icon_s);
		} else if (tab == 2) {
			secondPanel.setVisibility(View.VISIBLE);
			thirdTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_right_selected_bk));
			scrollView.setVisibility(View.INVISIBLE);
			secondTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_middle_normal_bk));
			firstPanel.setVisibility(View.INVISIBLE);
			firstTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_left_normal_bk));
			firstTabText.setTextColor(getResources().getColor(R.color.dark_grey));
			thirdTabText.setTextColor(Color.WHITE);
			secondTabText.setTextColor(getResources().getColor(R.color.dark_grey));
			firstTabIcon.setImageResource(R.drawable.home_top_static_icon);
			secondTabIcon.setImageResource(R.drawable.net_top_icon_s);
			thirdTabIcon.setImageResource(R.drawable.history_top_icon);
		} else {
			scrollView.setVisibility(View.VISIBLE);
			secondTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_middle_normal_bk));
			secondPanel.setVisibility(View.INVISIBLE);
			thirdTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_right_normal_bk));
			firstPanel.setVisibility(View.INVISIBLE);
			firstTabLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_left_selected_bk));
			firstTabText.setTextColor(Color.WHITE);
			thirdTabText.setTextColor(getResources().getColor(R.color.dark_grey));
			secondTabText.setTextColor(getResources().getColor(R.color.dark_grey));
			firstTabIcon.setImageResource(R.drawable.home_top_icon);
			secondTabIcon.setImageResource(R.drawable.net_top_icon_s);
			thirdTabIcon.setImageResource(R.drawable.history_top_icon_s);
		}
	}

	final void updateTrafficState() {
		CommonUtils.startTrafficAdjustService(getApplicationContext(), false);
	}

	public void refreshTrafficView() {
		// The button is hidden unless NetworkHelper.isSimulator() is true. In that case its label
		// follows auto_adjust_traffic, which defaults to true and shows the disable label.
		if (!NetworkHelper.isSimulator()) {
			autoAdjustButton.setVisibility(View.GONE);
		} else {
			if (settings.getBoolean(TrafficSettings.auto_adjust_traffic, true)) {
				autoAdjustButton.setText(getString(R.string.disable_auto_adjust));
			} else {
				autoAdjustButton.setText(getString(R.string.enable_auto_adjust));
			}
		}
		// default limit is 30 MB
		long traffic_limit = settings.getLong(TrafficSettings.traffic_limit,
				31457280L);
		int balance_day = settings.getInt(TrafficSettings.balance_day, 1);
		TrafficUsage tmp = trafficMonitor.queryMonthTotalStats(null, balance_day);
		// Used bytes are uplink plus downlink from the monthly query for this balance day.
		long used = tmp.uplinkBytes + tmp.downlinkBytes;
		// Limit in whole MB, truncated; 31457280 / 1048576 gives 30. alert_threshold is usage in
		// fractional MB, so 15728640 bytes gives 15.0.
		long limit = traffic_limit / 1048576L;
		if (limit < 0)
			limit = 0;
		Double alert_threshold = used / 1048576D;
		if (alert_threshold < 0)
			alert_threshold = 0D;
		Double d = Double.valueOf(limit - alert_threshold);
		if (d < 0)
			d = Double.valueOf(0);
		String month = getString(R.string.date_string, alert_threshold);
		// When usage exceeds the limit, the overrun is shown as a positive size and the "beyond"
		// string is chosen below. A limit of 0 shows the unlimited text for both the remaining and
		// the limit amounts.
		long remain = traffic_limit - used;
		String remain_str = "";
		String limit_str = "";
		if (traffic_limit == 0) {
			remain_str = getString(R.string.traffic_unlimit);
			limit_str = remain_str;
		} else {
			if (remain < 0)
				remain = Math.abs(remain);
			remain_str = SystemUtil.formatSize(remain);
			limit_str = SystemUtil.formatSize(traffic_limit);
		}
		String used_str = SystemUtil.formatSize(used);
		// A formatted size shorter than 4 characters gets one trailing space.
		if (used_str.length() < 4)
			used_str += " ";
		String summary = "";
		if (traffic_limit - used >= 0)
			summary = getString(R.string.full_month, remain_str, used_str,
					limit_str);
		else
			summary = getString(R.string.full_month_beyond, remain_str,
					used_str, limit_str);

		// Truncated percentage: 21 MB of 30 gives 70, which colours orange below. It stays 0 when
		// limit is 0.
		int percent = 0;
		if (limit != 0)
			percent = (int) (alert_threshold / limit * 100);

		Calendar today = Calendar.getInstance();
		long todayTime = today.getTimeInMillis();
		int planned_balanceDay;
		// The balance day is clamped to the month's length, so day 31 in a 30-day month becomes
		// 30.
		if (today.getActualMaximum(Calendar.DAY_OF_MONTH) < balance_day)
			planned_balanceDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
		else
			planned_balanceDay = balance_day;
		Calendar calendar1 = Calendar.getInstance();
		// calendar1 and lastdayCalendar both point at this month's balance day, keeping the
		// current time of day.
		calendar1.set(Calendar.DAY_OF_MONTH, planned_balanceDay);
		long balancedayTime = calendar1.getTimeInMillis();
		Calendar lastdayCalendar = Calendar.getInstance();
		int nowDay = today.get(Calendar.DAY_OF_MONTH);
		lastdayCalendar.set(Calendar.DAY_OF_MONTH, planned_balanceDay);
		long lastdayTime = lastdayCalendar.getTimeInMillis();
		long todayDay, totalDay, tomorrowDay;
		Calendar tempCalendar;
		// The balance day is still ahead, so the cycle began last month. Stepping back (day + 2)
		// days always lands in the previous month, where the day is clamped again. Example:
		// balance day 15, today the 10th, previous month 30 days gives todayDay 25, tomorrowDay 5
		// and totalDay 30. The divisions truncate to whole days.
		if (planned_balanceDay > nowDay) {
			tempCalendar = Calendar.getInstance();
			int offsetDays = tempCalendar.get(Calendar.DAY_OF_MONTH) + 2;
			tempCalendar.add(Calendar.DAY_OF_MONTH, -offsetDays);

			planned_balanceDay = tempCalendar
					.getActualMaximum(Calendar.DAY_OF_MONTH) < balance_day ? tempCalendar
					.getActualMaximum(Calendar.DAY_OF_MONTH) : balance_day;
			tempCalendar.set(Calendar.DAY_OF_MONTH, planned_balanceDay);

			long previous_balancedayTime = tempCalendar.getTimeInMillis();
			todayDay = (todayTime - previous_balancedayTime) / (1000 * 3600
					* 24);
			tomorrowDay = (lastdayTime - todayTime) / (1000 * 3600 * 24);
			totalDay = (lastdayTime - previous_balancedayTime)
					/ (1000 * 3600 * 24);
		} else {
			tempCalendar = Calendar.getInstance();
			// Adding (33 - day) days always lands on day 2 to 5 of the next month, where the
			// balance day is clamped. Example: balance day 1, today the 20th of a 30-day month
			// gives todayDay 19, tomorrowDay 11 and totalDay 30.
			tempCalendar.add(Calendar.DAY_OF_MONTH, 31
					- tempCalendar.get(Calendar.DAY_OF_MONTH) + 2);

			planned_balanceDay = tempCalendar
					.getActualMaximum(Calendar.DAY_OF_MONTH) < balance_day ? tempCalendar
					.getActualMaximum(Calendar.DAY_OF_MONTH) : balance_day;
			tempCalendar.set(Calendar.DAY_OF_MONTH, planned_balanceDay);

			long next_balancedayTime = tempCalendar.getTimeInMillis();
			todayDay = (todayTime - balancedayTime) / (1000 * 3600 * 24);
			tomorrowDay = (next_balancedayTime - todayTime) / (1000 * 3600 * 24);
			totalDay = (next_balancedayTime - balancedayTime)
					/ (1000 * 3600 * 24);
		}

		// The limit is converted back to bytes from the truncated MB value, so any fraction below
		// 1 MB is lost. suggested_allocation is the per-day byte share of the cycle.
		long total = limit * 1024 * 1024;

		Double suggested_allocation = total / (double) totalDay;
		int max_allocation = CommonUtils.getDailyQuota(this, true);
		int Remaining_days = (int) tomorrowDay;// today
		// The smaller of the days left and the daily quota: 11 days left with a quota of 50 gives
		// 11.
		int allocation = Remaining_days < max_allocation ? Remaining_days
				: max_allocation; // tomorrow
		summaryText.setText(getString(R.string.traffic_adviser, allocation));
		double today_used = CommonUtils.getTrafficUsed(this);
		SpannableStringBuilder style = new SpannableStringBuilder(summary);
		int index = summary.indexOf(": ");
		int usedBytes = summary.indexOf("\n");
		String useStrings[] = summary.split("\n");
		int mobile_used = useStrings[1].length() - used_str.length()
				+ usedBytes + 1;
		int mobile_usedBytes = mobile_used + used_str.length();
		int mobile_limit = useStrings[2].length() - limit_str.length()
				+ mobile_usedBytes + 1;
		int mobile_usedbyte = mobile_limit + limit_str.length();

		// White below 70%, orange from 70 to 89, red at 90 and above.
		int color = Color.rgb(255, 255, 255);
		if (percent >= 70 && percent < 90) {
			color = Color.rgb(255, 138, 0);
		} else if (percent >= 90) {
			color = Color.rgb(255, 0, 0);
		}

		// With no limit, only the used-amount span is coloured.
		if (traffic_limit != 0) {
			ForegroundColorSpan foregroundcolor = new ForegroundColorSpan(color);
			style.setSpan(foregroundcolor, index + 1, usedBytes,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ForegroundColorSpan foreground2 = new ForegroundColorSpan(color);
		style.setSpan(foreground2, mobile_used, mobile_usedBytes,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (traffic_limit != 0) {
			ForegroundColorSpan foreground3 = new ForegroundColorSpan(color);
			style.setSpan(foreground3, mobile_limit - 1, mobile_usedbyte,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		detailText.setText(style);
		listAdapter.refresh();

		usageAdapter.reload();
		// Case order: no limit gives 10; monitoring switched off gives 9; used equal to the limit
		// gives 11; over the limit gives 2; a quota of 0 gives 12; a quota larger than the days
		// left gives 8. Otherwise usage is projected from the daily average.
		TrafficPeriod cseID = TrafficPeriod.EnumTTCase8;
		if (traffic_limit == 0) {
			cseID = TrafficPeriod.EnumTTCase10;
		} else {
			if (settings.getBoolean(TrafficSettings.switch_on, true)) {
				if (used == traffic_limit)
					cseID = TrafficPeriod.EnumTTCase11;
				else if (used > traffic_limit) {
					cseID = TrafficPeriod.EnumTTCase2;
				} else if (max_allocation == 0) {
					cseID = TrafficPeriod.EnumTTCase12;
				} else if (max_allocation > Remaining_days) {
					cseID = TrafficPeriod.EnumTTCase8;
				} else {
					int remain_days = (int) tomorrowDay;
					// On the last day one remaining day is still projected.
					if (remain_days == 0)
						remain_days = 1;
					int past_days = (int) todayDay;
					long predict_used = 0;
					if (past_days == 0)
						predict_used = used;
					else
						predict_used = used / past_days;
					// Example: 20 MB over 10 days is 2 MB a day. Over 20 remaining days that is 40
					// MB, more than the 10 MB left of 30. With todayDay 10 and percent 66, this
					// yields Case5.
					if (predict_used * remain_days <= traffic_limit - used)
						cseID = TrafficPeriod.EnumTTCase8;
					else {
						if (todayDay < 11) {
							if (percent < 70) {
								cseID = TrafficPeriod.EnumTTCase5;
							} else {
								cseID = TrafficPeriod.EnumTTCase6;
							}
						} else if (todayDay < 24) {
							cseID = TrafficPeriod.EnumTTCase4;
						} else {
							cseID = TrafficPeriod.EnumTTCase7;
						}
					}
				}
			} else {
				cseID = TrafficPeriod.EnumTTCase9;
			}
		}

		// Cases 8, 4, 5 and 6 turn into Case3 when today's usage reaches 1.5 times the per-day
		// share. With 30 MB over a 30-day cycle, the threshold is 1.5 × 1048576 = 1572864.
		if (today_used >= suggested_allocation * 3 / 2D
				&& cseID != TrafficPeriod.EnumTTCase9
				&& cseID != TrafficPeriod.EnumTTCase10
				&& (cseID == TrafficPeriod.EnumTTCase8
						|| cseID == TrafficPeriod.EnumTTCase4
						|| cseID == TrafficPeriod.EnumTTCase5 || cseID == TrafficPeriod.EnumTTCase6)) {
			cseID = TrafficPeriod.EnumTTCase3;
		}

		summary = getString(R.string.traffic_adviser, allocation);

		int summaryColor = Color.rgb(0, 0, 0);
		// When no limit has ever been set, Case13 overrides every case chosen above.
		if (!AppPrefs2.getInstance2(this).trafficPrefs.getBoolean(
				TrafficSettings.traffic_adjust_limit_been_set, false))
			cseID = TrafficPeriod.EnumTTCase13;

		// Cases that do not set a colour keep black.
		switch (cseID) {
		case EnumTTCase2:
			summaryColor = Color.rgb(255, 0, 0); // Red
			summary = getString(R.string.traffic_run_out);
			break;
		case EnumTTCase3:
			summaryColor = Color.rgb(255, 138, 0); // Yellow
			summary = getString(R.string.net_traffic_insufficient);
			break;
		case EnumTTCase4:
			summary = getString(R.string.traffic_adviser, allocation); // Black
			break;
		case EnumTTCase5:
			summary = getString(R.string.traffic_running_normally); // Black
			break;
		case EnumTTCase6:
			summary = getString(R.string.traffic_running_normally_exceed); // Black
			break;
		case EnumTTCase7:
			summaryColor = Color.rgb(255, 138, 0); // Yellow
			summary = getString(R.string.traffic_running_normally_1,
					allocation);
			break;
		case EnumTTCase8:
			summaryColor = Color.rgb(75, 154, 4); // Green
			summary = getString(R.string.traffic_ensufficiency);
			break;
		case EnumTTCase9:
			summaryColor = Color.rgb(255, 0, 0); // Red
			summary = getString(R.string.traffic_pickup_to_monitor);
			break;
		case EnumTTCase10:
			summaryColor = Color.rgb(75, 154, 4); // Green
			summary = getString(R.string.daily_adviser_unlimit);
			break;
		case EnumTTCase11:
			summaryColor = Color.rgb(255, 0, 0); // Red
			summary = getString(R.string.traffic_run_out_stop);
			break;
		case EnumTTCase12:
			summaryColor = Color.rgb(255, 0, 0); // Red
			summary = getString(R.string.traffic_run_out_stop12);
			break;
		case EnumTTCase13:
			summaryColor = Color.rgb(199, 78, 73);
			summary = getString(R.string.no_traffic_limit);
			break;
		}

		summaryText.setText(summary);
		summaryText.setTextColor(summaryColor);

		// The launch intent is read only on the first refresh. Once forwarded, pendingResult
		// becomes 0, so the result screen opens only once per result.
		if (!resultPending) {
			pendingResult = getAdjustResult(getIntent());
			resultPending = true;
		}
		if (pendingResult == 2
				|| pendingResult == 3) {
			Intent intent = new Intent();
			intent.setClass(this, TrafficAdjustResultActivity.class);
			intent.putExtra("trafficAdjustResult", pendingResult);
			startActivity(intent);
			pendingResult = 0;
		}

	}

	public MonthlyTrafficQuery getTrafficMonitor() {
		return trafficMonitor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetTrafficActivity.running = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.net_traffic_activity);

		settings = AppPrefs2.getInstance2(this).trafficPrefs;
		trafficMonitor = new MonthlyTrafficQuery(getApplicationContext(), false);
		// Incremented before initViews so the tip check there sees the new count.
		int daily_enter_time = settings.getInt(TrafficSettings.traffic_mgr_enter_time, 0);
		daily_enter_time++;
		settings.setInt(TrafficSettings.traffic_mgr_enter_time, daily_enter_time);
		initViews();

		// 首次运行流量管理功能需弹出对话框
		if (settings.getBoolean(TrafficSettings.traffic_adjust_firstrun, true)) {
			// The flag is cleared first, so the dialog or the manual screen appears only on the
			// first run.
			settings.setBoolean(TrafficSettings.traffic_adjust_firstrun, false);
			if (NetworkHelper.isSimulator()) {
				AvLogWriter.writeLog(EventCodes.EVENT_1601);
				showConfirmDialog(1);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						TrafficAdjustManualActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.feedback, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetTrafficActivity.running = false;
		// Each helper is closed or released once, then its field is set to null.
		if (trafficMonitor != null) {
			trafficMonitor.close();
			trafficMonitor = null;
		}

		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}

		if (usageAdapter != null) {
			usageAdapter.release();
			usageAdapter = null;
		}

		summaryText = null;
		detailText = null;
		titleText = null;
		thirdTabLayout = null;
		manualAdjustButton = null;
		autoAdjustButton = null;
		if (trafficView != null) {
			trafficView.release();
			trafficView = null;
		}
		firstTabLayout = null;
		secondTabLayout = null;
		secondPanel = null;
		firstPanel = null;
		adjustButton = null;
		settings = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// SlidePanel is started only when its running flag is false; default key handling
			// still follows.
			if (!SlidePanel.running) {
				startActivity(new Intent(this, SlidePanel.class));
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent's result is stored directly, because refreshTrafficView reads getIntent()
		// only while resultPending is false. The onResume that follows then forwards it.
		resultPending = true;
		pendingResult = getAdjustResult(intent);
		DebugLog.logDebug(null, "NetTrafficActivity onNewIntent");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.itemFeedback:
			CommonUtils.openFeedbackPage(this);
			break;
		}
		// Every item is reported as handled.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTrafficView();
		// The view is refreshed at once, and TrafficRefreshTask is posted 150 ms later on the
		// main-thread handler.
		handler.postDelayed(new TrafficRefreshTask(this), 150);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
