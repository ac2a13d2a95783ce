/*
 * Member info screen. onResume redraws the title with the user id and the expiry time, and
 * finishes the activity when the user is not a member. Tapping buy_layout sends the trimmed card
 * number through AppLauncher if it is not empty, otherwise shows a hint, and reports event 1801
 * either way. The options menu is rebuilt each time it is prepared and offers feedback and an
 * extend command sent with AppLauncher.sendCommand15. The static instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

public class MemberActivity extends Activity implements View.OnClickListener {
	public static Activity instance = null;
	
	private TextView helpView;
	private LinearLayout inputLayout;
	private EditText cardNumberEdit;
	private TextView memberTitleView;
	private TextView memberInfoView;
	private ViewGroup rootLayout;
	Context context;

	/**
	 * Runs on every resume, so a change in membership or expiry time shows when the user returns.
	 */
	private void refreshViews() {
		memberTitleView = (TextView) findViewById(R.id.member_title);
		memberInfoView = (TextView) findViewById(R.id.member_info);
		rootLayout = (ViewGroup) findViewById(R.id.member_root_layout);
		if (UserInfoHelper.isMember(this)) {
			rootLayout.setBackgroundResource(R.drawable.product_pic_bg);
		} else {
			// finish() only schedules closing, so the following lines still run and set the
			// non-member background and text.
			finish();
			rootLayout.setBackgroundResource(R.drawable.product_pic);
		}
		memberTitleView.setText(getString(R.string.member_title,
				UserInfoHelper.getUid(this)));
		memberInfoView.setText(getString(R.string.member_expire_info,
				CommonUtils.getExpiredTime(this)));
	}

	@Override
	public void onClick(View v) {
		// Only buy_layout registers this listener, so any other id does nothing.
		switch (v.getId()) {
		case R.id.buy_layout:
			String card = cardNumberEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(card)) {
				AppLauncher.sendCard(MemberActivity.this, false, card);
			} else {
				Toast.makeText(MemberActivity.this,
						getString(R.string.validation_code_hint),
						Toast.LENGTH_LONG).show();
			}
			// Reported and logged even when the card was empty and only the hint was shown.
			EventCodes.reportEvent(EventCodes.EVENT_1801);
			AvLogWriter.writeLog(EventCodes.EVENT_1801);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		instance = this;
		context = getApplicationContext();
		TextView titleView = (TextView) findViewById(R.id.xmlTitle);
		titleView.setText(R.string.member_page_title);

		helpView = (TextView) findViewById(R.id.guide_skip);
		inputLayout = (LinearLayout) findViewById(R.id.buy_layout);
		inputLayout.setOnClickListener(this);
		cardNumberEdit = (EditText) findViewById(R.id.member_card_input);
		getString(R.string.member_help);
		getString(R.string.member_help);
		// The view found by guide_skip serves as the help link and gets an UpgradeClickListener
		// holding this activity.
		helpView.setOnClickListener(new UpgradeClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inputLayout = null;
		memberTitleView = null;
		memberInfoView = null;
		rootLayout = null;
		// Reset so the static field does not keep pointing at this destroyed activity.
		instance = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Returns true only for the two handled items; the superclass result is ignored, so any
		// other item reports unhandled.
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_option_common_feedback:
			CommonUtils.openFeedbackPage(MemberActivity.this);
			result = true;
			break;
		case R.id.menu_member_extend:
			AppLauncher.sendCommand15(getApplicationContext(), false);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and inflated again every time it is shown, so items never pile up.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activate_menu_item, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshViews();
	}
}
