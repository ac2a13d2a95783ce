/*
 * Dialog-style activity that reads a title, an HTML message, a notification id and a dialog type
 * from its intent. From these it shows one of three AlertDialogs: a single OK button, an
 * upgrade/ignore pair, or an activate now/later pair. Each dialog renders the message in a WebView
 * with black text on white. Each passes the notification id to separate listener classes for its
 * buttons and for cancel, so the closing behaviour lives in those listeners. openMarketPage opens
 * the app's store page and falls back to a web URL from resources.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.DialogHelper;

/*
 * Dialog style activity.
 */
public class DialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int notificationId;
		int dialogType;
		String dialogTitle;
		String dialogMessage;
		Intent intent = getIntent();
		dialogTitle = intent.getStringExtra("dialogtitle");
		dialogMessage = intent.getStringExtra("dialogmessage");
		// 0 is the notification id when the extra is absent, and codeZero is the dialog type,
		// which selects the plain OK dialog.
		notificationId = intent
				.getIntExtra("notificationID", 0);
		dialogType = intent.getIntExtra("dialogType",
				AppConfig.codeZero);
		// A null or empty title falls back to the default dialog title string; the message gets no
		// such fallback.
		if (dialogTitle == null || dialogTitle.length() == 0) {
			dialogTitle = getString(R.string.dialog_default_title);
		}
		// Types other than codeZero, codeOne and codeTwo show no dialog and do not finish the
		// activity.
		if (dialogType == AppConfig.codeZero) {
			showOkDialog(dialogTitle, dialogMessage, notificationId);
		} else if (dialogType == AppConfig.codeOne) {
			showOkCancelDialog(dialogTitle, dialogMessage, notificationId);
		} else if (dialogType == AppConfig.codeTwo) {
			showYesNoDialog(dialogTitle, dialogMessage, notificationId);
		}
	}

	private void showYesNoDialog(String dialogTitle, String dialogMessage,
			final int notificationId) {
		// The message is inserted into the div as raw HTML, so any markup in it is rendered rather
		// than shown as text.
		WebView view = new WebView(getApplicationContext());
		view.getSettings().setDefaultTextEncodingName("utf-8");
		view.setBackgroundColor(Color.WHITE);
		view.loadDataWithBaseURL(null,
				String.format("<div style=\"color: #000000\">%s</div>",
						dialogMessage), "text/html", "utf-8", null);

		AlertDialog.Builder builder = DialogHelper.createBuilder(DialogActivity.this);
		builder.setTitle(dialogTitle);
		builder.setView(view);
		// Activate now goes to MemberSubscribeListener; Activate later and cancel use their own
		// listeners, each given the same notification id.
		builder.setPositiveButton(R.string.Activate_now,
				new MemberSubscribeListener(DialogActivity.this, notificationId));

		builder.setNegativeButton(getString(R.string.Activate_later),
				new DialogClickListener(this, notificationId));
		builder.setOnCancelListener(new DialogCancelListener(this,
				notificationId));
		builder.show();
	}

	private void showOkCancelDialog(String dialogTitle, String dialogMessage,
			final int notificationId) {
		WebView view = new WebView(getApplicationContext());
		view.getSettings().setDefaultTextEncodingName("utf-8");
		view.setBackgroundColor(Color.WHITE);
		view.loadDataWithBaseURL(null,
				String.format("<div style=\"color: #000000\">%s</div>",
						dialogMessage), "text/html", "utf-8", null);

		AlertDialog.Builder builder = DialogHelper.createBuilder(DialogActivity.this);
		builder.setTitle(dialogTitle);
		builder.setView(view);
		// Upgrade now goes to DialogConfirmListener, Ignore to DialogDismissListener and cancel to
		// DialogCancelFinishListener.
		builder.setPositiveButton(R.string.Upgrade_now,
				new DialogConfirmListener(this, notificationId));

		builder.setNegativeButton(getString(R.string.Ignore),
				new DialogDismissListener(this, notificationId));
		builder.setOnCancelListener(new DialogCancelFinishListener(this,
				notificationId));
		builder.show();
	}
	
	private void showOkDialog(String dialogTitle, String dialogMessage,
			final int notificationId) {
		WebView view = new WebView(getApplicationContext());
		view.getSettings().setDefaultTextEncodingName("utf-8");
		view.setBackgroundColor(Color.WHITE);
		view.loadDataWithBaseURL(null,
				String.format("<div style=\"color: #000000\">%s</div>",
						dialogMessage), "text/html", "utf-8", null);
		AlertDialog.Builder builder = DialogHelper.createBuilder(DialogActivity.this);
		builder.setTitle(dialogTitle);
		builder.setView(view);
		// Only a positive button is set, and cancelling is handled by DialogCancelListener2.
		builder.setPositiveButton(R.string.Button_OK,
				new DialogCloseListener(this, notificationId));
		builder.setOnCancelListener(new DialogCancelListener2(this,
				notificationId));
		builder.show();
	}

	final void openMarketPage() {
		// Tries the market: scheme first; if starting that intent throws, for example because no
		// app handles it, it opens the dialog_google_url web address instead.
		try {
			Uri uri = Uri.parse("market://details?id=com.melrelix.shield");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Uri uri = Uri.parse(getString(R.string.dialog_google_url));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			e.printStackTrace();
		}
	}
}
