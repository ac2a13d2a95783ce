package com.jallaren.antivirus.freestrategy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

import java.util.ArrayList;

/**
 * Second step of the free-strategy flow. It lists the chosen recipients and builds the message
 * from an editable prefix and a fixed suffix. Sending is allowed only once enough recipients are
 * chosen.
 */
public class ContactsToSendSMS extends Activity {
    /**
     * Must run after readIntent, because it reads prefixText, suffixText, smsCount and the
     * selected lists that readIntent fills.
     */
    public void initViews(Bundle savedInstanceState, Intent intent) {
        addButton = (ImageButton) findViewById(R.id.btn_add_sms_recipient);

        addButton.setOnClickListener(new ContactsToSendSMSPickListener(this));
        sendButton = (Button) findViewById(R.id.btn_send_recipient);

        if (this.selectedNames.size() < this.smsCount) {
            this.sendButton.setEnabled(false);
        }

        this.contentEdit = (EditText) findViewById(R.id.et_recipient_content);
        this.contentEdit.setText(this.prefixText);
        // Put the cursor at the end of the prefix so typing appends to it.
        int l = this.prefixText.length();
        this.contentEdit.setSelection(l);
        this.contentEdit.addTextChangedListener(new ContentTextWatcher(this));

        this.suffixView = (TextView) findViewById(R.id.suffix_content);
        this.suffixView.setText(this.suffixText);

        sendButton.setOnClickListener(new ContactsToSendSMSSendListener(this));

        DisplayMetrics mMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);

        // Pad the edit field by the height the fixed suffix text takes up
        int suffixLineHeight = this.suffixView.getLineHeight();
        int suffixLen = (int) (this.suffixText.length() * this.suffixView
                .getTextSize());
        int availableSpaceWidth = (int) (mMetric.widthPixels - 70.2 * mMetric.density);
        // This is a ceiling division. Example: 40 suffix chars at 20px is 800px. On a 480px screen
        // at density 1.5, the available width is (int)(480 - 105.3) = 374. 800 / 374 = 2 with
        // remainder 52, so 3 lines.
        int suffixLineCount = suffixLen / availableSpaceWidth;
        if (suffixLen % availableSpaceWidth != 0)
            suffixLineCount++;
        // From here suffixLen holds a pixel height, not a character length.
        suffixLen = suffixLineHeight * suffixLineCount;
        this.contentEdit.setCompoundDrawablePadding(suffixLen);
        this.counterView = (TextView) findViewById(R.id.sms_counter);
        updateCounter();

        // Rows must exist before updateSendButton checks the selection size.
        populateSelectedContacts();
        updateSendButton();
    }

    /**
     * Recomputes the remaining-characters label from the edited text plus the suffix.
     */
    final void updateCounter() {
        String smsContent = this.contentEdit.getText().toString();
        String suffix = this.suffixView.getText().toString();
        this.fullContent = smsContent + suffix;

        // Characters still free in the current SMS segment
        int leftChars = Integer.valueOf(this.fullContent.length()).intValue()
                % this.maxSmsLength;
        // Example with maxSmsLength 70: a length of 150 leaves 10, so 60 is shown. A length of 0,
        // 70 or 140 shows 0, not 70.
        int count = (this.maxSmsLength - leftChars) % this.maxSmsLength;
        String str = getString(R.string.smsCounter, Integer.valueOf(count));
        this.counterView.setText(str);
    }

    /**
     * Replaces the selection with the lists carried by the intent and picks the prefix and suffix,
     * falling back to resource strings.
     */
    private void readIntent(Intent intent) {
        this.selectedNumbers.clear();
        this.selectedNames.clear();

        if (intent.hasExtra("com.jallaren.antivirus.SMS_COUNT")) {
            this.smsCount = intent.getIntExtra("com.jallaren.antivirus.SMS_COUNT", 10);
            if ((intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER"))
                    && (intent
                            .hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME"))) {
                this.selectedNumbers = intent
                        .getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER");
                this.selectedNames = intent
                        .getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME");

                // A fresh selection from the picker starts with nothing skipped.
                this.skippedCount = 0;
            }

            if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX")) {
                this.prefixText = intent
                        .getStringExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX");
            } else {
                this.prefixText = getResources().getString(
                        R.string.freeStrategyPrefix);
            }

            if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX"))
                this.suffixText = intent
                        .getStringExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX");
            else
                this.suffixText = (getResources()
                        .getString(R.string.freeStrategySuffix)
                        + getResources()
                                .getString(R.string.www_rising_com_cn));
        } else {
            // Without SMS_COUNT this opens SlidePanel instead; this activity is not finished here.
            Intent newIntent = new Intent(this, SlidePanel.class);
            startActivity(newIntent);
        }
    }

    /**
     * Send is enabled only when selected minus skipped reaches smsCount. Example: 12 names, 2
     * skipped, count 10 gives enabled. setEnabled is called only when the state changes.
     */
    final void updateSendButton() {
        boolean validToSend = (this.selectedNames.size() - this.skippedCount >= this.smsCount);
        if (this.sendButton.isEnabled() != validToSend)
            this.sendButton.setEnabled(validToSend);
    }

    /**
     * Rebuilds every row from scratch. Each row's view id is its index in selectedNames, so ids
     * stay in step with the list after it changes.
     */
    private void populateSelectedContacts() {
        LinearLayout selectedList = (LinearLayout) findViewById(R.id.selected_contacts_list);
        selectedList.removeAllViews();

        RemoveContactClickListener listener = new RemoveContactClickListener(
                this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < this.selectedNames.size(); i++) {
            LinearLayout llcontact = (LinearLayout) inflater.inflate(
                    R.layout.list_item_selected_contacts, null);
            TextView contactLabel = (TextView) llcontact
                    .findViewById(R.id.selected_contact_name);

            String label = (String) this.selectedNames.get(i);
            contactLabel.setText(label);

            llcontact.setId(i);
            llcontact.setOnClickListener(listener);
            selectedList.addView(llcontact);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_recipients_with_content);

        this.selectedNumbers = new ArrayList();
        this.selectedNames = new ArrayList();

        if (NetworkHelper.isSimulator()) {
            // maxSmsLength must be set before initViews, because updateCounter divides by it and a
            // value of 0 would throw.
            this.maxSmsLength = 70;
        } else {
            this.maxSmsLength = 140;
        }

        Intent intent = getIntent();

        // readIntent must come first, because initViews reads the fields it sets.
        readIntent(intent);
        initViews(savedInstanceState, intent);
    }

    /**
     * Builds the leave reminder shown on Back. showDialog reuses a created dialog, so the event is
     * logged when the dialog is first built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        CancelClickListener cancelListener = new CancelClickListener(
                this);
        FinishClickListener finishListener = new FinishClickListener(
                this);

        Dialog dialog = null;
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);

        if (id == R.string.dialog_text_remider) {
            EventCodes.reportEvent(EventCodes.EVENT_1704);
            AvLogWriter.writeLog(EventCodes.EVENT_1704);

            builder.setTitle(R.string.remind_title);
            builder.setMessage(id);
            builder.setPositiveButton(R.string.yes, finishListener);
            builder.setNegativeButton(R.string.no, cancelListener);

            dialog = builder.create();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.addButton = null;
        this.sendButton = null;

        this.contentEdit = null;
        this.suffixView = null;

        this.counterView = null;

        this.selectedNumbers = null;
        this.selectedNames = null;

        this.fullContent = null;
        this.prefixText = null;
        this.suffixText = null;
    }

    /**
     * Back is taken on key-up and shows the reminder instead of leaving.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showDialog(R.string.dialog_text_remider);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    EditText contentEdit;
    TextView suffixView;
    private ImageButton addButton;
    private Button sendButton;
    private TextView counterView;
    ArrayList selectedNumbers;
    ArrayList selectedNames;
    int skippedCount = 0;
    int smsCount = 10;
    private String fullContent = null;
    private String prefixText = null;
    String suffixText = null;
    private int maxSmsLength = 0;
}
