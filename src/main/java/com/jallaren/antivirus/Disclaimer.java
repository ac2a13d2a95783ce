/*
 * Terms-of-use screen together with static helpers for home-screen shortcuts and asset copying.
 * onCreate shows the terms page in a WebView and wires the agree and decline buttons to
 * DisclaimerAgreeListener and DisclaimerCloseListener; onDestroy destroys that WebView. The
 * shortcut helpers build a launcher intent for AntiVirusSplash or ShortCutActivity and broadcast
 * the launcher's install or uninstall action. The install helpers store the shortcut name in
 * AppPrefs and the uninstall helpers read a name back from AppPrefs, so a removal can use the
 * label given when the shortcut was added. copyFile2Dest copies a named asset into the app's files
 * directory.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.common.ShellUtils;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Disclaimer extends Activity {

	private static final String ASSERTS_COMMON_PHONENUMBERS_FILE = "CommonPhoneNumbers.xml";
	private static final String ASSERTS_F_BuyURL_FILE = "FBuyUrls.xml";
	private static final String ASSERTS_F_BuyURL_FILE_CN = "FBuyUrls_cn.xml";
	private static final String ASSERTS_F_URL_FILE = "Furls.xml";
	private static final String ASSERTS_F_SOFTWARE_FILE = "FSoftwarelib.xml";

	private static final String ASSERTS_P_SOFTWARE_FILE = "PSoftwarelib.xml";

	private static final String ASSERTS_BUSYBOX_NAME = "busybox";

	/**
	 * Launcher broadcast action for adding a shortcut; the delete helpers use the matching
	 * UNINSTALL_SHORTCUT action.
	 */
	private static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Null until showRight runs and again after onDestroy.
	 */
	private WebView mWebView;

	final void copyFile2Dest(String filename) {
		try {
			// An existing copy is deleted first, so each call replaces the file with the current
			// asset contents.
			String destPath = getFilesDir() + "/" + filename;
			File destFile = new File(destPath);
			if (destFile.exists()) {
				destFile.delete();
			}
			InputStream is = getAssets().open(filename);
			OutputStream os = new FileOutputStream(destFile);

			// Copies in 1024-byte chunks until read reports end of stream.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}

			os.flush();
			os.close();
			is.close();

			// Only the busybox asset, matched ignoring case, gets mode 755 (owner
			// read/write/execute, others read/execute) so it can be run from the files directory.
			if (filename.equalsIgnoreCase(ASSERTS_BUSYBOX_NAME)) {
				ShellUtils.runAsUser("chmod 755 " + destPath);
			}

		} catch (IOException e) {
			// An IOException at any step is only printed and not rethrown, so callers cannot tell
			// whether the copy succeeded.
			e.printStackTrace();
		}
	}


	public static void createLauncherShortcut(Context ctx) {
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(ctx, R.drawable.icon);

		Intent launchIntent = new Intent(ctx, AntiVirusSplash.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		// NEW_TASK is needed because the shortcut launches the activity from outside the app's
		// task.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Create the shortcut intent
		Intent shortcutIntent = new Intent(INSTALL_SHORTCUT_ACTION);
		// required keys
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				ctx.getString(R.string.app_name));
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

		// Optional keys
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		// Broadcast the shortcut intent
		ctx.sendBroadcast(shortcutIntent);
	
		// Saved after broadcasting so deleteLauncherShortCut can send the same label later.
		AppPrefs.setLauncherShortcutName(ctx, ctx.getString(R.string.app_name));
	}

	public static void createOptimizeShortCut(Context ctx) {
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(ctx, R.drawable.shortcut_icon);
		Intent launchIntent = new Intent(ctx, ShortCutActivity.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Create the shortcut intent
		Intent shortcutIntent = new Intent(INSTALL_SHORTCUT_ACTION);
		// required keys
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				ctx.getString(R.string.Optimize));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		ctx.sendBroadcast(shortcutIntent);
		
		// deleteOptimizeShortCut reads the name back through AppPrefs.getOptimizeShortcutName.
		AppPrefs.setStringPref(ctx, PreferenceKey.optimize_shortcut_name, ctx.getString(R.string.Optimize));
	}

	public static void deleteLauncherShortCut(Context ctx) {
		// Built with the same class, action, category and flags as in createLauncherShortcut so
		// the uninstall request names the same target.
		Intent launchIntent = new Intent(ctx, AntiVirusSplash.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Create the shortcut intent
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// required keys
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				AppPrefs.getLauncherShortcutName(ctx));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		// Broadcast the shortcut intent
		ctx.sendBroadcast(shortcutIntent);
	}

	public static void deleteOptimizeShortCut(Context ctx) {
		// Mirrors the launch intent from createOptimizeShortCut so the uninstall request names the
		// same target.
		Intent launchIntent = new Intent(ctx, ShortCutActivity.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// required keys
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				AppPrefs.getOptimizeShortcutName(ctx));
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		// Broadcast the shortcut intent
		ctx.sendBroadcast(shortcutIntent);
	}

	/**
	 * Sets the terms layout, loads the terms URL from resources, and routes the agree and no
	 * buttons to listeners that receive this activity.
	 */
	private void showRight() {
		setContentView(R.layout.right);
		TextView textWebTitle = (TextView) findViewById(R.id.xmlTitle);
		textWebTitle.setText(R.string.TermsOfUse);
		mWebView = (WebView) findViewById(R.id.right_web_view);
		String urlLink = getString(R.string.termsofuseforchina);
		mWebView.loadUrl(urlLink);
		Button agreeButton = (Button) findViewById(R.id.agree);
		agreeButton.setOnClickListener(new DisclaimerAgreeListener(this));
		Button noButton = (Button) findViewById(R.id.no);
		noButton.setOnClickListener(new DisclaimerCloseListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before showRight, because showRight calls setContentView and window features
		// have to be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showRight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView and drops the reference so the destroyed activity no longer holds
		// it.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
