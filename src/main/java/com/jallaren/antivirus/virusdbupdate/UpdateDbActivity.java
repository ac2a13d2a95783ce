/*
 * Shows the virus database update screen: the database's age, the current virus forecast, and
 * buttons to update now or change network settings, each wired to a listener class holding this
 * activity. onCreate sets up the layout and listeners and may show a news dialog whose HTML comes
 * from the launching intent. onResume recomputes the status texts on each return to the screen, so
 * settings changed elsewhere show up without recreating it.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateDbActivity extends Activity {
	/**
	 * Scene value that UpdateNowClickListener sends with its update command; taken from the intent
	 * extra update_virus_field_id, or 130 when there is no intent or no extra.
	 */
	int updateFieldId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_virus_db);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		if (intent != null) {
			updateFieldId = intent.getIntExtra("update_virus_field_id", 130);
		} else {
			updateFieldId = 130;
		}

		((TextView)findViewById(R.id.activity_head_title)).setText(R.string.update_virus_db);

		// Reports and logs event 1400 each time the screen is created.
		EventCodes.reportEvent(EventCodes.EVENT_1400);
		AvLogWriter.writeLog(EventCodes.EVENT_1400);
		findViewById(R.id.updateNow).setOnClickListener(new UpdateNowClickListener(this));
		findViewById(R.id.setNetwork).setOnClickListener(new NetworkSettingsClickListener(this));



		// A non-empty showdialog extra is used as HTML for a news dialog; null or empty skips the
		// dialog.
		String showdialog = getIntent().getStringExtra("showdialog");
		if (!TextUtils.isEmpty(showdialog)) {
			EventCodes.reportEvent(EventCodes.EVENT_1113);
			AvLogWriter.writeLog(EventCodes.EVENT_1113);

			WebView webview = new WebView(this);
			WebSettings settings = webview.getSettings();
			settings.setDefaultTextEncodingName("utf-8");
			webview.setBackgroundColor(Color.WHITE);

			// The extra is wrapped in a div with black text to match the white WebView background
			// set above.
			String content = "<div style=\"color: #000000\">" + showdialog + "</div>";

			webview.loadDataWithBaseURL(null, content,
					"text/html", "utf-8", null);

			AlertDialog.Builder builder = DialogHelper.createBuilder(this);
			builder.setTitle(getString(R.string.news));
			builder.setView(webview);

			// Cancel and dismissal both log event 1107, while OK logs 1108 and sends an update
			// command.
			builder.setPositiveButton(getString(R.string.dialog_ok), new DialogPositiveListener(this));
			builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogNegativeListener(this));
			builder.setOnCancelListener(new DialogCancelListener(this));
			builder.show();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.update_virus_db_options_menu, menu);
        return true;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Only the feedback item acts, yet true is returned for every item, so any selection
        // counts as handled.
        super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
            case R.id.menu_item_feedback:
                CommonUtils.openFeedbackPage(this);
                break;
            default:
                break;
        }
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// read latest virus db version
		String latest = AppPrefs.getLatestVirusVersion(this);
		// read current virus db version
		String current = StringBoolSettings.getStringSettingOr(this,
				AppStartupKey.virusDBVer, "2012031601");

		// isLatest starts true and is cleared by either of two tests: a newer known version, or a
		// database 15 or more days old.
		boolean isLatest = true;
		// Versions are compared as strings; for digit strings of equal length this matches numeric
		// order.
		if (latest.compareTo(current) > 0) {
			isLatest = false;
		}

		TextView tvUpdateDate = (TextView) findViewById(R.id.virus_db_last_update_date);
		StringBuilder updateTime = new StringBuilder();
		// Same dashed formatting as the success notification in ScanCompleteListener; the trailing
		// <br/> puts the status on its own line once Html.fromHtml parses the text.
		if (current.length() >= 8) {
			String currentformat = current.substring(0, 4) + "-"
					+ current.substring(4, 6) + "-" + current.substring(6, 8);
			updateTime.append(getString(R.string.last_update_time)).append(" ").append(currentformat).append("<br/>");
		} else {
			updateTime.append(getString(R.string.last_update_time)).append(" ").append(current).append("<br/>");
		}

		// Year, month and day come from the first eight characters; if any of them is missing or
		// not numeric, all three end at their fixed fallback values.
		int year = 2011, month = 6, day = 10;
		try {
			year = Integer.parseInt(current.substring(0, 4));
			month = Integer.parseInt(current.substring(4, 6));
			day = Integer.parseInt(current.substring(6, 8));
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			year = 2011;
			month = 6;
		}

		// Today is formatted and parsed back through the same yyyy/MM/dd pattern, which drops the
		// time of day so both dates sit at local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date curTime = new Date();
		long period = 0;
		try {
			Date date = sdf.parse(year + "/" + month + "/" + day);
			Date date2 = sdf.parse(sdf.format(curTime));

			// Milliseconds are divided down to whole days, truncating; e.g. dates 20 days apart
			// give 20, and anything 15 or more marks the database stale even when no newer version
			// is known.
			period = (date2.getTime() - date.getTime()) / 1000 / 60 / 60 / 24;
			if (period >= 15)
				isLatest = false;
		} catch (ParseException pe) {
			// If parsing fails, period stays 0 and only the version comparison decides.
			pe.printStackTrace();
		}

		if (isLatest) {
			updateTime.append(this.getString(R.string.current_virus_db_is_latest));
		} else {
			updateTime.append(this.getString(R.string.current_virus_db_is_not_latest));
			updateTime.append("<font color='red'><b>");
			// Over 30 days the age is shown in whole 30-day months, e.g. 45 days gives 1 month,
			// while exactly 30 days stays 30 days.
			if (period > 30) {
				updateTime.append(" ").append(period / 30).append(" ");
				updateTime.append(getString(R.string.months)).append(" ");
			} else {
				updateTime.append(" ").append(period).append(" ");
				updateTime.append(getString(R.string.days)).append(" ");
			}
			updateTime.append("</b></font>");
			updateTime.append(getString(R.string.current_virus_db_is_not_latest1));
		}
		tvUpdateDate.setText(Html.fromHtml(updateTime.toString()));

		ImageView imgUpdateStatus = (ImageView)findViewById(R.id.updateStatus);
		if (!isLatest) {
			imgUpdateStatus.setImageResource(R.drawable.updateproxy3);
		} else {
			imgUpdateStatus.setImageResource(R.drawable.updateproxy);
		}

		String virusforecastname = getString(R.string.virusforecast_name) + AppPrefs.getStringPref(getApplicationContext(), PreferenceKey.virusforecastname);
		String virusforecastalias = getString(R.string.virusforecast_alias)
				+ AppPrefs.getStringPref(getApplicationContext(), PreferenceKey.virusforecastalias);
		String virusforecastlevel = getString(R.string.virusforecast_level)
				+ AppPrefs.getStringPref(getApplicationContext(), PreferenceKey.virusforecastlevel);
		String virusforecastdesc = getString(R.string.virusforecast_desc)
				+ AppPrefs.getStringPref(getApplicationContext(), PreferenceKey.virusforecastdesc);
		TextView tvVirusforecastname = (TextView) findViewById(R.id.virusforecastname);
		TextView tvVirusforecastalias = (TextView) findViewById(R.id.virusforecastalias);
		TextView tvVirusforecastlevel = (TextView) findViewById(R.id.virusforecastlevel);
		TextView tvVirusforecastdesc = (TextView) findViewById(R.id.virusforecastdesc);
		tvVirusforecastname.setText(virusforecastname);
		tvVirusforecastalias.setText(virusforecastalias);
		tvVirusforecastlevel.setText(virusforecastlevel);
		tvVirusforecastdesc.setText(virusforecastdesc);
		// Only the alias line is hidden when its value is empty; the other three still show their
		// labels.
		if (TextUtils.isEmpty(AppPrefs.getStringPref(getApplicationContext(), PreferenceKey.virusforecastalias))) {
			tvVirusforecastalias.setVisibility(View.GONE);
		}
		TextView tvMoreInfo = (TextView)findViewById(R.id.moreinfo);
		tvMoreInfo.setOnClickListener(new VirusForecastWebClickListener(this));

		LinearLayout layNetwork = (LinearLayout)findViewById(R.id.setNetwork);
		TextView mProtocolTextView = (TextView) findViewById(R.id.protocol_text_view);
        // Members see the download-finished text; the network row is hidden for non-basic members,
        // left as it was for basic members, and shown for non-members.
        if (UserInfoHelper.isMember(this)) {
			if (!UserInfoHelper.isBasicType(this)) {
				layNetwork.setVisibility(View.GONE);
			}
			mProtocolTextView.setText(R.string.finish_download_virus_db);
		} else {
			layNetwork.setVisibility(View.VISIBLE);
			mProtocolTextView.setText(R.string.update_virus_db_protocol_info);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
