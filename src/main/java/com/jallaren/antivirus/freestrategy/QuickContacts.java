package com.jallaren.antivirus.freestrategy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

import java.util.ArrayList;

/**
 * Contact picker. The user must pick at least smsCount numbers, and the choice is passed on to
 * ContactsToSendSMS.
 */
public class QuickContacts extends Activity implements AdapterView.OnItemClickListener {
    final static String[] contactProjection = { Contacts._ID,
            Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.TIMES_CONTACTED,
            Contacts.CONTACT_PRESENCE, Contacts.PHOTO_ID, Contacts.LOOKUP_KEY,
            Contacts.HAS_PHONE_NUMBER };

    /**
     * Sorts by display name using the device locale's collation.
     */
    public static String getSortOrder() {
        String sort = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        return sort;
    }

    /**
     * Column order matters: getPhoneNumber reads index 2 (NUMBER) and loadContacts reads index 1
     * (DISPLAY_NAME).
     */
    final static String[] phoneProjection = { Phone._ID, Phone.DISPLAY_NAME,
            Phone.NUMBER, };

    private final static Uri phoneUri = Phone.CONTENT_URI;

    /**
     * Removes separators and a leading "+86", so "+86 123-4567" becomes "1234567". A null or empty
     * number becomes "" so later list lookups compare real strings.
     */
    final String getPhoneNumber(Cursor cursor) {
        String phoneNumber = PhoneNumberUtils.stripSeparators(cursor
                .getString(2));
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        } else if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring("+86".length());
        }

        return phoneNumber;
    }

    private void readIntent() {
        this.contacts.clear();
        this.selectedNumbers.clear();
        this.selectedNames.clear();

        Intent intent = getIntent();
        if (intent.hasExtra("com.jallaren.antivirus.SMS_COUNT")) {
            this.smsCount = intent.getIntExtra("com.jallaren.antivirus.SMS_COUNT", 10);

            Context con = getApplicationContext();
            String text = con.getString(R.string.free_fish_send_sms_count, 
                    this.smsCount);
            Toast.makeText(con.getApplicationContext(), text, Toast.LENGTH_LONG).show();

            if (intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER")) {
                this.selectedNumbers = intent
                        .getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER");
                // The names are read only when the numbers extra is present.
                this.selectedNames = intent
                        .getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME");
            }

            if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX")) {
                this.prefixText = intent
                        .getStringExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX");
            }

            if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX")) {
                this.suffixText = intent.getStringExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX");
            }
        } else {
            // Without SMS_COUNT this opens SlidePanel; the picker is not finished here.
            Intent newIntent = new Intent(this, SlidePanel.class);
            startActivity(newIntent);
        }
    }

    /**
     * The label shows selectedCount, so this must run after loadContacts has counted preselected
     * rows.
     */
    private void initButtons() {
        this.sendButton = (Button) findViewById(R.id.btn_top_continue);
        String str = String
                .format(getResources().getString(R.string.select_count),
                        this.selectedCount);
        this.sendButton.setText(str);
        QuickContactsConfirmListener okListener = new QuickContactsConfirmListener(
                this);
        this.sendButton.setOnClickListener(okListener);

        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        QuickContactsButtonFinishListener cancelListener = new QuickContactsButtonFinishListener(
                this);
        this.cancelButton.setOnClickListener(cancelListener);
    }

    private void loadContacts() {

        try {

            // filterLongNumbers comes from isSimulator in onCreate and adds a minimum of 11
            // characters for the number.
            if (this.filterMobile) {
                // Mobile numbers only, optionally longer than ten digits
                String selection = this.filterLongNumbers ? "(data2=2)AND(LENGTH(data1)>10)"
                        : "(data2=2)";
                this.cursor = getContentResolver().query(phoneUri,
                        phoneProjection, selection, null, getSortOrder());

            }

            else {
                this.cursor = getContentResolver().query(phoneUri,
                        phoneProjection, null, null, getSortOrder());

            }

            // Managing the cursor ties it to the activity lifecycle.
            startManagingCursor(this.cursor);

        }

        catch (Exception localException) {
            localException.printStackTrace();
            finish();
        }

        boolean intentUsed = (this.selectedNames != null)
                && (this.selectedNumbers != null);

        this.cursor.moveToFirst();
        for (int i = 0; i < this.cursor.getCount(); i++) {
            ContactItem item = new ContactItem();

            this.cursor.moveToPosition(i);
            item.selected = false;
            item.position = i;
            item.number = getPhoneNumber(this.cursor);
            item.name = this.cursor.getString(1);

            // A row is preselected only when its name and number sit at the same index. indexOf
            // takes the first occurrence, so a name listed earlier with another number does not
            // match.
            if (intentUsed && this.selectedNames.contains(item.name)
                    && this.selectedNumbers.contains(item.number)) {
                int pos = this.selectedNames.indexOf(item.name);
                int pos2 = this.selectedNumbers.indexOf(item.number);
                if (pos == pos2) {
                    item.selected = true;
                    this.selectedCount += 1;
                    // Clearing the matched slot stops a second identical row from reusing it;
                    // indexOf then finds the next copy, if any.
                    this.selectedNames.set(pos, null);
                    this.selectedNumbers.set(pos, null);
                }

            }

            this.contacts.add(item);
        }

        // Rewind so the adapter starts at the first row.
        this.cursor.moveToFirst();
        this.adapter = new ContactsAdapter(this, this);

        ListView lvContacts = (ListView) findViewById(R.id.lv_quick_contacts);
        lvContacts.setAdapter(this.adapter);
        lvContacts.setOnItemClickListener(this);
    }

    /**
     * Rebuilds both lists in cursor order from the row flags. The lists nulled during preselection
     * are cleared first.
     */
    protected void sendSelection() {
        this.selectedNumbers.clear();
        this.selectedNames.clear();
        for (int i = 0; i < this.contacts.size(); i++) {
            if (((ContactItem) this.contacts.get(i)).selected) {
                this.selectedNumbers
                        .add(((ContactItem) this.contacts.get(i)).number);
                this.selectedNames
                        .add(((ContactItem) this.contacts.get(i)).name);
            }
        }
        Intent newIntent = new Intent(this, ContactsToSendSMS.class);
        newIntent.putStringArrayListExtra(
                "com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER",
                this.selectedNumbers);
        newIntent.putStringArrayListExtra(
                "com.jallaren.antivirus.SELECTED_CONTACTS_NAME",
                this.selectedNames);
        newIntent.putExtra("com.jallaren.antivirus.SMS_COUNT",
                this.smsCount);

        if (this.prefixText != null) {
            newIntent.putExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX",
                    this.prefixText);
        }

        if (this.suffixText != null) {
            newIntent.putExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX",
                    this.suffixText);
        }

        startActivity(newIntent);
        // Finishing means Back from the next screen does not return to this picker.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_contacts);

        this.contacts = new ArrayList();
        this.selectedNumbers = new ArrayList();
        this.selectedNames = new ArrayList();

        // Must be set before loadContacts builds its query.
        this.filterLongNumbers = NetworkHelper.isSimulator();

        // Order matters: readIntent supplies smsCount and the prior selection that loadContacts
        // matches, and initButtons needs the resulting count.
        readIntent();
        loadContacts();
        initButtons();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        QuickContactsDialogCancelListener cancelListener = new QuickContactsDialogCancelListener(
                this);
        QuickContactsDialogFinishListener finishListener = new QuickContactsDialogFinishListener(
                this);

        Dialog dialog = null;
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);

        if (id == R.string.dialog_text_remider) {
            EventCodes.reportEvent(EventCodes.EVENT_1704);
            AvLogWriter.writeLog(EventCodes.EVENT_1704);

            builder.setMessage(id);
            builder.setTitle(R.string.remind_title);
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
        // Stop managing the cursor before closing it, so the activity does not touch a closed
        // cursor.
        stopManagingCursor(this.cursor);
        this.cursor.close();
        this.adapter = null;

        this.sendButton = null;
        this.cancelButton = null;

        this.prefixText = null;
        this.suffixText = null;
    }

    /**
     * A tap anywhere on the row is passed to the row's checkbox click.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        ContactViewHolder holder = (ContactViewHolder) view
                .getTag();
        if ((holder != null) && (holder.checkBox != null))
            holder.checkBox.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the reminder instead of leaving.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showDialog(R.string.dialog_text_remider);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ArrayList contacts;
    private boolean filterMobile = true;
    private boolean filterLongNumbers;
    Cursor cursor;
    private ContactsAdapter adapter;
    int smsCount = 0;
    Button sendButton;
    private Button cancelButton;
    private ArrayList selectedNames;
    private ArrayList selectedNumbers;
    private String prefixText = null;
    private String suffixText = null;
    /**
     * Starts with the rows preselected in loadContacts.
     */
    int selectedCount = 0;
}
