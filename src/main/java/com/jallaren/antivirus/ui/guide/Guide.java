/*
 * Runs the first-launch guide screen: a two-page slide layout that auto-advances, plus an action
 * button and a status line that follow the download of card information. For users not already
 * known as members, onCreate builds a ProtocolController that reports to GuideMessageHandler,
 * whose messages move the progress bar and call showStatus. showStatus and NextStepClickListener
 * rewire the action button among the next-step, skip and exit listeners. Skip, exit and the back
 * key all end in goToActivation, while the next-step path can open the slide panel instead.
 * SlideTimerTask and SlideTickHandler share autoSlideStarted to pace advanceSlide.
 */
package com.jallaren.antivirus.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.android.OnPageChangeListener;
import com.jallaren.android.SlideLayout;
import com.jallaren.antivirus.GuideActivation;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.ProtocolController;
import com.jallaren.antivirus.appprotocol.SmsRegisterManager;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PreferenceKey;

/* The first page of application */
public class Guide extends Activity implements OnPageChangeListener {

    /**
     * Action button whose click listener showStatus and NextStepClickListener swap depending on
     * how the download ends.
     */
    LinearLayout lLayout_Action;
    TextView text_Status;
    TextView text_Action;
    ProgressBar progress;
    /**
     * Taken from the "CardNumber" intent extra on the download path and passed to GuideActivation
     * when set; it stays null on the member path.
     */
    String cardNumber = null;
    /**
     * Starts true so the first tick, sent right from onCreate, does not advance; SlideTickHandler
     * clears it afterward.
     */
    boolean autoSlideStarted = true;
    
    Context context;
    /**
     * Created only in the non-member branch of onCreate, so each use checks it for null.
     */
    ProtocolController cardProt = null;
      
    /**
     * Step counter for advanceSlide, kept apart from the layout's own page index; after the first
     * call it cycles 1, 2, 1, 2.
     */
    private int currentPage = 0;
    SlideLayout slideLayout = null;
    
 
    
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
	 * Request card information
	 */
	public void requestCardInfo() {
		// Posts code 0 instead of calling startUpdate directly, so the update starts from
		// GuideMessageHandler once the looper reaches the message.
		Message msg = new Message();
		msg.what = 0;
		messageHandler.sendMessage(msg);
	}   

    private  View.OnClickListener nextClickListener = new NextStepClickListener(this);

    View.OnClickListener exitClickListener = new ExitClickListener(this);

    private  View.OnClickListener skipClickListener = new SkipClickListener(this);

    
    /**
     * Display current status
     * @param what
     * @param message
     */  
    public void showStatus(int what, String message){
		// Codes 2 and 3 are failures. Both cancel the protocol and mark SMS registration false,
		// and code 2 also offers cancel with the skip listener. Any other code only shows a
		// non-empty message.
		switch (what) {
		case 3:
		case 2:

			if (cardProt != null) {
				final SmsRegisterManager smsRegisterManager = SmsRegisterManager
						.getInstance(this);
				// Set card status is not success
				smsRegisterManager.setRegistered(false);
				// Cancel update
				cardProt.cancel();
			}

			if (!TextUtils.isEmpty(message)) {
				DebugLog.logDebug("System.out", message);
				text_Status.setText(message);
			} else {
				text_Status.setText(getString(R.string.guide_download_data_fail));
			}
			// For code 3 the label becomes enter, but whatever listener was already set stays in
			// place.
			text_Action.setText(R.string.guide_btn_enter);

			if (2 == what) {

				text_Action.setText(getString(R.string.guide_btn_cancel));

				if (TextUtils.isEmpty(message)) {
					text_Status
							.setText(getString(R.string.guide_dataupdate_load_card_fail));
				} else {
					text_Status.setText(message);
				}
				if (progress != null) {
					progress.setProgress(0);
					progress.setVisibility(View.INVISIBLE);
				}

				lLayout_Action.setOnClickListener(skipClickListener);
			}

			// Members, or users whose card number is set and charged, get the enter label and the
			// next-step listener for either code, overriding the cancel and skip setup above.
			if (UserInfoHelper.isMember(context)
					|| ((!TextUtils.isEmpty(cardNumber)) && CommonUtils
							.isCardChargeSuccess(context))) {
				DebugLog.logDebug("System.out", "进入");
				if (!TextUtils.isEmpty(message)) {
					text_Status.setText(message);
				} else {
					text_Status.setText(getString(R.string.guide_download_data_fail));
				}
				text_Action.setText(getString(R.string.guide_btn_enter));
				lLayout_Action.setOnClickListener(nextClickListener);
			}
			break;
		default:
			// Code 1 and unknown codes land here; a null or empty message leaves the current text.
			if (message != null && message.length() > 0 && text_Status != null) {
				text_Status.setText(message);
			}
		}
    }

	private Handler messageHandler = new GuideMessageHandler(this);
	
	Handler slviewHandler = new SlideTickHandler(this);

	Runnable slviewTimer = new SlideTimerTask(this);

	public void onCreate( Bundle icicle )  {
		super.onCreate(icicle);     
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();

		setContentView(R.layout.guide);


		slideLayout = (SlideLayout)findViewById(R.id.slide); 
		slideLayout.setOnPageChangeListener(this); 

		
		// Sends command 1 to MainService before the views are wired.
		Intent iService = MainService.createCommandIntent(getApplicationContext(), 1);
		startService(iService);

		TextView text_Head = (TextView) findViewById(R.id.guideTitle);
		text_Head.setText(R.string.guide_activation);

		text_Status = (TextView) findViewById(R.id.guide_status_text);
		text_Action = (TextView) findViewById(R.id.guide_action_text);
		lLayout_Action = (LinearLayout) findViewById(R.id.key_action);
		lLayout_Action.setOnClickListener(nextClickListener);

		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setProgress(0);
		AppPrefs2 prefs2 = AppPrefs2.getInstance2(this);
		// A missing uid defaults to "0", which counts as no user, so the download path runs.
		String key = prefs2.mainPrefs.getString(PreferenceKey.uid, "0");
		if (!TextUtils.isEmpty(key) && !key.equalsIgnoreCase("0") && UserInfoHelper.isMember(context)) {
			text_Status.setText(getString(R.string.guide_valid_data));
			text_Action.setText(R.string.guide_btn_enter);
		} else {
			cardProt = new ProtocolController(this, messageHandler);

			if (getIntent() != null) {
				cardNumber  = getIntent().getStringExtra("CardNumber");
				cardProt.setCardNumber(cardNumber);
			}

			try {
				// Any exception from queuing the request is swallowed, leaving the screen in its
				// initial state.
				requestCardInfo();
			} catch (Exception e) {
			}
		}
		// Starts the auto-slide loop: SlideTimerTask runs right away, then reposts itself every 5
		// seconds.
		slviewHandler.post(slviewTimer);
	}
	/**
	 * Non-members are sent to GuideActivation, with the card number when there is one. Members are
	 * sent nowhere new, and in both cases this screen finishes.
	 */
	void goToActivation(){
		if (!UserInfoHelper.isMember(context)) {
			Intent rIntent = new Intent(context,
					GuideActivation.class);
			if (cardNumber != null) {
				rIntent.putExtra("CardNumber", cardNumber);
			}
			startActivity(rIntent);
		}
		finish();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * To Avoid the default button event
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) { // Avoid the default button event
            case KeyEvent.KEYCODE_BACK:
            	// Back is consumed and routed through goToActivation, so the default back handling
            	// never runs.
            	goToActivation();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

	/**
	 * Moves the layout one page, alternating forward and back and clamped to pages 0 and 1.
	 * Tracing from page 0: currentPage 1 gives page 1, currentPage 2 gives page 0, then
	 * currentPage 3 resets to 1 with pageItem forced to 0, which gives page 1 again.
	 */
	void advanceSlide() {
		int pageItem = slideLayout.getCurrentPage();
		currentPage++;
		if (currentPage > 2) {
			currentPage = 1;
			pageItem = 0;
		}

		if (currentPage < 2) {
			pageItem++;
		} else {
			pageItem--;
		}
		if (pageItem < 0) {
			pageItem = 0;
		}
		if (pageItem > 1) {
			pageItem = 1;
		}

		slideLayout.setCurrentPage(pageItem);
	}

	@Override
	public void onPageChanged(int oldScreen, int screen) {
		ImageView imageOne = (ImageView) findViewById(R.id.slide_dot1);
		ImageView imageTwo = (ImageView) findViewById(R.id.slide_dot2);
		// Unchecks the dot of the page left and checks the dot of the page shown; screens other
		// than 0 and 1 change no dot.
		if (oldScreen == 0) {
			imageOne.setImageResource(R.drawable.slide_checkbox_dot_unchecked);
		} else if (oldScreen == 1) {
			imageTwo.setImageResource(R.drawable.slide_checkbox_dot_unchecked);
		}
		if (screen == 0) {
			imageOne.setImageResource(R.drawable.slide_checkbox_dot_checked);
		} else if (screen == 1) {
			imageTwo.setImageResource(R.drawable.slide_checkbox_dot_checked);
		}
	}

	@Override
	public void onPageScrolled(int params0, int params1, int params2, int params3, int params4) {

	}
}
