/*
 * Shows the payment protection screen. Each time the screen resumes, it reads the stored on/off
 * flag and splits the app list from AppListManager into two list views by subtitle status, then
 * redraws the status panel. Tapping the status area reaches toggleProtection through
 * PaymentToggleClickListener. That method checks membership, flips the flag, sends a block command
 * to MainService and saves the flag. updateButton, updateStatusView and updateScrollView redraw
 * from the shared fields protectionEnabled, protectedCount and otherCount, so loadData must set
 * those before it calls updateButton. Tapping a list row opens ApkInfoActivity for that app.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;

import java.util.ArrayList;
import java.util.List;

public class PaymentProtectionActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView otherListView;
	private ListView protectedListView;

	/**
	 * Mirrors ProtectionKey.financial_security_protection in settingPrefs. loadData reads it,
	 * toggleProtection flips it and saves it, and every redraw method reads it; it is
	 * package-private, unlike the other fields.
	 */
	boolean protectionEnabled = false;
	/**
	 * Row counts of the two lists. Both stay 0 when the app list is empty, which makes
	 * updateButton skip updateScrollView and makes the status panel use its second message
	 * variants.
	 */
	private int protectedCount = 0;
	private int otherCount = 0;

	private ProtectionListAdapter otherAdapter;
	private ProtectionListAdapter protectedAdapter;

	/**
	 * Both listeners are built once, when the activity is constructed, and are given this
	 * activity; loadData attaches the toggle listener again on each resume.
	 */
	private View.OnClickListener toggleClickListener = new PaymentToggleClickListener(
			this);
	private View.OnClickListener permissionClickListener = new PaymentOpenClickListener(
			this);

	/**
	 * Runs from onResume, so every return to the screen builds new adapters from a fresh
	 * AppListManager list instead of updating the old ones.
	 */
	private void loadData() {

		PrefsWrapper prefs = AppPrefs2
				.getInstance2(getApplicationContext()).settingPrefs;

		protectionEnabled = prefs.getBoolean(ProtectionKey.financial_security_protection,
				Boolean.valueOf(false));
		// Called whenever the stored flag is on, before updateStatusView reads getDaysSince for
		// payment_protection_on_time.
		if (protectionEnabled) {
			CommonUtils.initPaymentProtectionTime(this);
		}

		otherListView = (ListView) findViewById(R.id.other_list);
		protectedListView = (ListView) findViewById(R.id.protection_list);

		View tcb = findViewById(R.id.protection_status);
		tcb.setOnClickListener(toggleClickListener);

		TextView skillView = (TextView) findViewById(R.id.pp_safe_skill);
		skillView.setOnClickListener(new PaymentSkillsClickListener(this));

		View emptyLayout = findViewById(R.id.empty_list_view);

		List<ScanResultItem> allList = AppListManager.getFAppList(this);
		// A null or empty list hides the scroll view, shows the empty layout and zeroes both
		// counts, so no adapter is created on this path.
		if (allList == null || allList.size() <= 0) {
			((ScrollView) findViewById(R.id.sv)).setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			protectedCount = 0;
			otherCount = 0;
		} else {
			List<ScanResultItem> open = new ArrayList<ScanResultItem>();
			List<ScanResultItem> closed = new ArrayList<ScanResultItem>();
			for (ScanResultItem item : allList) {
				// Items whose subtitle passes isStatus210 go to the protected list and all others
				// go to the other list; for example, 5 apps of which 2 pass give protectedCount 2
				// and otherCount 3.
				if (AppListManager.isStatus210(item.getSubtitle())) {
					open.add(item);
				} else {
					closed.add(item);
				}
			}
			protectedCount = open.size();
			otherCount = closed.size();

			View p = findViewById(R.id.pp_protect_header);
			View pf = findViewById(R.id.pp_lv1_footer);

			// Each list brings its header and footer with it, so a list with no rows hides all
			// three views.
			if (protectedCount > 0) {
				p.setVisibility(View.VISIBLE);
				pf.setVisibility(View.VISIBLE);
				protectedListView.setVisibility(View.VISIBLE);
				protectedAdapter = new ProtectionListAdapter(this, open);
				protectedAdapter.setMode(2);
				protectedListView.setAdapter(protectedAdapter);
				protectedListView.setOnItemClickListener(this);
				CommonUtils.fixListViewHeight(protectedListView);

			} else {
				p.setVisibility(View.GONE);
				pf.setVisibility(View.GONE);
				protectedListView.setVisibility(View.GONE);
			}

			View o = findViewById(R.id.pp_no_protect_header);
			View df = findViewById(R.id.pp_lv2_footer);

			if (otherCount > 0) {
				o.setVisibility(View.VISIBLE);
				df.setVisibility(View.VISIBLE);
				otherListView.setVisibility(View.VISIBLE);
				otherAdapter = new ProtectionListAdapter(this, closed);
				otherAdapter.setMode(2);

				otherListView.setAdapter(otherAdapter);
				otherListView.setOnItemClickListener(this);
				CommonUtils.fixListViewHeight(otherListView);
			} else {
				o.setVisibility(View.GONE);
				df.setVisibility(View.GONE);
				otherListView.setVisibility(View.GONE);
			}

			View s = findViewById(R.id.pp_protect_separator);
			// The separator only appears when both lists have rows; with 2 and 0 it stays hidden.
			if (protectedCount > 0 && otherCount > 0) {
				s.setVisibility(View.VISIBLE);
			} else {
				s.setVisibility(View.GONE);
			}

			((ScrollView) findViewById(R.id.sv)).setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		// Logs both counts as strings, for example "2" and "3", on every resume, including "0" and
		// "0" for the empty case.
		AvLogWriter.writeLog(EventCodes.EVENT_2505, String.valueOf(protectedCount),
				String.valueOf(otherCount));

		// Comes last because updateButton and the views it redraws read the counts and the flag
		// set above.
		updateButton();
	}

	/**
	 * Turning protection on requires membership: a non-member gets the dialog, and the flag, the
	 * service and the stored preference stay unchanged. Turning it off has no membership check.
	 */
	final void toggleProtection() {

		if (protectionEnabled != true) {
			CommonUtils.initPaymentProtectionTime(this);
			if (!UserInfoHelper.isMember(this)) {
				showPermissionDialog();
				return;
			}
		}

		protectionEnabled = !protectionEnabled;

		PrefsWrapper prefs = AppPrefs2.getInstance2(getApplicationContext()).settingPrefs;
		// Account protection shares the watch that commands 3 and 4 start and stop.
		boolean accountOn = prefs
				.getBoolean(ProtectionKey.account_protection);

		Intent touchedIntent = MainService.createCommandIntent(
				PaymentProtectionActivity.this, 3);
		// 3 opens payment protection, 4 closes it
		if (protectionEnabled == true || accountOn == true) {
			// Command 3 is sent while payment or account protection is on; 4 only when both are
			// off.
			touchedIntent.putExtra("BlockCommand", 3);
		} else {
			touchedIntent.putExtra("BlockCommand", 4);
		}
		startService(touchedIntent);

		// The flag is saved only after the service command is sent, and updateButton then redraws
		// the panel to match the new value.
		prefs.setBoolean(ProtectionKey.financial_security_protection,
				Boolean.valueOf(protectionEnabled));
		updateButton();
	}

	/**
	 * Builds the dialog that non-members see, with separate listeners for OK, Cancel and the
	 * back-key cancel; each listener is given this activity.
	 */
	private void showPermissionDialog() {

		AlertDialog.Builder builder = DialogHelper
				.createBuilder(PaymentProtectionActivity.this);
		builder.setTitle(getString(R.string.prompt_title));
		builder.setMessage(getString(R.string.pp_dialog_message));
		builder.setPositiveButton(getString(R.string.butok),
				new PaymentConfirmClickListener(this));
		builder.setNegativeButton(getString(R.string.butcancel),
				new PaymentDialogClickListener(this));
		builder.setOnCancelListener(new PaymentCancelListener(this));
		builder.show();
	}

	/**
	 * The button shows for non-members and for basic-type members, and a click on it goes to
	 * permissionClickListener; for any other member the button is hidden.
	 */
	private void updateButton() {

		boolean isMember = UserInfoHelper.isMember(this);
		Button button = (Button) findViewById(R.id.button);
		if (!isMember || UserInfoHelper.isBasicType(this)) {
			button.setOnClickListener(this.permissionClickListener);
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}

		updateStatusView();

		// The scroll view is only touched when at least one list has rows; in the empty case
		// loadData has already hidden it.
		if (protectedCount > 0 || otherCount > 0) {
			updateScrollView();
		}
	}

	/**
	 * When protection is on, the message is HTML filled with the days since
	 * payment_protection_on_time and, if any apps are listed, otherCount; for example, 4 days and
	 * 3 other apps format pp_protection_script with 4 and 3. EVENT_2506 is reported and logged
	 * with the user type and "1" or "0" on every redraw, so each resume and each toggle emits it
	 * once.
	 */
	private void updateStatusView() {

		ImageView statusIcon = (ImageView) findViewById(R.id.protection_status_icon);
		View statusContainer = (View) findViewById(R.id.protection_status);
		TextView statusStateView = (TextView) findViewById(R.id.protection_status_state);
		TextView statusTitleView = (TextView) findViewById(R.id.protection_status_title);
		TextView statusMessageView = (TextView) findViewById(R.id.protection_status_message);
		if (protectionEnabled) {
			statusIcon.setImageResource(R.drawable.ims_logo_on);
			statusContainer.setBackgroundResource(R.drawable.ims_btn_on);
			statusStateView.setText(getString(R.string.protective));
			statusStateView.setTextColor(getResources().getColor(
					R.color.on_text_color));
			statusTitleView.setText(R.string.pp_protection_on_tips);
			int days = CommonUtils.getDaysSince(this,
					PreferenceKey.payment_protection_on_time);
			if (protectedCount > 0 || otherCount > 0) {
				statusMessageView.setText(Html.fromHtml(getString(
						R.string.pp_protection_script, days, otherCount)));

			} else {

				statusMessageView
				.setText(Html.fromHtml(getString(R.string.pp_protection_script2, days)));

			}

			EventCodes.reportEventWithTwoValues(
					EventCodes.EVENT_2506,
					String.valueOf(UserInfoHelper
							.getUserType(getApplicationContext())), "1");
			AvLogWriter.writeLog(EventCodes.EVENT_2506,
					String.valueOf(UserInfoHelper
							.getUserType(getApplicationContext())), "1");
		} else {
			statusIcon.setImageResource(R.drawable.ims_logo_off);
			statusContainer.setBackgroundResource(R.drawable.ims_btn_off);
			statusStateView.setText(getString(R.string.unactive));
			statusStateView.setTextColor(getResources().getColor(
					R.color.off_text_color));
			statusTitleView.setText(R.string.pp_protection_off_tips);
			if (protectedCount > 0 || otherCount > 0) {
				statusMessageView.setText(R.string.pp_no_protection_message);
			} else {
				statusMessageView.setText(R.string.pp_no_protection_message2);
			}
			EventCodes.reportEventWithTwoValues(
					EventCodes.EVENT_2506,
					String.valueOf(UserInfoHelper
							.getUserType(getApplicationContext())), "0");
			AvLogWriter.writeLog(EventCodes.EVENT_2506,
					String.valueOf(UserInfoHelper
							.getUserType(getApplicationContext())), "0");
		}
	}

	/**
	 * When protection is off, the scroll view and both lists are disabled and made unclickable,
	 * the background changes colour, and the message shows otherCount.
	 */
	private void updateScrollView() {

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		sv.setClickable(protectionEnabled);
		sv.setFocusable(protectionEnabled);
		sv.setEnabled(protectionEnabled);
		otherListView.setEnabled(protectionEnabled);
		otherListView.setClickable(protectionEnabled);
		protectedListView.setEnabled(protectionEnabled);
		protectedListView.setClickable(protectionEnabled);
		TextView tv = (TextView) findViewById(R.id.list_message);
		if (protectionEnabled) {
			tv.setText(R.string.p_list_message);
			sv.setBackgroundColor(getResources().getColor(R.color.off_text_color));
		} else {
			sv.setBackgroundColor(getResources().getColor(R.color.off_color));
			tv.setText(Html.fromHtml(getString(
					R.string.pp_protection_off_message, otherCount)));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_ui);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView titlebarNameView = (TextView) findViewById(R.id.tv_titlebar_name);
		titlebarNameView.setText(R.string.payment_protection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Picks the adapter by comparing the parent by identity; any parent that is not
	 * protectedListView is served from otherAdapter, and position indexes that adapter's entries.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ScanResultItem item = null;
		if (parent == protectedListView) {
			item = protectedAdapter.getEntry(position);
		} else {
			item = otherAdapter.getEntry(position);
		}

		Intent intent = new Intent();
		intent.setClass(this, ApkInfoActivity.class);
		intent.putExtra("package_name", item.getName());
		intent.putExtra("apk_name", item.getTitle());
		startActivity(intent);

	}

	/**
	 * All data loading happens here and not in onCreate, so the lists and the status panel refresh
	 * after returning from ApkInfoActivity or from the permission flow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
}
