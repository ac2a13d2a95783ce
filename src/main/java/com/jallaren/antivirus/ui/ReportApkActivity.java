/*
 * Lets the user report an installed package together with a chosen reason. onCreate binds the
 * views, reads the package extras, fills in the icon, version and APK path from PackageManager,
 * and creates the ReportHandler. The submit and cancel listeners call back into getSelectedReason,
 * confirmUpload and submitReport. submitReport builds an ApkReportRequest, passes it to
 * CloudManager through a static field and starts the request with the handler. As the
 * StatusCallback, onProgress drives the upload dialog, while onComplete closes the dialogs, shows
 * the result and posts ReportFinishRunnable. totalBytes, measured in confirmUpload, is the
 * denominator for all later progress.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.http.HttpTask;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.StatusCallback;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.LoadingDialog;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * report apk activity.
 * 
 *
 */
public class ReportApkActivity extends Activity implements StatusCallback {
	String packageName;
	private String apkName;
	private Drawable icon;
	private String apkVersion;
	private String versionCode;
	private String serverId;
	private ImageView iconView;
	private TextView nameView;
	private TextView versionView;
	private Button submitButton;
	private Button cancelButton;
	private RadioGroup reasonGroup;
	String apkPath;
	boolean pending = false;
	
	/**
	 * Starts true and is cleared only in onResume, so progress callbacks are ignored until the
	 * screen is visible and again after onPause.
	 */
	private boolean paused = true;
	Handler handler;
	ProgressDialog progressDialog = null;
	private LoadingDialog uploadDialog = null;
	HttpTask reportClient = null;
	/**
	 * Size of the APK file as read in confirmUpload. It stays 0 if the file could not be read.
	 */
	private int totalBytes = 0;
	
	/**
	 * Given to the upload dialog so that cancelling it goes through ReportCancelListener.
	 */
	DialogInterface.OnCancelListener cancelListener = new ReportCancelListener(this); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		setContentView(R.layout.report_apk);
		((TextView)findViewById(R.id.title_name)).setText(R.string.report_apk);
		bindViews();
		// Runs after bindViews because it writes the icon, name and version into the views bound
		// there.
		loadPackageInfo();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		packageName = null;
		apkName = null;
		icon = null;
		apkVersion = null;
		versionCode = null;
		serverId = null;
		
		iconView = null;
		nameView = null;
		versionView = null;
		submitButton = null;
		cancelButton = null;
		reasonGroup = null;
		
		apkPath = null;
	}
	
	private void bindViews() {
		iconView = (ImageView)findViewById(R.id.apk_icon);
		nameView = (TextView)findViewById(R.id.apk_name);
		versionView = (TextView)findViewById(R.id.apk_version);
		submitButton = (Button)findViewById(R.id.btn_report);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		reasonGroup = (RadioGroup)findViewById(R.id.report_reasons);
		reasonGroup.clearCheck();
	}
	
	private void loadPackageInfo() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Assumes the intent carries extras. Without them, getExtras returns null and this line
		// throws.
		packageName = extras.getString("package_name");
		apkName = extras.getString("apk_name");
		apkVersion = extras.getString("apk_version");
		serverId = extras.getString("apk_serverId");
		// If the package is not installed, apkPath stays null so confirmUpload does nothing,
		// versionCode stays null, and apkVersion keeps the value from the extras.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			apkPath = pi.applicationInfo.publicSourceDir;
			icon = pi.applicationInfo.loadIcon(getPackageManager());
			// The installed versionName replaces the apk_version extra.
			apkVersion = pi.versionName;
			versionCode = pi.versionCode + "";
			
			iconView.setImageDrawable(icon);
			nameView.setText(apkName);
			versionView.setText(apkVersion);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		
		// Created whether or not the lookup succeeded, so submitReport always has a handler.
		handler = new ReportHandler(this);
	}

	/**
	 * Maps the checked radio button to its reason string. With nothing checked the id is -1, which
	 * is the state bindViews leaves by calling clearCheck; that case shows a toast and returns
	 * null. Any unlisted id also returns null, but without a toast.
	 */
	final String getSelectedReason() {
		String reason = null;
		int checked = reasonGroup.getCheckedRadioButtonId();
		switch (checked) {
		case R.id.rd_plugin:
			reason = "rd_plugin";
			break;
		case R.id.rd_pay:
			reason = "rd_pay";
			break;
		case R.id.rd_auto_proc:
			reason = "rd_auto_proc";
			break;
		case R.id.rd_consume_res:
			reason = "rd_consume_res";
			break;
		case R.id.rd_consume_power:
			reason = "rd_consume_power";
			break;
		case R.id.rd_auto_net:
			reason = "rd_auto_net";
			break;
		case R.id.rd_good_safe:
			reason = "rd_good_safe";
			break;
		case R.id.rd_uninstall:
			reason = "rd_uninstall";
			break;
		case -1:
			Toast.makeText(getApplicationContext(),
					getString(R.string.report_apk_choose_reason), Toast.LENGTH_SHORT)
				.show();
			break;
		}
		return reason;
	}

	/**
	 * Sizes the APK in mebibytes as text. For example, 5,767,168 bytes gives "5.5M", which is cut
	 * to four characters and keeps the M, so it stays "5.5M". 12,345,678 bytes gives "11.773...M",
	 * which is cut to "11.7" and becomes "11.7M". If the file cannot be opened, availableStr stays
	 * null.
	 */
	void confirmUpload(String apkReason){
		if (apkPath != null) {
			File apkFile = new File(apkPath);
			InputStream is = null;
			String availableStr = null;
			try {
				is = new FileInputStream(apkFile);
				totalBytes = is.available();
				availableStr = totalBytes / 1024d / 1024d + "M";
	     	 	availableStr = availableStr.substring(0, 4);
	     	 	availableStr = availableStr.replace("M", "");
	     	 	availableStr = availableStr + "M";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			AlertDialog.Builder builder = DialogHelper.createBuilder(this);
			// The later setCancelable(true) replaces the earlier false, so the user can dismiss
			// this dialog with back.
			builder.setTitle(getString(R.string.report_apk_glint))
				.setCancelable(false)
				.setMessage(getString(R.string.report_apk_confirm_msg, availableStr))
				.setPositiveButton(getString(R.string.report_apk_submit_confirm),
                    new ReportConfirmListener(this, apkReason))
                .setNegativeButton(getString(R.string.report_apk_cancel),
                    new ReportNegativeListener(this))
				.setCancelable(true)
				.show();
		}
	}
	
	/**
	 * Fills the request from the fields that loadPackageInfo set. Package name, server id and
	 * label come from the extras, and the version fields come from PackageManager, or stay as the
	 * extras left them if the lookup failed.
	 */
	void submitReport(String apkReason) {
		ApkReportRequest request = new ApkReportRequest();
		request.setPackageName(packageName);
		request.setReportType("0");
		request.setServerId(serverId);
		request.setApkName(apkName);
		request.setVersionCode(versionCode);
		request.setVersionName(apkVersion);
		request.setReason(apkReason);
		request.setCertFile("cert.rsa");
		request.setUploadFlag("0");
		// The request is handed over through this static field, which must be set before startRequest
		// runs.
		CloudManager.cloudRequest = request;
			
		try {
			// If starting the request throws, the dialogs are closed and a failure toast is shown.
			// No callback is expected after that.
			CloudManager.getInstance(this).startRequest(null, 15, handler);
		} catch (Exception e) {
			dismissDialogs();
			Toast.makeText(getApplicationContext(),
					getString(R.string.report_apk_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}
	
	/**
	 * Safe to call repeatedly, since each dialog is dismissed and nulled at most once.
	 */
	final void dismissDialogs() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (uploadDialog != null) {
			uploadDialog.dismiss();
			uploadDialog = null;
		}
	}
	
	/**
	 * Replaces any existing upload dialog with a fresh one that shows 0 out of totalBytes and 0 %
	 * progress.
	 */
	final void showUploadDialog() {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
			uploadDialog = null;
		}

		uploadDialog = new LoadingDialog(
				this, getString(R.string.rpt_apk_uploading), cancelListener);
		String sizeStr = SystemUtil.formatSize(0L) + "/" + SystemUtil.formatSize((long) totalBytes);
		String message = String.format(getString(R.string.progress_detail), sizeStr);
		uploadDialog.setDetail(message);
		uploadDialog.setProgress(0);
		uploadDialog.getDialog().show();
	}
	
	/**
	 * Replaces any existing progress dialog with an indeterminate, cancelable one whose cancel
	 * goes to ProgressCancelListener.
	 */
	final void showProgress(String title, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		progressDialog = ProgressDialog.show(this, title, message, true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
	}
	
	/**
	 * Treats progressCur as bytes sent. A totalBytes of 0 is bumped to 1 to avoid dividing by
	 * zero. The percentage is computed in long arithmetic, because an int times 100 would overflow
	 * past about 21 MB. For example, 3,000,000 of 6,000,000 gives 300,000,000 / 6,000,000 = 50.
	 */
	private void updateProgress(int progressCur) {
		if (uploadDialog != null && !paused) {
			if (totalBytes == 0) {
				totalBytes = 1;
			}
			
			String sizeStr = SystemUtil.formatSize((long) progressCur) + "/" + SystemUtil.formatSize((long) totalBytes);	
			String message = String.format(getString(R.string.progress_detail), sizeStr);
			uploadDialog.setDetail(message);
			uploadDialog.setProgress((int)(progressCur * 100L / totalBytes));
		}
	}
	
	/**
	 * The local apkPath hides the field, so the field is left untouched.
	 */
	public String getUploadInfoPath() {
		String apkPath =  getFilesDir() + "/upload_info.txt";
		return apkPath;
	}

	@Override
	public void onProgress(int percent) {
		// The value is passed through unchanged, and updateProgress treats it as a byte count.
		updateProgress(percent);
	}
	
	@Override
	public void onComplete(boolean success) {
		// Both dialogs are closed before the toast, whatever the outcome.
		dismissDialogs();
		
		if (success) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.report_apk_susess), Toast.LENGTH_LONG).show();
		} else {
			dismissDialogs();
			Toast.makeText(getApplicationContext(),
					getString(R.string.report_apk_fail), Toast.LENGTH_LONG).show();
		}
		
		// Posted through the handler so that ReportFinishRunnable runs as a later message rather
		// than inside this callback.
		handler.post(new ReportFinishRunnable(this));
	}
	
}
