/*
 * Signs in to the contact-backup account and then runs a second request before acting on the
 * result. submitLogin puts username, password and UID into a shared ContentValues and starts
 * request type 2. When onStateChanged reports a state other than 6 with result 10, it starts
 * request type 6 on the same values, and only state 6 reads the server's "Code". On code "0" it
 * saves credentials and the parsed account info to contact preferences, then uses mode, taken from
 * the "session" extra, to open the backup or restore screen or to schedule an auto backup.
 * openCreateAccount passes ContactGuide's pending backup or restore flag on to
 * ContactAccountCreate as an intent extra.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CancelableProgressDialog;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.account.AccountProcessor;
import com.jallaren.antivirus.account.ProgressListener;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.Calendar;

public class ContactAccountLogin extends ProgDlgActivity implements
        TextWatcher, ProgressListener {
    /**
     * Static reference set in onCreate and finished and cleared after a successful login.
     */
    public static Activity activeInstance = null;

    private EditText usernameInput, passwordInput;
    private Button loginButton, resetButton;
    private TextView registerView, helpView;
    private AccountProcessor processor;
    private ContentValues values;
    private String savedUsername;
    private int mode = 0; // 1 backup, 2 restore, 3 auto backup
    /**
     * Taken from the "isFromAAG" extra. When true, a successful login also finishes
     * AccountAdminGuide.guideActivity.
     */
    private boolean fromAccountAdmin;

    /**
     * Parses the AccountInfo entry found in values after the requests finish; nothing is written
     * if the key is absent.
     */
    private void saveAccountInfo(PrefsWrapper prefs) {
        if (values.containsKey("AccountInfo")) {
            String accountInfo = values.getAsString("AccountInfo");
            // 登陆成功，解析返回的数据
            // 如果accountInfo值是以下列出的几种case，则手机端的默认值是 0 和 0
            if (accountInfo.equals("-1") || accountInfo.equals("-2")
                    || accountInfo.equals("-3")
                    || TextUtils.isEmpty(accountInfo)) {
                prefs.setString(ContactBackupKey.contacts_network, "0");
                prefs.setString(ContactBackupKey.contacts_backup_time,
                        "0");
            } else if (accountInfo.contains("#") && accountInfo.contains("T")) {
                String networkPhoneNumber = accountInfo.split("#")[1];
                String temString = accountInfo.split("T")[0];
                prefs.setString(ContactBackupKey.contacts_network,
                        networkPhoneNumber);
                prefs.setString(ContactBackupKey.contacts_backup_time,
                        temString);

                // A parsed backup resets contactChanged and sets the next reminder seven days
                // ahead: 7*24*60*60*1000 = 604800000 ms added to now. The L suffix keeps the
                // product in long arithmetic.
                prefs.setBoolean(ContactBackupKey.contactChanged, false);
                Calendar calendar = Calendar.getInstance();
                prefs.setLong(ContactBackupKey.next_remind_time,
                        calendar.getTimeInMillis() + 7 * 24 * 60 * 60
                                * 1000L);
            } else {
                // Any other non-empty value without both markers also falls back to "0" for both
                // entries.
                prefs.setString(ContactBackupKey.contacts_network, "0");
                prefs.setString(ContactBackupKey.contacts_backup_time,
                        "0");
            }
        }
    }

    private void showError(int error) {
        // Logs EVENT_2104 and posts the error toast through uiHandler rather than showing it
        // directly.
        AvLogWriter.writeLog(EventCodes.EVENT_2104);
        uiHandler.post(new ContactLoginErrorToast(this, error));
    }

    final void openCreateAccount() {
        // A pending backup takes precedence over a pending restore. Either one is passed as a
        // boolean extra, which ContactAccountCreate reads after registering to continue to the
        // backup or restore screen. The login screen finishes in every case.
        if (ContactGuide.pendingBackup) {
            Intent intent = new Intent(this, ContactAccountCreate.class);
            intent.putExtra("createAccountBackup", true);
            startActivity(intent);
            finish();
        }
        else if (ContactGuide.pendingRestore) {
            Intent intent = new Intent(this, ContactAccountCreate.class);
            intent.putExtra("createAccountRestore", true);
            startActivity(intent);
            finish();
        }
        else {
            startActivity(new Intent(this, ContactAccountCreate.class));
            finish();
        }
        finish();

        AvLogWriter.writeLog(EventCodes.EVENT_2107);
    }

    final void submitLogin() {
        // Unlike registration, no format checks run here; onTextChanged only ensures that both
        // fields are non-empty.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // show waiting dialog
        title = (String) this.getText(R.string.connecting_server_login);
        dialog = CancelableProgressDialog.create(this, title, uiHandler);

        // Username and Password stay in values through the follow-up request 6 and are read back
        // on success to be saved.
        values.clear();
        values.put("Username", username);
        values.put("Password", password);
        values.put("UID", UserInfoHelper.getUid(this));

        try {
            // request type 2: login
            processor.startRequest(2, values);
            // Reached only if startRequest did not throw; otherwise state is reset and the network
            // error is shown.
            CommonUtils.sendMessage(uiHandler, 1);
        } catch (Exception e) {
            values.clear();
            processor.reset();

            DialogHelper.showMessageRes(this, R.string.contact_network,
                    R.string.cancel);
        }
    }

    final void cancelLogin() {
        values.clear();
        processor.reset();
        this.finish();
    }

    final void openResetPassword() {
        // Closes this screen and opens the reset-password page with ACTION_VIEW. The switch on the
        // constant 0 always takes case 0, so the URL depends only on whether
        // NetworkHelper.isSimulator() returns true.
        this.finish();

        String url = "";
        if (NetworkHelper.isSimulator()) {
            switch (0) {
            case 0:
                url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
                break;
            case 1:
                url = "";
                break;
            case 2:
                url = "";
                break;
            default:
                break;
            }
        } else {
            switch (0) {
            case 0:
                url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
                break;
            case 1:
                url = "http://account.example:4080/uc/goResetPassAndroid.html?l=en_us";
                break;
            case 2:
                url = "";
                break;
            default:
                break;
            }
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        AvLogWriter.writeLog(EventCodes.EVENT_2106);
    }

    @Override
    protected void onPrepare() {
        values.clear();
        processor.reset();
    }

    @Override
    public void onStateChanged(int state, int result) {
        // A failure in any state other than 6 sends message 4 and shows the network error.
        if (result != 10 && state != 6) {
            CommonUtils.sendMessage(uiHandler, 4);
            DialogHelper.showMessageRes(this, R.string.contact_network,
                    R.string.cancel);
        } else {
            // A non-6 state ending with result 10 chains request type 6 on the same values.
            // Message 4 is sent only once this second request ends or fails to start.
            if (state != 6) {
                // login finished, follow up with request type 6
                try {
                    processor.startRequest(6, values);
                } catch (Exception e) {
                    values.clear();
                    processor.reset();

                    CommonUtils.sendMessage(uiHandler, 4);
                    DialogHelper.showMessageRes(this,
                            R.string.contact_network, R.string.cancel);
                }
            } else {
                // State 6 is final: its result value is not checked, and the outcome comes only
                // from Code.
                CommonUtils.sendMessage(uiHandler, 4);
                if (values.containsKey("Code")) {
                    String code = values.getAsString("Code");

                    if (code.equals("0")) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                R.string.contacts_toast_login, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                        toast.show();

                        // Precondition: when isFromAAG is set, AccountAdminGuide.guideActivity
                        // must be non-null here.
                        if (fromAccountAdmin) {
                            AccountAdminGuide.guideActivity.finish();
                            AccountAdminGuide.guideActivity = null;
                        }

                        // Mode 1 opens the backup screen and 2 the restore screen. Mode 3 also
                        // sets need_auto_backup and the pending backup flag before opening the
                        // backup screen. Mode 0 or any other value opens nothing.
                        switch (mode) {
                        case 1:
                            startActivity(new Intent(
                                    ContactAccountLogin.this,
                                    ServerBackupDoing.class));
                            break;
                        case 2:
                            startActivity(new Intent(
                                    ContactAccountLogin.this,
                                    ServerRestoreDoing.class));
                            break;
                        case 3:
                            AppPrefs2
                                    .getInstance2(
                                            ContactAccountLogin.this).contactPrefs
                                    .setBoolean(ContactBackupKey.need_auto_backup,
                                            true);

                            ContactGuide.pendingBackup = true;
                            Intent i = new Intent(ContactAccountLogin.this,
                                    ServerBackupDoing.class);
                            startActivity(i);
                            break;
                        default:
                            break;
                        }

                        // Read back from the values that submitLogin filled, not from the input
                        // fields.
                        String username = values.getAsString("Username");
                        String password = values.getAsString("Password");
                        PrefsWrapper prefs = AppPrefs2
                                .getInstance2(
                                        getApplicationContext()).contactPrefs;
                        // 记下用户的账号密码
                        prefs.setSecureString(ContactBackupKey.password,
                                password);
                        prefs.setString(ContactBackupKey.user, username);
                        prefs.setBoolean(ContactBackupKey.user_state, true);
                        prefs.setString(ContactBackupKey.version, "1.0");
                        ContactBackupUtils.account = username;

                        // Account info is parsed into the same contact prefs that now hold the
                        // credentials.
                        saveAccountInfo(prefs);
                        ContactAccountLogin.this.finish();

                        if (activeInstance != null) {
                            activeInstance.finish();
                            activeInstance = null;
                        }

                        AvLogWriter.writeLog(EventCodes.EVENT_2105);
                    } else if (code.equals("-1")) {
                        showError(R.string.password_wrong);
                    } else if (code.equals("-2")) {
                        showError(R.string.user_not_exist);
                    } else if (code.equals("-3")) {
                        showError(R.string.account_not_activated);
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.account_login);

        values = new ContentValues();
        processor = new AccountProcessor(getApplicationContext(), this);

        // resumed is an inherited flag, set here and toggled in onPause and onResume.
        activeInstance = this;
        resumed = true;

        Intent intent = getIntent();
        // A session of 0, the default, means no follow-up screen after login.
        mode = intent.getIntExtra("session", 0);
        fromAccountAdmin = intent.getBooleanExtra("isFromAAG", false);

        usernameInput = (EditText) findViewById(R.id.login_input_user);
        passwordInput = (EditText) findViewById(R.id.login_input_password);
        loginButton = (Button) findViewById(R.id.login_button);
        resetButton = (Button) findViewById(R.id.login_button_reset);
        helpView = (TextView) findViewById(R.id.login_top_des);
        registerView = (TextView) findViewById(R.id.login_desc_nouser);

        AppPrefs2 prefs2 = AppPrefs2.getInstance2(this);
        // Prefills the last saved username and moves focus to the password.
        savedUsername = prefs2.contactPrefs.getString(ContactBackupKey.user);

        if (!TextUtils.isEmpty(savedUsername)) {
            usernameInput.setText(savedUsername);
            passwordInput.requestFocus();
        } else {
            usernameInput.setText("");
        }

        // The listeners are attached after the prefill, so onTextChanged has not run yet. The
        // login button keeps its layout state until the user types.
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        loginButton.addTextChangedListener(this);
        loginButton.setOnClickListener(new ContactLoginSubmitClickListener(this));
        resetButton.setOnClickListener(new ContactLoginExitClickListener(this));
        helpView.setOnClickListener(new ContactLoginHelpClickListener(this));
        registerView.setOnClickListener(new ContactLoginSwitchClickListener(this));
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();

        // If the setting cannot be read, needRotation stays 0 and the screen is locked to
        // portrait. Otherwise portrait is forced only when auto-rotate is off.
        int needRotation = 0;
        try {
            needRotation = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (needRotation == 0)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Login is enabled only when both trimmed fields are non-empty. Example: a password of
        // only spaces trims to "" and keeps the button disabled.
        String username = usernameInput.getText().toString().trim(); 
        String password = passwordInput.getText().toString().trim(); 

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
            loginButton.setEnabled(true);
        else
            loginButton.setEnabled(false);
    }
}
