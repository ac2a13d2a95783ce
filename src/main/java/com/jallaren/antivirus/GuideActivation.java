/*
 * Activation screen where the user enters a card number. onCreate uses
 * CommonUtils.getVipPaymentUrl to decide whether card activation is offered. It also prefills the
 * input from the CardNumber extra and wires the skip, help, activate and normal-user views to
 * listener classes. submitActivation checks the network and a non-empty card, then either sends
 * the card through AppLauncher or forwards it to Guide. onResume moves on to SlidePanel once the
 * user is a member.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class GuideActivation extends Activity implements TextWatcher {
	public static Activity instance = null;

	Context context;

	private TextView skipView;

	private EditText cardNumberInput;
	/**
	 * True when a VIP payment URL exists; it hides the skip view and makes submit send the card
	 * instead of opening Guide.
	 */
	private boolean hasCardNumber;
	private TextView helpView;
	private Button activateButton;

	/**
	 * All three TextWatcher callbacks are empty, so typing triggers nothing and the activate
	 * button stays enabled whatever the input.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	final void closeActivity() {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activation);
		context = getApplicationContext();
		instance = this;

		String cardUrl = CommonUtils.getVipPaymentUrl(context);
		if (!TextUtils.isEmpty(cardUrl)) {
			hasCardNumber = true;
		} else {
			hasCardNumber = false;
		}

		TextView titleView = (TextView) findViewById(R.id.xmlTitle);
		titleView.setText(R.string.guide_activation_title);

		skipView = (TextView) findViewById(R.id.guide_skip);
		helpView = (TextView) findViewById(R.id.guide_help);

		cardNumberInput = (EditText) findViewById(R.id.guide_activation_input);
		cardNumberInput.addTextChangedListener(this);
		// getStringExtra gives null when the extra is absent, and setText(null) leaves the field
		// empty.
		if (getIntent() != null) {
			cardNumberInput.setText(getIntent().getStringExtra("CardNumber"));
		}

		if (hasCardNumber) {
			skipView.setVisibility(View.GONE);
		}
		skipView.setOnClickListener(new GuideNextClickListener(this));
		helpView.setOnClickListener(new GuideUrlClickListener(this));

		activateButton = (Button) findViewById(R.id.guide_activate_button);
		activateButton.setEnabled(true);
		activateButton.setTextColor(Color.WHITE);
		activateButton.setOnClickListener(new GuideSubmitClickListener(this));
		findViewById(R.id.guide_normal_user).setOnClickListener(new GuideCloseClickListener(this));
	}

	final void submitActivation() {
		// Trimmed, so input made only of spaces counts as empty and shows the validation hint.
		String card = cardNumberInput.getText().toString().trim();
		if (SystemUtil.isNetworkConnected(context)) {
			if (!TextUtils.isEmpty(card)) {
				if (hasCardNumber) {
					if (!TextUtils.isEmpty(card)) {
						AppLauncher.sendCard(context, false, card);
					} else {
						Toast.makeText(context,
								getString(R.string.validation_code_hint),
								Toast.LENGTH_LONG).show();
					}
					// Event 1801 is reported and logged every time the payment-URL branch runs.
					EventCodes.reportEvent(EventCodes.EVENT_1801);
					AvLogWriter.writeLog(EventCodes.EVENT_1801);
				} else {
					// Without a payment URL, the card is passed to Guide as CardNumber and this
					// screen closes.
					startActivity(new Intent(GuideActivation.this, Guide.class)
							.putExtra("CardNumber", card));
					finish();
				}
			} else {
				Toast.makeText(GuideActivation.this,
						getString(R.string.validation_code_hint),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					getString(R.string.message_network_down),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume, so once membership becomes active the user is moved to
		// SlidePanel and this screen closes.
		if (UserInfoHelper.isMember(context)) {
			startActivity(new Intent(context, SlidePanel.class));
			finish();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
