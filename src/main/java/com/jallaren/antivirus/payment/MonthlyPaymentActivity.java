/*
 * Builds a portrait confirmation screen from the ProtocolResponse returned by
 * ProtocolRequest.getSharedState. Optional HTML goes into a WebView, and each KeyValue item
 * becomes a clickable card with one or two centred lines. The confirm button is shown only when
 * the service list is non-empty. Unless the secretcall extra is set, a table follows with a header
 * row, one row per ServerInfo on alternating backgrounds, and a closing divider. Options from the
 * launch intent are kept in fields, and both click listeners are given this activity.
 */
package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.KeyValue;
import com.jallaren.antivirus.appprotocol.ProtocolRequest;
import com.jallaren.antivirus.appprotocol.ProtocolResponse;
import com.jallaren.antivirus.appprotocol.ServerInfo;
import com.jallaren.antivirus.common.DialogHelper;

import java.util.List;

public class MonthlyPaymentActivity extends Activity {

	/**
	 * Holds the most recently created instance; it is set in onCreate.
	 */
	public static Activity activeInstance = null;
	/**
	 * Filled from shared state in onCreate and released in onDestroy.
	 */
	ProtocolResponse paymentInfo;
	/**
	 * Package-visible like clientScene and needFinish; all are read from intent extras in
	 * onCreate, where missing values default to 0 or false.
	 */
	int nextCmdYes = 0;
	private int nextCmdNo = 0;
	/**
	 * When true, the server table under R.id.rooter is not built.
	 */
	private boolean secretCall = false;
	int clientScene = 0;
	boolean needFinish = false;

	private LinearLayout itemContainer;
	private Button confirmButton;

	/**
	 * One listener is created with the activity and attached to the confirm button only when
	 * serviceList is non-empty.
	 */
	private View.OnClickListener buttonClickListener = new MonthlyFreeStrategyClickListener(
			this);

	/**
	 * Builds the header row; its column widths match the rows addItemRow builds beneath it.
	 */
	private void addInfoRow(final LinearLayout rootLayout,
							final String distributorInfo, final String paymentMethod,
							final String conditionInfo) {
		final LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setBackgroundResource(R.drawable.coolpad_list_background_0);
		layout.setPadding(0, 0, 0, 0);
		rootLayout.addView(layout);

		float width = getResources().getDisplayMetrics().widthPixels - 20;

		// Worked example for a 720 px screen: width is 700, the blank first column is 456 px,
		// last_size is 225, condition gets 116 px and method gets 108 px, with two 2 px
		// separators.
		int last_size = (int) (width * 0.35 - 20);

		TextView textView = new TextView(getApplicationContext());
		textView.setText(" ");
		textView.setTextColor(R.color.coolpad_white);
		textView.setTextAppearance(this, R.style.TextStyle1Line);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (width * 0.65 + 1), LayoutParams.FILL_PARENT);
		textView.setLayoutParams(params);

		ImageView vline = new ImageView(getApplicationContext());
		vline.setBackgroundResource(R.drawable.coolpad_h_bg);
		params = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
		vline.setLayoutParams(params);

		TextView methodView = new TextView(getApplicationContext());
		if (!TextUtils.isEmpty(paymentMethod)) {
			methodView.setText(paymentMethod);
		}
		methodView.setTextColor(R.color.coolpad_white);
		methodView.setTextAppearance(this, R.style.TextMultiStyle1Line);
		methodView.setGravity(Gravity.CENTER);

		params = new LinearLayout.LayoutParams(last_size / 2 - 4,
				LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		methodView.setLayoutParams(params);

		ImageView secondLine = new ImageView(getApplicationContext());
		secondLine.setBackgroundResource(R.drawable.coolpad_h_bg);
		params = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
		secondLine.setLayoutParams(params);

		TextView conditionView = new TextView(getApplicationContext());
		if (!TextUtils.isEmpty(conditionInfo)) {
			conditionView.setText(conditionInfo);
		}
		conditionView.setTextColor(R.color.coolpad_white);
		conditionView.setTextAppearance(this, R.style.TextMultiStyle1Line);
		conditionView.setGravity(Gravity.CENTER);
		params = new LinearLayout.LayoutParams(last_size / 2 + 4,
				LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		conditionView.setLayoutParams(params);

		// Views are added in a different order from how they were built, so the condition column
		// sits before the method column.
		layout.addView(textView);
		layout.addView(vline);
		layout.addView(conditionView);
		layout.addView(secondLine);
		layout.addView(methodView);
	}

	/**
	 * Builds one table row with a 1 px edge on each side: content, a weighted cell for noticeInfo,
	 * then a fixed cell for buyMethod.
	 */
	private void addItemRow(final LinearLayout rootLayout,
							final String content, final String buyMethod,
							final String noticeInfo, final boolean color) {
		// Alternating rows use translucent white when color is true (alpha 38) and translucent
		// grey when it is false (alpha 51).
		int bgColor = color ? Color.argb(38, 255, 255, 255) : Color.argb(51, 180, 180,
				180);
		final LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setBackgroundColor(bgColor);
		rootLayout.addView(layout);
		layout.setPadding(0, 0, 0, 0);

		float width = getResources().getDisplayMetrics().widthPixels - 20;

		int last_size = (int) (width * 0.35 - 20);

		ImageView vline = new ImageView(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,
				LayoutParams.FILL_PARENT);
		vline.setBackgroundColor(Color.rgb(240, 233, 181));
		vline.setLayoutParams(params);

		TextView textView = new TextView(getApplicationContext());
		if (!TextUtils.isEmpty(content)) {
			textView.setText(content);
		}
		textView.setTextColor(R.color.coolpad_white);
		textView.setTextAppearance(this, R.style.TextStyle1Line);
		textView.setPadding(15, 2, 0, 2);
		// Two pixels narrower than the header's first column, since the 1 px edge line and this
		// width together take the header's 2 px difference.
		params = new LinearLayout.LayoutParams((int) (width * 0.65 - 1),
				LayoutParams.FILL_PARENT);
		textView.setLayoutParams(params);

		ImageView middleLine = new ImageView(getApplicationContext());
		params = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
		middleLine.setBackgroundColor(Color.WHITE);
		middleLine.setLayoutParams(params);

		LinearLayout layoutLeft = new LinearLayout(getApplicationContext());
		layoutLeft.setGravity(Gravity.CENTER);
		// An empty value, or "N" in any case, gets a blank image; any other value shows the
		// check-mark drawable.
		if (TextUtils.isEmpty(buyMethod) || buyMethod.equalsIgnoreCase("N")) {
			ImageView iew = new ImageView(getApplicationContext());
			layoutLeft.addView(iew);
		} else {
			ImageView iew = new ImageView(getApplicationContext());
			layoutLeft.addView(iew);
			iew.setImageResource(R.drawable.coolpad_ok);
		}
		params = new LinearLayout.LayoutParams(last_size / 2,
				LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		layoutLeft.setLayoutParams(params);

		ImageView separatorLine = new ImageView(getApplicationContext());
		params = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
		separatorLine.setBackgroundColor(Color.WHITE);
		separatorLine.setLayoutParams(params);

		LinearLayout layoutRight = new LinearLayout(getApplicationContext());
		layoutRight.setGravity(Gravity.CENTER);
		if (TextUtils.isEmpty(noticeInfo) || noticeInfo.equalsIgnoreCase("N")) {
			ImageView iew = new ImageView(getApplicationContext());
			layoutLeft.addView(iew);
		} else {
			ImageView iew = new ImageView(getApplicationContext());
			layoutRight.addView(iew);
			iew.setImageResource(R.drawable.coolpad_ok);
		}
		// Weight 1 lets this cell take the width left over after the fixed-width columns.
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		layoutRight.setLayoutParams(params);

		ImageView endLine = new ImageView(getApplicationContext());
		params = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
		endLine.setBackgroundColor(Color.rgb(240, 233, 181));
		endLine.setLayoutParams(params);
		// In the added order, the noticeInfo cell sits under the header's condition column and the
		// buyMethod cell under its method column.
		layout.addView(vline);
		layout.addView(textView);
		layout.addView(middleLine);
		layout.addView(layoutRight);
		layout.addView(separatorLine);
		layout.addView(layoutLeft);
		layout.addView(endLine);
	}

	/**
	 * Adds a full-width strip 2 px high below the table.
	 */
	private void addDivider(final LinearLayout rootLayout) {
		ImageView vline = new ImageView(getApplicationContext());
		vline.setBackgroundResource(R.drawable.coolpad_list_background_0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = 2;
		vline.setLayoutParams(params);
		rootLayout.addView(vline);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm);
		View layout = (View) findViewById(R.id.ceNeedInfo);
		layout.setPadding(0, 10, 0, 0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Screen width minus 20 px is the base for the button, card and table widths.
		int layout_width = getResources().getDisplayMetrics().widthPixels - 20;
		MonthlyPaymentActivity.activeInstance = this;

		final Intent extras = getIntent();
		nextCmdYes = extras.getIntExtra("nextcmdyes", 0);
		nextCmdNo = extras.getIntExtra("nextcmdno", 0);
		secretCall = extras.getBooleanExtra("secretcall", false);
		clientScene = extras.getIntExtra("clientScene", 0);
		needFinish = extras.getBooleanExtra("isneedfinish", false);

		confirmButton = (Button) this.findViewById(R.id.confirm_ok);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layout_width - 30, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		confirmButton.setLayoutParams(params);

		WebView webView = (WebView) findViewById(R.id.webscan);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(0);
		LayoutParams params0 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params0.setMargins(0, 10, 0, 0);
		webView.setLayoutParams(params0);
		webView.getSettings().setBuiltInZoomControls(true);

		itemContainer = (LinearLayout) findViewById(R.id.installed_app);
		itemContainer.setPadding(0, 30, 0, 0);
		// One LayoutParams object is shared by every item card: screen width minus 50 px, with a
		// 30 px bottom margin.
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				layout_width - 30, LayoutParams.WRAP_CONTENT);
		itemParam.setMargins(0, 0, 0, 30);

		paymentInfo = ProtocolRequest.getSharedState();
		ImageView imageView = (ImageView) findViewById(R.id.consentImage);
		// The consent image is hidden when the shared state is not enabled.
		if (!paymentInfo.enabled) {
			imageView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(paymentInfo.category)) {
			webView.loadDataWithBaseURL(null, paymentInfo.category,
					"text/html", "utf-8", null);
		}
		// If both category and createTime are non-empty, this second load replaces the page loaded
		// from category.
		if (!TextUtils.isEmpty(paymentInfo.createTime)) {
			webView.loadDataWithBaseURL(null, paymentInfo.createTime,
					"text/html", "utf-8", null);
		}

		List<KeyValue> itemList = paymentInfo.adwareList;

		if (itemList != null) {
			for (KeyValue app : itemList) {
				LinearLayout layout_ = new LinearLayout(getApplicationContext());
				layout_.setBackgroundResource(R.drawable.coolpad_contact_bg);
				layout_.setGravity(Gravity.CENTER);
				layout_.setOrientation(LinearLayout.VERTICAL);

				// String.split drops trailing empty strings, so "Plan\n" gives one line while
				// "\nPlan" gives "" and "Plan".
				String[] valueList = app.value.split("\\n");

				// 显示第一行
				TextView textView_ = new TextView(getApplicationContext());
				textView_.setText(valueList[0]);

				textView_.setTextColor(getResources().getColor(R.color.coolpad_appitem_title));
				textView_.setTextAppearance(this, R.style.TextStyle1Line);
				textView_.setTextSize(18);
				textView_.setGravity(Gravity.CENTER);
				textView_.setPadding(0, 0, 0, 0);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textView_.setLayoutParams(params2);
				layout_.addView(textView_, params2);

				// 显示第二行
				if (valueList.length == 2) {
					// A second line is shown only when the value splits into exactly two lines; a
					// value with three or more lines shows only its first line.
					textView_ = new TextView(getApplicationContext());
					textView_.setText(valueList[1]);
					textView_.setGravity(Gravity.CENTER);
					textView_.setTextColor(getResources().getColor(R.color.coolpad_appitem_title));

					// 如果第一行为空则为第二行正常显示 (没有第一行)
					if (valueList[0].trim().equals("")) {

						// With a blank first line, e.g. "\nPlan", the second line takes the 18 sp
						// title style; otherwise, e.g. "Plan\n30 days", it is shown at 14 sp in
						// the small style.
						textView_.setTextAppearance(this, R.style.TextStyle1Line);
						textView_.setTextSize(18);

					}
					// 有第一行,第二行显示不同内容.
					else {
						textView_.setTextAppearance(this, R.style.TextSmallStyle);
						textView_.setTextSize(14);
					}

					params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					textView_.setLayoutParams(params2);
					layout_.addView(textView_, params2);
				}

				// 每项记录的内容
				layout_.setOnClickListener(new MonthlyPaymentClickListener(
						this, app));
				// Each card gets its own listener bound to its KeyValue item.
				itemContainer.addView(layout_, itemParam);
			}
		}
		if (null != paymentInfo.serviceList
				&& paymentInfo.serviceList.size() > 0) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setOnClickListener(buttonClickListener);
		}

		if (!secretCall) {
			if (paymentInfo.receiverList != null
					&& paymentInfo.receiverList.size() > 0) {

				LinearLayout layout2 = (LinearLayout) findViewById(R.id.rooter);

				// The header receives mimeType as the method text and checksum as the condition
				// text.
				addInfoRow(layout2, null, paymentInfo.mimeType,
						paymentInfo.checksum);

				boolean color = true;
				List<ServerInfo> receiverList = paymentInfo.receiverList;

				for (ServerInfo server : receiverList) {
					// Each ServerInfo fills a row with token as content, port as the notice cell
					// and host as the buy cell; color flips after each row.
					addItemRow(layout2, server.token, server.host,
							server.port, color);
					color = !color;
				}

				addDivider(layout2);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		AlertDialog.Builder builder = DialogHelper.createBuilder(this);

		switch (id) {
			// Only this id builds a dialog, and its message is the string with that same id; every
			// other id goes to the default handling.
			case R.string.confirm_dialog_title:

				builder.setTitle(R.string.dialog_info);
				builder.setMessage(id);
				builder.setPositiveButton(R.string.confirm_yes, null);

				dialog = builder.create();

				break;

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are released so the views and shared response are not kept after destruction.
		this.confirmButton = null;
		this.itemContainer = null;
		this.paymentInfo = null;
	}

}
