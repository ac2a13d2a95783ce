/*
 * Shows one infected item passed by ScanResult's row click and lets the user remove it. onCreate
 * reads name, nickname, class, path and type from the extras, and onResume greys out the delete
 * button when the path no longer exists. removeVirus, run through the delete button's listener,
 * deletes a file item (type 0) and checks the disk again to choose the toast. Any other type is
 * handed to ScanResult.uninstallByName.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppConfig;

import java.io.File;

public class ScanVirusDetail extends Activity {

	String virusName;
	private View deleteButton;
	private String nickname;
	private String virusClass;
	private String fullPath;
	private String packageName;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.scan_virus_detail);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// getExtras is used without a null check, so this screen expects to be started with these
		// extras.
		this.virusName = extra.getString("virusname");
		this.nickname = extra.getString("nickname");
		this.virusClass = extra.getString("vclass");
		this.fullPath = extra.getString("fullpath");
		this.type = extra.getInt("type");
		if (type == 1) {
			this.packageName = extra.getString("packagename");
			TextView textView = (TextView) this
					.findViewById(R.id.delete_result_title);
			textView.setText(R.string.scan_virus_detail_title);
		}

		TextView textView = (TextView) this.findViewById(R.id.list_title_bar);
		textView.setText(R.string.scan_virus_detail_list_title);

		textView = (TextView) this.findViewById(R.id.virus_name);
		Resources r = getResources();
		textView.setText(r.getString(R.string.scan_virus_detail_name) + " "
				+ this.virusName);
		textView = (TextView) this.findViewById(R.id.virus_nick);
		// A nickname that is null or one character or shorter is hidden rather than shown.
		if (nickname == null || nickname.length() <= 1) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(r.getString(R.string.scan_virus_detail_nick)
					+ " " + this.nickname);
		}
		textView = (TextView) this.findViewById(R.id.virus_class);
		textView.setText(r.getString(R.string.scan_virus_detail_class) + " "
				+ this.virusClass);
		textView = (TextView) this.findViewById(R.id.virus_path);
		textView.setText(r.getString(R.string.scan_virus_detail_path) + " "
				+ this.fullPath);

		deleteButton = this.findViewById(R.id.delete_result_delete_button);
		deleteButton.setOnClickListener(new ScanVirusDetailClickListener(this));

		textView = (TextView) this.findViewById(R.id.virus_wapshare);
		// The share link is built as HTML so the text shows as a link; clicks go to
		// ScanVirusDetailShareListener.
		String linkText = "<a href='" + AppConfig.virusInfoWapUrl + "'>"
				+ getString(R.string.share_more_info) + "</a>";
		textView.setText(Html.fromHtml(linkText));
		textView.setOnClickListener(new ScanVirusDetailShareListener(this));

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.virusName = null;
		this.nickname = null;
		this.virusClass = null;
		this.fullPath = null;
		this.packageName = null;
		this.deleteButton = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume, so returning from the system uninstall screen disables the
		// button if the path is gone.
		File f = new File(fullPath);
		if (!f.exists()) {
			TextView textView = (TextView) this
					.findViewById(R.id.delete_result_title);
			textView.setTextColor(getResources().getColor(R.color.gray));

			deleteButton.setClickable(false);
			deleteButton.setEnabled(false);
		}

	}

	void removeVirus() {
		if (type == 0) {
			ScanResult.deleteFileAt(fullPath);
			// Existence is rechecked after deleting, and that result alone picks the failure or
			// success toast.
			File f = new File(fullPath);
			if (f.exists()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.virus_delete_failed),
						Toast.LENGTH_LONG).show();
			} else {
				deleteButton.setClickable(false);
				deleteButton.setEnabled(false);
				TextView textView = (TextView) this
						.findViewById(R.id.delete_result_title);
				textView.setTextColor(Color.GRAY);
				Toast.makeText(getApplicationContext(),
						getString(R.string.virus_delete_success),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// App removal leaves the screen unchanged here; onResume updates the button after the
			// user returns.
			ScanResult.uninstallByName(packageName, this);
		}
	}

}
