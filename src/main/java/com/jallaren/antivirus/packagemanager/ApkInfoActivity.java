/*
 * Shows the details of one installed package, named by the "package_name" and "apk_name" extras:
 * icon, version, requested permissions, on-disk size and cloud data such as description, category,
 * author, average rating, comment count and up to three comment previews. onCreate reads the
 * extras, binds views and listeners through bindViews, fills the package and permission views and
 * then calls loadDetails. loadDetails looks up the cloud record and keeps the server id, rating
 * state and comments in fields that the rating, comment, report and comment-list actions read
 * later. Cloud requests are handed over through the static CloudManager.cloudRequest rather than
 * as an argument. onResume asks for the package sizes again and finishes the activity if the
 * package is gone.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AppSecurityPermissions;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.ui.ReportApkActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ApkInfoActivity extends Activity
{
	public static boolean debugFlag = false;
	private Button uninstallButton;
	/**
	 * Set from the "hide_uninst_btn" extra; when true, loadDetails hides the open button, not the
	 * uninstall button, for packages other than this app.
	 */
	private boolean hideUninstallButton = false;
	private ApplicationInfo applicationInfo;
	PackageManager packageManager;
	String packageName;
	private String apkName;
	private String versionName;
	private String versionCode;
	private Drawable appIcon;
	private CacheInfoView cacheInfoView;
	/**
	 * Starts as an empty list in onCreate and is replaced by the cloud record's children in
	 * loadDetails; updateCommentPreview shows at most its first three entries.
	 */
	private List comments;
	private TextView nameView;
	private TextView versionView;
	private ImageView iconView;
	private Button openButton;
	private TextView tagView;
	private TextView expandToggle;
	TextView commentsButton;
	private TextView descriptionText;
	private TextView authorView;
	TextView titleView;
	private String ratingText;
	private TextView commentCountText;
	private String description;
	private String author;
	private String category;
	private String commentCount;
	private String title;
	private String commentNum;
	private ListView commentPreviewList;
	private LinearLayout commentPreviewLayout;
	/**
	 * Null when the cloud lookup failed or returned nothing; the cloud-driven views then keep the
	 * defaults set at the start of loadDetails.
	 */
	private CloudScanResult cloudRecord;
	private RatingBar ratingBar;
	Button rateButton;
	private TextView showMoreLink;
	private Button reportButton;
	/**
	 * Read by updateExpandToggle; starting true means the first onResume shows the description at
	 * full height.
	 */
	boolean expanded = true;
	int statusCode = 0;
	/**
	 * Static, so it outlives this instance; bindViews resets it to false, loadDetails sets it true
	 * when the cloud reports an earlier rating, and onResume colors the rate button from it.
	 */
	static boolean ratedByUser;
	CloudDataStore cloudClient = null;
	/**
	 * Stays true until loadDetails finds an earlier user rating; it decides the new-rating flag in
	 * submitRequest and whether the rating dialog preloads userRating.
	 */
	private Boolean hasNoRating = true;
	String pendingComment;
	int selectedIndex = -1;
	boolean busy = false;
	boolean pending = false;
	Handler updateHandler = new ApkInfoHandler2(this);
	/**
	 * Receives the reply to submitRequest; it is created in bindViews, so submitRequest cannot be
	 * used before onCreate has run.
	 */
	Handler refreshHandler;
	/**
	 * Taken from the cloud record's extra field and passed on to submitRequest, the report screen
	 * and the comment list.
	 */
	String serverId;
	/**
	 * Read by both toast methods, where "0" and "1" pick different messages.
	 */
	String responseCode;
	/**
	 * The user's earlier rating as text; the rating dialog parses it as a float and submitRequest
	 * sends it.
	 */
	String userRating;
	boolean isLoading;

	/**
	 * Only code 1003 shows anything; responseCode "1" picks its own message, and "0", null or any
	 * other value share one text.
	 */
	void showErrorToast(int message) {
		switch (message) {
		case 1003:
			if ("0".equals(responseCode)) {
				Toast.makeText(getApplicationContext(),
						R.string.apk_info_activity_0178, Toast.LENGTH_SHORT).show();
			} else if ("1".equals(responseCode)) {
				Toast.makeText(getApplicationContext(),
						R.string.apk_info_activity_017b, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.apk_info_activity_0178, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Refreshes the rating, comment count and preview from a newer cloud result; a null result
	 * leaves every view unchanged.
	 */
	void applyDetail(CloudScanResult cloudResult){
		if (cloudResult != null) {
			ratingText = cloudResult.getRemark();
			commentCount = cloudResult.getSource();
			commentNum = cloudResult.getHash();
			int n = Integer.parseInt(commentCount);

			// Counts from 0 to 4999 are shown as a number, e.g. 120 is formatted into the count
			// text; 5000 or more, or a negative count, uses a fixed text instead.
			if (n < 5000 && n >= 0) {
				commentCountText.setText(" " + getString(R.string.apk_info_activity_016a, n));
			} else {
				commentCountText.setText(" "
						+ getString(R.string.apk_info_activity_016b));
			}

			// The remark field carries the average rating as text, e.g. "3.5" sets the bar to 3.5.
			ratingBar.setRating(Float.parseFloat(ratingText));
			updateCommentPreview();
		}
	}

	/**
	 * Only code 1202 shows anything, and only for responseCode "0" or "1"; any other response
	 * stays silent.
	 */
	final void showRatingToast(int message) {
		switch (message) {

		case 1202:
			if ("0".equals(responseCode)) {
				Toast.makeText(getApplicationContext(),
						R.string.apk_info_activity_0179, Toast.LENGTH_SHORT)
						.show();
			} else if ("1".equals(responseCode)) {
				Toast.makeText(getApplicationContext(),
						R.string.apk_info_activity_017a, Toast.LENGTH_SHORT)
						.show();
			} 
			break;
		
		}
	}

	/**
	 * Sends the user's rating and comment as request type 12; the reply goes to refreshHandler.
	 * The request travels through the static CloudManager.cloudRequest, so it must be set before
	 * startRequest is called.
	 */
	final void submitRequest() {
		ApkReportRequest apkReportRequest = new ApkReportRequest();
		apkReportRequest.setPackageName(packageName);
		apkReportRequest.setRequestType("0");
		apkReportRequest.setServerId(serverId);
		apkReportRequest.setApkName(apkName);
		apkReportRequest.setVersionCode(versionCode);
		apkReportRequest.setVersionName(versionName);
		apkReportRequest.setRating(userRating);
		apkReportRequest.setComment(pendingComment);
		// Cleared right after it is copied, so a later submission without new text does not resend
		// it.
		pendingComment = null;
		// A user with no earlier rating sends "1", marking a new rating; otherwise "0" is sent.
		if (hasNoRating) {
			apkReportRequest.setNewRating("1");
		} else {
			apkReportRequest.setNewRating("0");
		}
		CloudManager.cloudRequest = apkReportRequest;

		try {
			CloudManager cm = CloudManager.getInstance(ApkInfoActivity.this);
			// Any exception from getInstance or startRequest closes dialogs 3 and 5 and shows the
			// 1003 failure toast.
			cm.startRequest(null, 12, refreshHandler);
		} catch (Exception e) {
			dismissDialogs();
			showErrorToast(1003);
		}

	}

	/**
	 * dismissDialog throws for an id that was never shown through showDialog, so the exception is
	 * ignored.
	 */
	final void dismissSafely(int dialogId) {
		try {
			dismissDialog(dialogId);
		} catch (Exception e) {

		}
	}

	/**
	 * Must run after setContentView because it looks up the layout's views. It also resets
	 * ratedByUser and creates refreshHandler before bindListeners attaches the click listeners.
	 */
	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.apk_detail_icon);
		nameView = (TextView) findViewById(R.id.apk_detail_name);
		versionView = (TextView) findViewById(R.id.apk_detail_version);
		openButton = (Button) findViewById(R.id.apk_detail_btn_open);
		descriptionText = (TextView) findViewById(R.id.apk_detail_description);
		authorView = (TextView) findViewById(R.id.apk_detail_author);
		titleView = (TextView) findViewById(R.id.apk_detail_category);
		tagView = (TextView) findViewById(R.id.apk_detail_tag);
		expandToggle = (TextView) findViewById(R.id.apk_detail_more);
		commentsButton = (TextView) findViewById(R.id.apk_detail_comment);
		uninstallButton = (Button) findViewById(R.id.apk_detail_btn_uninst);
		reportButton = (Button) findViewById(R.id.apk_detail_report);
		ratingBar = (RatingBar) findViewById(R.id.apk_detail_rating);
		commentCountText = (TextView) findViewById(R.id.apk_detail_num_comments);
		rateButton = (Button) findViewById(R.id.apk_detail_btn_rate);
		ratedByUser = false;
		showMoreLink = (TextView) findViewById(R.id.apk_detail_show_more_link);
		cacheInfoView = (CacheInfoView) findViewById(R.id.App_cache_text);
		commentPreviewList = (ListView) findViewById(R.id.comment_list);
		commentPreviewLayout = (LinearLayout) findViewById(R.id.apk_detail_rating_table);
		refreshHandler = new ApkInfoHandler(this);

		bindListeners();
	}

	private void bindListeners() {
		openButton.setOnClickListener(new RefreshClickListener(this));
		commentsButton.setOnClickListener(new ExpandClickListener(this));
		expandToggle.setOnClickListener(new ToggleDescriptionClickListener(this));
		reportButton.setOnClickListener(new ShowDialogClickListener(this));
		rateButton.setOnClickListener(new ApkActionClickListener(this));
		uninstallButton.setOnClickListener(new DetailClickListener(this));
		showMoreLink.setOnClickListener(new CloudScanClickListener(this));
	}

	/**
	 * Expanded lets the description wrap its full text; collapsed fixes its height at 60 pixels
	 * with a 20-pixel fading edge.
	 */
	final void updateExpandToggle() {
		if (expanded) {
			expandToggle.setText(getResources().getString(R.string.apk_info_activity_0175));
			descriptionText.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			expandToggle.setText(getResources().getString(R.string.apk_info_activity_0174));
			descriptionText.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 60));
			descriptionText.setFadingEdgeLength(20);
			descriptionText.setVerticalFadingEdgeEnabled(true);
		}
	}

	/**
	 * The package label is formatted into the confirm title. A failed lookup, such as for a
	 * package that is already gone, only prints the stack trace, and no dialog appears.
	 */
	final void showUninstallDialog() {
		try {
			String packageName = this.packageName;
			PackageManager pm = packageManager;
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_META_DATA);
			ApplicationInfo ai = pi.applicationInfo;
			CharSequence label = ai.loadLabel(packageManager);

			String title = String.format(getString(R.string.apk_info_activity_0101), label);
			DialogHelper.showConfirm(this, title, R.string.action_dialog_listener_00fd,
					new ScanConfirmListener(this), new ApkInfoIgnoreClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Almost all of the body sits in one try, so a failure at any step leaves the later views as
	 * they were. The uninstall button styling and the comment preview after the try still run.
	 */
	final void loadDetails() {
		try {
			// For this app's own package both the open and uninstall buttons are hidden; for any
			// other package the extra can hide only the open button.
			if(this.packageName.equals(getPackageName())){
				openButton.setVisibility(View.INVISIBLE);
				uninstallButton.setVisibility(View.INVISIBLE);
			}else if(this.hideUninstallButton){
				openButton.setVisibility(View.INVISIBLE);
			}
			applicationInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			// These defaults stay visible when no cloud record is found: a fixed category and a
			// comment count of 0.
			category = getString(R.string.apk_info_activity_00e6);
			tagView.setText(getString(R.string.apk_info_activity_0177, category));
			commentCountText.setText(" "
						+ getString(R.string.apk_info_activity_016a, 0));

			try {
				// Certificate bytes are cached in a file named after the package
				byte[] certBytes = CloudManager.readFileBytes(this.getFilesDir().getAbsolutePath() + "/" + packageName);
				// Cached bytes are used when present. Otherwise the certificate is read from the
				// installed APK, and the record's raw data is written to the cache for the next
				// visit.
				if (certBytes != null && certBytes.length > 0) {
					cloudRecord = cloudClient.scanFileDetailed(packageName, versionCode,
							versionName,
						CloudManager.readFileBytes(this.getFilesDir().getAbsolutePath() + "/" + packageName), true);	
				} else {
					cloudRecord = cloudClient.scanFileDetailed(packageName, versionCode,
							versionName,
							CloudManager.readCertBytes(applicationInfo.publicSourceDir,
									".RSA", certPath()), true);	
					if (cloudRecord != null) {
						certBytes = cloudRecord.getRawData();
						CloudManager.writeFile(this.getFilesDir().getAbsolutePath() + "/" + packageName, certBytes);	
					}
				}
			} catch (Exception e) {
			}

			if (cloudRecord != null) {
				description = cloudRecord.getReference();
				category = cloudRecord.getPackageName();

				// Type code "50" skips the author and update-time views. Any other code shows the
				// title, author line and rating table, but only when the update time is not null.
				if (!"50".equals(cloudRecord.getTypeCode())) {
					author = cloudRecord.getShortDesc();

					// A missing short description falls back to a fixed author text.
					if (author == null) {
						author = getString(R.string.apk_info_activity_0010);
					}

					title = cloudRecord.getUpdateTime();

					if (title != null) {
						titleView.setText(title);
						authorView.setText(getString(R.string.apk_info_activity_02b6,
								author));
						commentPreviewLayout.setVisibility(View.VISIBLE);
					}
				}

				ratingText = cloudRecord.getRemark();
				commentCount = cloudRecord.getSource();
				commentNum = cloudRecord.getHash();
				serverId = cloudRecord.getExtra();

				// A threat-name field of "0" means the user has already rated; the explanation
				// field then holds that rating, and both rating flags flip.
				if ("0".equals(cloudRecord.getThreatName())) {
					hasNoRating = false;
					ratedByUser = true;
					userRating = cloudRecord.getExplanation();
				} else {
					ratedByUser = false;
					hasNoRating = true;
				}

				// An empty or null count becomes "0", and a non-numeric one leaves n at 0 after
				// the parse error is printed.
				if (TextUtils.isEmpty(commentCount)) {
					commentCount = "0";
				}

				int n = 0;

				try {
					n = Integer.parseInt(commentCount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (n < 5000 && n >= 0) {
					commentCountText.setText(" "
							+ getString(R.string.apk_info_activity_016a, n));
				} else {
					commentCountText.setText(" "
							+ getString(R.string.apk_info_activity_016b));
				}

				descriptionText.setText(description);

				// Descriptions under 40 characters, or none at all, hide the expand toggle and
				// take full height, so only longer ones can be collapsed.
				if (description != null) {
					if (description.length() < 40) {
						expandToggle.setVisibility(View.GONE);
						descriptionText.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.FILL_PARENT));
					}
				} else {
					expandToggle.setVisibility(View.GONE);
					descriptionText.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							android.view.ViewGroup.LayoutParams.FILL_PARENT));
				}

				// A category from the record replaces the default; an empty one hides the tag but
				// keeps its space in the layout.
				if (!TextUtils.isEmpty(category)) {
					tagView.setVisibility(View.VISIBLE);
					tagView.setText(getString(R.string.apk_info_activity_0177, category));
				} else {
					tagView.setVisibility(View.INVISIBLE);
				}

				// -65536 is the value of Color.RED, used for type code "10".
				if ("10".equals(cloudRecord.getTypeCode())) {
					tagView.setTextColor(-65536);
				}

				// A remark that does not parse throws into the outer catch, so comments then keep
				// their earlier value.
				ratingBar.setRating(Float.parseFloat(ratingText));
				comments = cloudRecord.getChildren();
			} else {
				// With no record the toggle is hidden and the description simply wraps.
				expandToggle.setVisibility(View.GONE);
				descriptionText.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
		}

		if (cloudRecord != null) {
			// Type code "20" restyles the uninstall button. This also runs when the try above
			// threw after cloudRecord was assigned.
			if (cloudRecord.getTypeCode() != null
					&& cloudRecord.getTypeCode().equals("20")) {
				uninstallButton
						.setBackgroundResource(R.drawable.apk_info_activity_003d);
				uninstallButton.setTextColor(getResources().getColor(
						R.color.apk_info_activity_0016));
			}
		}

		updateCommentPreview();
	}

	/**
	 * Shows at most the first three comments and sizes the list at 92 pixels per row, e.g. five
	 * comments give three rows and a height of 276. A null list hides the preview, and an empty
	 * one gives a zero-height list.
	 */
	private void updateCommentPreview() {
		if (this.comments != null) {
            int limit = 3;
			int numComments = comments.size();
			if (numComments <=3) {
				limit = numComments;
			}

			List limitedComments = comments.subList(0, limit);
			commentPreviewList.setAdapter(new CommentListAdapter(this,
					limitedComments, false));
			commentPreviewList
					.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							92 * limitedComments.size()));
		} else {
			commentPreviewList.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the report screen only when a network is connected, passing the package ids and
	 * logging event 2703; when offline it only shows a toast.
	 */
	final void openReport() {
		if (!SystemUtil.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.main_page_004c),Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ReportApkActivity.class);
			intent.putExtra("package_name", packageName);
			intent.putExtra("apk_name", apkName);
			intent.putExtra("apk_version", versionName);
			intent.putExtra("apk_serverId", serverId);
			startActivity(intent);
			AvLogWriter.writeLog(EventCodes.EVENT_2703,packageName);
		}
	}

	/**
	 * Passes the same extras as the report screen plus commentNum, which CommentListActivity uses
	 * to work out its page count.
	 */
	final void openComments() {
		Intent intent = new Intent();
		intent.setClass(ApkInfoActivity.this, CommentListActivity.class);
		intent.putExtra("package_name", packageName);
		intent.putExtra("apk_name", apkName);
		intent.putExtra("apk_version", versionName);
		intent.putExtra("apk_serverId", serverId);
		intent.putExtra("apk_commentNum", commentNum);
		startActivity(intent);
	}

	/**
	 * Each dismiss has its own try because either dialog may never have been shown, and the first
	 * failure must not skip the second.
	 */
	final void dismissDialogs() {
		try {
			dismissDialog(3);
		} catch (Exception e) {
		}
		try {
			dismissDialog(5);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater factory;
		switch (id) {
		case 2:
			factory = getLayoutInflater();
			final View rateView = factory.inflate(R.layout.apk_info_activity_00ab, null);
			final RatingBar ratingBar = (RatingBar) rateView
					.findViewById(R.id.rating);
			final TextView ratingLabel = (TextView) rateView
					.findViewById(R.id.rating_label);
			// The default is three stars. An earlier user rating replaces it and picks the label
			// by range, e.g. 3.5 falls in (3, 4] and gets the fourth label.
			ratingBar.setRating(3);
			ratingLabel.setText(R.string.apk_info_activity_0164);
			if (hasNoRating) {

			} else {
				// hasNoRating becomes false only in loadDetails, in the same step that sets
				// userRating from the record.
				Float f = Float.parseFloat(userRating);
				ratingBar.setRating(f);

				if (f <= 1) {
					ratingLabel.setText(R.string.apk_info_activity_0166);
				} else if (f <= 2) {
					ratingLabel.setText(R.string.apk_info_activity_0165);
				} else if (f <= 3) {
					ratingLabel.setText(R.string.apk_info_activity_0164);
				} else if (f <= 4) {
					ratingLabel.setText(R.string.apk_info_activity_0163);
				} else if (f <= 5) {
					ratingLabel.setText(R.string.apk_info_activity_0162);
				}
			}
			ratingBar
					.setOnRatingBarChangeListener(new ApkInfoRatingChangeListener(
							this, ratingBar, ratingLabel));
			dialog = DialogHelper
					.createBuilder(this)
					.setTitle(R.string.apk_info_activity_0161)
					.setView(rateView)
					.setPositiveButton(R.string.apk_info_activity_013d,
							new ApkInfoRatingClickListener(this, ratingBar))
					.setNegativeButton(R.string.apk_info_activity_013e,
							new ApkInfoDismissClickListener(this)).create();

			break;
		case 1:
			factory = getLayoutInflater();
			final View reportView = factory.inflate(R.layout.apk_info_activity_00aa, null);
			final EditText editText = (EditText) reportView
					.findViewById(R.id.comment);
			editText.setText(null);
			dialog = DialogHelper
					.createBuilder(this)
					.setTitle(R.string.apk_info_activity_0167)
					.setView(reportView)
					.setPositiveButton(R.string.apk_info_activity_013d,
							new ApkInfoCommentClickListener(this, editText))
					.setNegativeButton(R.string.apk_info_activity_013e,
							new ApkInfoCloseClickListener(this)).create();

			break;
		case 3:
			ProgressDialog waitDialog = new ProgressDialog(this);
			dialog = waitDialog;
			waitDialog.setTitle(getString(R.string.cloud_monitor_virus_tip_0000));
			waitDialog.setMessage(getString(R.string.apk_info_activity_028e));
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setCancelable(true);
			waitDialog.setOnCancelListener(new ApkInfoBackCancelListener(this));
			waitDialog.show();
			break;
		case 4:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.apk_info_activity_0103));
			progressDialog.show();
			break;
		case 5:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new ApkInfoDialogCancelListener(
					this));
			progressDialog.setMessage(getString(R.string.apk_info_activity_025d));
			progressDialog.show();
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			final EditText editView = (EditText) dialog
					.findViewById(R.id.comment);
			editView.setText(null);
			break;
		case 2:
		}
	}

	/**
	 * A path under this app's files directory that loadDetails passes to readCertBytes together
	 * with the APK path.
	 */
	public String certPath() {
		final String certPath = this.getFilesDir() + "/xml/" + "META-INF"
				+ "/CERT.RSA";
		return certPath;
	}

	/**
	 * The message data must hold "PackageStats" and "UpdateView". The shown total adds cache, code
	 * and data sizes, e.g. 1 MB + 4 MB + 2 MB is formatted as about 7 MB.
	 */
	protected void updateCacheSize(Message msg) {
		PackageStats pStats = (PackageStats) msg.getData().getParcelable(
				"PackageStats");
		CacheInfoView cv = (CacheInfoView) msg.getData().getSerializable(
				"UpdateView");

		long size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;

		if (cv != null) {
			cv.setText(getString(R.string.apk_info_activity_015f,
					Formatter.formatFileSize(this, size)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which installs the window
		// content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.apk_info_activity_001c);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((TextView)findViewById(R.id.title)).setText(R.string.apk_info_activity_015e);
		this.cloudClient = new CloudDataStore(this.getApplicationContext());
		this.comments = new ArrayList();
		packageManager = getPackageManager();
		// The extras must be present, because package_name drives every lookup below.
		Bundle bundle = getIntent().getExtras();
		this.packageName = bundle.getString("package_name");
		this.apkName = bundle.getString("apk_name");
		this.hideUninstallButton = bundle.getBoolean("hide_uninst_btn", false);
		bindViews();

		// If the package is missing, the icon, name and version views stay empty and versionCode
		// stays null; onResume then finishes the activity.
		try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(
					packageName, 0);
			this.appIcon = pkgInfo.applicationInfo
					.loadIcon(getPackageManager());
			versionName = pkgInfo.versionName;
			// A null versionName becomes empty, so the version text and the cloud lookups get a
			// string.
			if(versionName==null){
				versionName = "";
			}
			versionCode = ""+ pkgInfo.versionCode; 
			iconView.setImageDrawable(appIcon);
			nameView.setText(apkName);
			versionView
					.setText(getResources()
							.getString(R.string.apk_info_activity_017d,versionName));
		} catch (PackageManager.NameNotFoundException e) {

		}

		LinearLayout permissionLayout = (LinearLayout) findViewById(R.id.permission_layout);
		// The permission section is shown only when the package declares at least one permission.
		// AppSecurityPermissions(Context, String) is gone on SDK 35, so the requested permissions
		// are read from the package and each gets the framework's permission item view.
		String[] permissions = null;
		try {
			permissions = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (permissions != null && permissions.length > 0) {
			permissionLayout.setVisibility(View.VISIBLE);
			LinearLayout permissionSection = (LinearLayout) permissionLayout
					.findViewById(R.id.permission_section);
			for (String permission : permissions) {
				// A permission that cannot be resolved keeps its raw name and counts as not
				// dangerous.
				CharSequence label = permission;
				boolean dangerous = false;
				try {
					PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
					label = info.loadLabel(packageManager);
					// getProtection returns only the base protection level, so extra flags do not
					// prevent a match with PROTECTION_DANGEROUS.
					dangerous = info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
				} catch (PackageManager.NameNotFoundException e) {
				}
				permissionSection.addView(AppSecurityPermissions.getPermissionItemView(this, null, label, dangerous));
			}
		} else {
			permissionLayout.setVisibility(View.GONE);
		}

		// Runs last because it needs the bound views and the version fields set above.
		loadDetails();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.cloudClient != null) {
			// The field is set to null after release, so later code can check it instead of using
			// a released store.
			this.cloudClient.release();
			this.cloudClient = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// getPackageSizeInfo is a hidden API, so it is called through reflection
		try {
			Method method = packageManager.getClass().getMethod(
					"getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });
			// The sizes come back later through StatsObserver, which is handed cacheInfoView to
			// update.
			method.invoke(packageManager, new Object[] { packageName,
					new StatsObserver(this, cacheInfoView) });
		} catch (Exception e) {
			e.printStackTrace();
		}

		iconView.requestFocus();
		iconView.setFocusableInTouchMode(true);

		// Checks the package again on every resume, so a package uninstalled in the meantime
		// closes this screen.
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			this.finish();
		}

		// Rated packages get the resource color on the rate button, and all others get gray.
		int color = ratedByUser ? getResources().getColor(R.color.apk_info_activity_0015)
				: Color.GRAY;
		rateButton.setTextColor(color);
		updateExpandToggle();
	}
}
