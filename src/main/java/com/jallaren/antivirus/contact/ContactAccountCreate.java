/*
 * Registers a new contact-backup account from an email, password and confirmation form. Text
 * watchers re-check the fields on each edit and enable the create button only when all three are
 * filled, both passwords are 6 to 20 characters and the agreement box is checked. submitForm
 * validates the input, fills the shared ContentValues with device and user data and hands it to
 * AccountProcessor as request type 1. The processor reports back through onStateChanged, which
 * reads the server's "Code" from the same ContentValues. On success it stores the account in
 * contact preferences and, depending on the createAccountBackup or createAccountRestore intent
 * extra, opens the backup or restore screen and leaves ContactGuide's matching pending flag set.
 */
package com.jallaren.antivirus.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CancelableProgressDialog;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.account.AccountProcessor;
import com.jallaren.antivirus.account.ProgressListener;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

public class ContactAccountCreate extends ProgDlgActivity implements
        TextWatcher, ProgressListener {

    EditText emailInput;
    EditText passwordInput;
    EditText confirmInput;
    Button createButton;
    CheckBox agreeCheckBox;
    private TextView declareView, titleView, emailErrorView, passwordErrorView,
            confirmErrorView;
    private Button cancelButton;
    /**
     * Created in onCreate with this activity as its ProgressListener, so request results arrive in
     * onStateChanged.
     */
    private AccountProcessor processor;
    /**
     * Shared request and response map: submitForm fills it before request type 1, and
     * onStateChanged reads the server's "Code" and the sent "Password" back out of it, so it must
     * not be cleared between those two steps.
     */
    private ContentValues values;

    /**
     * Abandons registration: discards pending request data, resets the processor and closes the
     * screen. If the screen was opened for a backup or restore, the matching ContactGuide pending
     * flag is also cleared.
     */
    final void exitCreate() {
        values.clear();
        processor.reset();

        Intent intent = getIntent();
        boolean createAccountWithBackup = intent.getBooleanExtra(
                "createAccountBackup", false);
        boolean createAccountWithRestore = intent.getBooleanExtra(
                "createAccountRestore", false);

        if (createAccountWithBackup) {
            this.finish();
            ContactGuide.pendingBackup = false;
        }
        if (createAccountWithRestore) {
            this.finish();
            ContactGuide.pendingRestore = false;
        }

        this.finish();
    }

    /**
     * Clears the shared values and resets the processor so no earlier request data carries over.
     */
    @Override
    protected void onPrepare() {
        values.clear();
        processor.reset();
    }

    @Override
    public void onStateChanged(int state, int result) {
        // Message 4 goes to the UI handler first, on every path, before the result is examined.
        CommonUtils.sendMessage(uiHandler, 4);
        // Any result other than 10 is treated as a network failure; only 10 goes on to read the
        // server's Code.
        if (result != 10) {
            DialogHelper.showMessageRes(this, R.string.contact_network,
                    R.string.cancel);
        } else {
            // If no Code entry came back, nothing is shown.
            if (values.containsKey("Code")) {
                String code = values.getAsString("Code");

                // "0" is success; "-1" and "-2" show dialogs, and any other code is ignored
                // without feedback.
                if (code.equals("0")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.account_created, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                    toast.show();

                    // The trimmed email becomes the current account for the backup utilities.
                    ContactBackupUtils.account = emailInput.getText()
                            .toString().trim();
                    // A new account starts with both contacts_network and contacts_backup_time set
                    // to "0".
                    AppPrefs2
                            .getInstance2(ContactAccountCreate.this).contactPrefs
                            .setString(ContactBackupKey.contacts_network, "0");
                    AppPrefs2
                            .getInstance2(ContactAccountCreate.this).contactPrefs
                            .setString(ContactBackupKey.contacts_backup_time,
                                    "0");

                    // These extras are set by ContactAccountLogin.openCreateAccount when a backup
                    // or restore was pending at login time.
                    Intent intent = getIntent();
                    boolean createAccountWithBackup = intent
                            .getBooleanExtra("createAccountBackup", false);
                    boolean createAccountWithRestore = intent
                            .getBooleanExtra("createAccountRestore", false);

                    if (createAccountWithBackup) {
                        ContactGuide.pendingBackup = false;
                        ContactGuide.pendingBackup = true;
                        Intent i = new Intent(ContactAccountCreate.this,
                                ServerBackupDoing.class);
                        startActivity(i);
                        finish();
                    }
                    if (createAccountWithRestore) {
                        ContactGuide.pendingRestore = false;
                        ContactGuide.pendingRestore = true;
                        Intent i = new Intent(ContactAccountCreate.this,
                                ServerRestoreDoing.class);
                        startActivity(i);
                        // Closes a backup screen left open, so only the restore screen remains,
                        // and drops the static reference.
                        if (ServerBackupDoing.activeInstance != null) {
                            ServerBackupDoing.activeInstance.finish();
                            ServerBackupDoing.activeInstance = null;
                        }
                        finish();
                    }

                    // Credentials are saved after the follow-up screen is started. The password
                    // comes from values, as filled by submitForm, rather than from the input
                    // field.
                    PrefsWrapper prefs2 = AppPrefs2
                            .getInstance2(ContactAccountCreate.this).contactPrefs;
                    prefs2.setString(ContactBackupKey.user, emailInput
                            .getText().toString().trim());
                    prefs2.setSecureString(ContactBackupKey.password,
                            values.getAsString("Password"));
                    prefs2.setBoolean(ContactBackupKey.user_state, true);
                    prefs2.setString(ContactBackupKey.version, "1.0");

                    ContactAccountCreate.this.finish();

                    // Also closes the admin guide activity if one is registered, and clears its
                    // static reference.
                    if (AccountAdminGuide.guideActivity != null) {
                        AccountAdminGuide.guideActivity.finish();
                        AccountAdminGuide.guideActivity = null;
                    }
                } else if (code.equals("-1")) {
                    DialogHelper.showMessageRes(this,
                            R.string.password_wrong, R.string.registration);
                } else if (code.equals("-2")) {
                    DialogHelper.showMessageRes(this,
                            R.string.account_need_confirm, R.string.registration);
                    // For "-2" the email field is emptied and refocused so a different address can
                    // be entered.
                    emailInput.setText("");
                    emailInput.requestFocus();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Attaches a new CreateButtonStateListener on every edit. setOnCheckedChangeListener
        // replaces the previous one, so only one is ever active.
        agreeCheckBox
                .setOnCheckedChangeListener(new CreateButtonStateListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * Checks run in order: email format, password characters, then match. The first failure shows
     * a dialog and returns without sending. Lengths are not checked here; onTextChanged keeps the
     * button disabled outside 6 to 20. Example: password "abc123" with confirm "abc124" passes the
     * first two checks, compareTo is non-zero, so the mismatch dialog shows and the confirm field
     * is cleared.
     */
    protected void submitForm() {
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        if (!CommonUtils.isValidEmail(email)) {
            DialogHelper.showMessageRes(this, R.string.pmnovalidmail,
                    R.string.cancel);
            return;
        }
        if (!CommonUtils.isAlphaNumeric(password)) {
            DialogHelper.showMessageRes(this, R.string.pmbadpw, R.string.cancel);
            return;
        }else if(password.compareTo(confirm) != 0) {
            DialogHelper.showMessageRes(this, R.string.pmconfirmbadpw,
                    R.string.cancel);
            confirmInput.setText("");
            return;
        }

        // title and dialog are inherited fields. The progress dialog is created before the request
        // starts.
        title = (String) getText(R.string.connecting_server_email);
        dialog = CancelableProgressDialog.create(this, title, uiHandler);

        try {
            // Rebuilt from scratch so nothing from an earlier attempt is sent; Username and Email
            // both carry the same trimmed email.
            values.clear();
            values.put("IMEI", CommonUtils.getImei(this));
            values.put("IMSI", CommonUtils.getImsi(this));
            values.put("Username", emailInput.getText().toString().trim());
            values.put("Password", password);
            values.put("Email", emailInput.getText().toString().trim());
            values.put("UID", UserInfoHelper.getUid(this));

            // request type 1: register
            processor.startRequest(1, values);
            // Reached only if startRequest did not throw.
            CommonUtils.sendMessage(uiHandler, 1);
        } catch (Exception e) {
            // Any exception in this block, including while reading device identifiers, resets
            // state and shows the network error.
            values.clear();
            processor.reset();
            DialogHelper.showMessageRes(this, R.string.contact_network,
                    R.string.cancel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.account_create);

        // Both are created before any input can trigger a request or callback.
        values = new ContentValues();
        processor = new AccountProcessor(getApplicationContext(), this);

        emailInput = (EditText) findViewById(R.id.create_account_email);
        passwordInput = (EditText) findViewById(R.id.create_account_password);
        confirmInput = (EditText) findViewById(R.id.create_account_retype_password);
        createButton = (Button) findViewById(R.id.register_button_create);
        cancelButton = (Button) findViewById(R.id.register_button_cancel);
        agreeCheckBox = (CheckBox) findViewById(R.id.account_create_checkbox);
        declareView = (TextView) findViewById(R.id.register_decareation);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.registration);
        emailErrorView = (TextView) findViewById(R.id.create_account_email_error);
        passwordErrorView = (TextView) findViewById(R.id.create_account_password_error);
        confirmErrorView = (TextView) findViewById(R.id.create_account_retype_password_error);

        // The listeners are attached before the prefill below, so setting the email text already
        // runs onTextChanged once.
        emailInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        confirmInput.addTextChangedListener(this);

        // Prefills the email with the first Google account on the device, if any, and moves focus
        // to the password.
        Account[] accounts = AccountManager.get(this).getAccountsByType(
                "com.google");
        if (accounts.length > 0) {
            emailInput.setText(accounts[0].name);
            passwordInput.requestFocus();
        } else {
            emailInput.setText("");
        }

        emailInput
                .setOnFocusChangeListener(new AccountNameFocusListener(this));
        createButton
                .setOnClickListener(new AccountCreateEnterListener(
                        this));
        cancelButton
                .setOnClickListener(new AccountCreateActionListener(this));
        declareView.setOnClickListener(new DeclareNoteClickListener(this));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();

        if (TextUtils.isEmpty(confirm) || TextUtils.isEmpty(password)
                || (TextUtils.isEmpty(email)) || (!agreeCheckBox.isChecked())) {
            createButton.setEnabled(false);
        } else if (password.length() <= 20 && password.length() >= 6
                && confirm.length() <= 20 && confirm.length() >= 6) {
            createButton.setEnabled(true);
        }
        // Emails over 100 characters only show the error label; the button state is left as it is.
        if (email.length() > 100) {
            emailErrorView.setVisibility(View.VISIBLE);
        } else {
            emailErrorView.setVisibility(View.GONE);
        }
        // An empty password hides its error. Below 6 shows the too-short text, above 20 the
        // too-long text, and both disable the button.
        if (password.length() > 0) {
            if (password.length() < 6) {
                passwordErrorView.setText(R.string.contact_input_pwd_short);
                passwordErrorView.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
            } else if (password.length() > 20) {
                passwordErrorView.setText(R.string.contact_input_pwd_long);
                passwordErrorView.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
            } else {
                passwordErrorView.setVisibility(View.GONE);
            }
        } else {
            passwordErrorView.setVisibility(View.GONE);
        }
        // The confirmation field follows the same length rules as the password.
        if (confirm.length() > 0) {
            if (confirm.length() < 6) {
                confirmErrorView.setText(R.string.contact_input_pwd_short);
                confirmErrorView.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
            } else if (confirm.length() > 20) {
                confirmErrorView.setText(R.string.contact_input_pwd_long);
                confirmErrorView.setVisibility(View.VISIBLE);
                createButton.setEnabled(false);
            } else {
                confirmErrorView.setVisibility(View.GONE);
            }
        } else {
            confirmErrorView.setVisibility(View.GONE);
        }
    }

}
