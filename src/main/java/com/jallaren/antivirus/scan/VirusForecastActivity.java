package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;

/**
 * Virus forecast: the virus the vendor currently warns about (name, alias, level, description,
 * as the last protocol reply stored them), a button that updates the virus database and a link
 * to the forecast page.
 */
public class VirusForecastActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.virus_forecast);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		((TextView) findViewById(R.id.activity_head_title)).setText(R.string.virus_forecast);
		findViewById(R.id.updateNow).setOnClickListener(new VirusForecastActivityClickListener(this));
		findViewById(R.id.moreinfo).setOnClickListener(new VirusForecastWapClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		String alias = AppPrefs.getStringPref(this, PreferenceKey.virusforecastalias);
		((TextView) findViewById(R.id.virusforecastname)).setText(getString(R.string.virusforecast_name)
				+ AppPrefs.getStringPref(this, PreferenceKey.virusforecastname));
		TextView aliasView = (TextView) findViewById(R.id.virusforecastalias);
		aliasView.setText(getString(R.string.virusforecast_alias) + alias);
		aliasView.setVisibility(TextUtils.isEmpty(alias) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.virusforecastlevel)).setText(getString(R.string.virusforecast_level)
				+ AppPrefs.getStringPref(this, PreferenceKey.virusforecastlevel));
		((TextView) findViewById(R.id.virusforecastdesc)).setText(getString(R.string.virusforecast_desc)
				+ AppPrefs.getStringPref(this, PreferenceKey.virusforecastdesc));
	}
}
