/*
 * Shows how many installed apps request contacts, SMS, location and audio permissions, leaving out
 * system-path apps and this app itself. onCreate builds the views, wires each row to a listener
 * that opens VisitPrivacy for that permission, shows a progress dialog and schedules
 * ReportTimerTask to dismiss it after 500 ms. onResume zeroes the totals, rescans the packages in
 * countRiskyApps on the calling thread, and writes each total into its row. The totals are
 * package-visible so the listeners can pass them on.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;

public class PrivacyReport extends Activity
{

	private RelativeLayout directoriesRow;
	private RelativeLayout callLogRow;
	private RelativeLayout smsRow;
	private RelativeLayout locationRow;
	private RelativeLayout audioRow;
	private TextView directoriesCount;
	private TextView callLogCount;
	private TextView smsCount;
	private TextView locationCount;
	private TextView audioCount;
	/**
	 * Of these lists, only locationApps is ever added to, in countRiskyApps; the other three are
	 * only created.
	 */
	List contactApps;
	List smsApps;
	List locationApps;
	List audioApps;
	/**
	 * Reset to zero at the start of each onResume before countRiskyApps recounts them; the row
	 * listeners read them when a row is tapped.
	 */
	int contactTotal = 0;
	int smsTotal = 0;
	int locationTotal = 0;
	int audioTotal = 0;

	private void initViews()
	{
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.report_privacy_leak);

		directoriesCount = (TextView) findViewById(R.id.directories_number);
		callLogCount = (TextView) findViewById(R.id.call_log_number);
		smsCount = (TextView) findViewById(R.id.sms_number);
		locationCount = (TextView) findViewById(R.id.location_number);
		audioCount = (TextView) findViewById(R.id.audio_number);

		directoriesRow = (RelativeLayout) findViewById(R.id.directories_row);
		callLogRow = (RelativeLayout) findViewById(R.id.call_log_row);
		smsRow = (RelativeLayout) findViewById(R.id.sms_row);
		locationRow = (RelativeLayout) findViewById(R.id.location_row);
		audioRow = (RelativeLayout) findViewById(R.id.audio_row);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_report);

		contactApps = new ArrayList();
		smsApps = new ArrayList();
		locationApps = new ArrayList();
		audioApps = new ArrayList();

		initViews();

		DialogHelper.showProgress(this, getResources().getString(
				R.string.protection_report_waiting), getResources().getString(
				R.string.protection_waiting_info));

		directoriesRow.setOnClickListener(directoriesListener);
		callLogRow.setOnClickListener(callLogListener);
		smsRow.setOnClickListener(smsListener);
		locationRow.setOnClickListener(locationListener);
		audioRow.setOnClickListener(audioListener);

		// The task only dismisses the progress dialog and runs on the Timer's own thread after 500
		// ms; the counting happens in onResume, not in the task.
		Timer waitingTimer = new Timer();
		waitingTimer.schedule(new ReportTimerTask(this), 500);
	}

	/**
	 * These are initialised with the field declarations before onCreate runs, so they are ready
	 * when the rows are wired.
	 */
	private View.OnClickListener directoriesListener = new DirectoriesClickListener(this);

	private View.OnClickListener callLogListener = new CallLogClickListener(this);

	private View.OnClickListener smsListener = new SmsClickListener(this);

	private View.OnClickListener locationListener = new LocationClickListener(this);

	private View.OnClickListener audioListener = new AudioClickListener(this);

	/**
	 * Splits text at its first space: the part before it gets a fixed RGB colour, the part after
	 * it is gray, and the space itself is left uncoloured. For example, "3 apps" colours "3" and
	 * makes "apps" gray. The formatted privacy_permission string needs to contain a space for the
	 * span ends to be valid.
	 */
	private void setHighlightedText(String text, TextView textView)
	{
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		int spanEndPos = text.indexOf(" ");
		span.setSpan(new ForegroundColorSpan(Color.rgb(0x72, 0x28, 0x58)), 0,
				spanEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.GRAY), spanEndPos + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	// Create a menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.virus_main_nine_engines, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		directoriesRow = null;
		callLogRow = null;
		smsRow = null;
		locationRow = null;
		audioRow = null;
		directoriesCount = null;
		callLogCount = null;
		smsCount = null;
		locationCount = null;
		audioCount = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case R.id.feed_back:
			CommonUtils.openFeedbackPage(this);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		contactTotal = 0;
		smsTotal = 0;
		locationTotal = 0;
		audioTotal = 0;

		countRiskyApps();

		// The directories and call log rows both show contactTotal, because both are counted by
		// READ_CONTACTS.
		setHighlightedText(
				getString(R.string.privacy_permission, contactTotal),
				directoriesCount);
		setHighlightedText(
				getString(R.string.privacy_permission, contactTotal),
				callLogCount);
		setHighlightedText(getString(R.string.privacy_permission, smsTotal),
				smsCount);
		setHighlightedText(
				getString(R.string.privacy_permission, locationTotal),
				locationCount);
		setHighlightedText(getString(R.string.privacy_permission, audioTotal),
				audioCount);

	}

	/**
	 * Adds to the totals for each permission entry that matches. For example, an app requesting
	 * READ_CONTACTS and ACCESS_FINE_LOCATION adds one to contactTotal and one to locationTotal. An
	 * app requesting both coarse and fine location adds only one to locationTotal, because the
	 * second match finds the same pakageinfo object already in locationApps.
	 */
	private void countRiskyApps()
	{
		String SystemPath = "system";

		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);

		String current = getPackageName();

		for (PackageInfo powerPackageInfo : packageInfoList)
		{
			{
				// The test finds "system" anywhere in the source path, so any app whose path
				// contains that word is skipped.
				int apkFlag = powerPackageInfo.applicationInfo.publicSourceDir
						.indexOf(SystemPath);

				if (apkFlag != -1)
				{
					continue;
				}

				if (powerPackageInfo.packageName.equals(current))
				{
					continue;
				}
				PackageInfo pakageinfo = null;

				try
				{
					// getInstalledPackages(0) returns no permissions, so each package is fetched
					// again with GET_PERMISSIONS. A package removed between the two calls throws
					// NameNotFoundException and is skipped after its stack trace is printed.
					pakageinfo = packageManager
							.getPackageInfo(powerPackageInfo.packageName,
									PackageManager.GET_PERMISSIONS);
					String[] requestedPermissionsArr = pakageinfo.requestedPermissions;
					// An app that requests no permissions has a null array and adds to no total.
					if (null == requestedPermissionsArr)
					{
						continue;
					}
					for (int j = 0; j < requestedPermissionsArr.length; j++)
					{
						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.READ_CONTACTS"))
						{
							contactTotal++;
						}

						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.READ_SMS"))
						{
							smsTotal++;
						}

						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")
								|| requestedPermissionsArr[j]
										.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION"))
						{
							if (!locationApps.contains(pakageinfo))
							{
								locationTotal++;
								locationApps.add(pakageinfo);
								// Moves on to the next permission entry; the audio check below
								// could not match a location permission anyway.
								continue;
							}

						}

						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.RECORD_AUDIO"))
						{
							audioTotal++;
						}
					}
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
