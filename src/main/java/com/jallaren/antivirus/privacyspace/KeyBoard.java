/*
 * Shows the numeric keypad used to set up or enter the privacy-space password. An integer step,
 * taken from the "current_step" extra with a default of 10, picks the screen. Step 11 goes to the
 * setup guide, step 5 first checks membership and stored passwords, and any other step goes
 * straight to the keypad. showKeyboardStep gives a KeyPadAdapter the step, the hint views and a
 * handler. This activity sets titles and prompts, shows dialog 1 from dialogTitle and
 * dialogMessage, and opens PrivacySpaceActivity.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrivacyKey;

public class KeyBoard extends Activity {
    public static String FROM_NOTIFICATION_EXTRA = "from_notification";
    public static String PROTECT_PRIVACY_EXTRA = "protect_privacy";
    public static String CURRENT_STEP_EXTRA = "current_step";
    private long spaceId;
    ContactDatabase contactStore;
    private final int stepSetup = 1;
    private final int stepConfirm = 2;
    private final int stepVerify = 3;
    private final int stepRecover = 4;
    private final int stepReset = 5;
    private final int stepUnlock = 6;
    boolean keyboardShown = false;
    private boolean fromNotification = false;
    boolean protectPrivacy = false;
    private boolean pendingResume = false;
    int currentStep = 0;
    String dialogTitle = "";
    CharSequence dialogMessage = "";
    private TextView titleView;
    private TextView promptView;
    private ImageView iconView;
    private GridView keyPad;
    private LinearLayout container;
    private EditText passwordInput;
    /**
     * The handler is created with the activity, so it uses the constructing thread's looper and
     * exists before onCreate hands it to the keypad adapter.
     */
    private Handler handler = new KeyBoardMessageHandler(this);

    /**
     * Non-members get dialog 2 and no keypad. Members with a stored password go to step 5 (enter
     * password), and the rest go to step 11 and the setup guide.
     */
    private void checkStartup() {
        if (!UserInfoHelper.isMember(this)) {
            keyboardShown = false;
            showDialog(2);
            return;
        }
        if (contactStore.hasPasswords()) {
            currentStep = 5;
            showKeyboardStep();
        } else {
            currentStep = 11;
            showSetupStep();
        }
    }

    private void updateTitle(int step) {
        TextView titleView = (TextView) findViewById(R.id.title);
        // Steps 2, 5 and 7 show the setup title. Step 10 shows the space name from preferences,
        // with the setup title as fallback, and any other step leaves the title unchanged.
        switch (step) {
        case 2:
            titleView.setText(R.string.setup_password_title);
            break;
        case 5:
            titleView.setText(R.string.setup_password_title);
            break;
        case 7:
            titleView.setText(R.string.setup_password_title);
            break;
        case 10:
            titleView.setText(AppPrefs2
                    .getInstance2(this).privacySpacePrefs.getString(PrivacyKey.strSpaceName,
                    getString(R.string.setup_password_title)));
            break;
        default:
            break;
        }
    }

    private void showSetupStep() {
        setContentView(R.layout.privacy_guide);
        keyboardShown = false;
        // Step 10 is chosen when the isFirstEnterGuidePage flag is true or a password already
        // exists; otherwise the step is 2. Both paths end at showKeyboardStep, which replaces this
        // layout.
        if (AppPrefs2.getInstance2(this).privacySpacePrefs
                .getBoolean(PrivacyKey.isFirstEnterGuidePage)
                || contactStore.hasPasswords()) {
            currentStep = 10;
            showKeyboardStep();
        } else {
            currentStep = 2;
            showKeyboardStep();
        }
    }

    final void showKeyboardStep() {
        // The layout is replaced on each call, so every view is looked up again. The adapter gets
        // the step as an int copied at this moment, so a later change to currentStep reaches the
        // keypad only through another call here.
        setContentView(R.layout.setpassword);
        TextView stepView = (TextView) findViewById(R.id.step_guidance);
        stepView.setText(Html.fromHtml(getString(R.string.setup_password_helpdesc)));
        keyboardShown = true;
        passwordInput = (EditText) findViewById(R.id.pw_widget);
        titleView = (TextView) findViewById(R.id.hint_title);
        promptView = (TextView) findViewById(R.id.hint_message);
        iconView = (ImageView) findViewById(R.id.password_hint);
        container = (LinearLayout) findViewById(R.id.linearLayout2);
        keyPad = (GridView) findViewById(R.id.g_drid_Keys);

        KeyPadAdapter keyPadAdapter = new KeyPadAdapter(KeyBoard.this, passwordInput,
                titleView, promptView, iconView, container, currentStep, this.handler);

        keyPad.setAdapter(keyPadAdapter);
        updateTitle(currentStep);
        updateStepPrompt();
    }

    /**
     * titleView here is the hint_title field set in showKeyboardStep, not the R.id.title view that
     * updateTitle changes.
     */
    private void updateStepPrompt() {
        switch (currentStep) {
        case 2:
        case 10:
            titleView.setText(R.string.setup_password_entry);
            break;
        case 5:
            titleView.setText(R.string.message_password_entry);
            break;
        case 7:
            titleView.setText(R.string.reenter_pwd);
            break;
        default:
            titleView.setText(R.string.setup_password_entry);
            break;
        }
    }

    final void openPrivacySpace() {
        // In protect mode, the space opens only when the current stored space id differs from the
        // one read in onCreate. With protectPrivacy true and the id still 3, nothing is started.
        if (!protectPrivacy
                || spaceId != AppPrefs2.getInstance2(this).privacySpacePrefs
                        .getLong(PrivacyKey.currentPrivatePwdId)) {
            Intent intent = new Intent(this, PrivacySpaceActivity.class);
            if (fromNotification) {
                intent.putExtra(FROM_NOTIFICATION_EXTRA, true);
                // From a notification the intent gets NEW_TASK and CLEAR_TOP, so a running
                // PrivacySpaceActivity is reused and the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Intent intent = getIntent();

        if (intent != null) {

            spaceId = AppPrefs2.getInstance2(this).privacySpacePrefs
                    .getLong(PrivacyKey.currentPrivatePwdId);
            contactStore = ContactDatabase.getInstance(getApplicationContext());
            // Without the extra, step 10 is used and the keypad is shown directly.
            currentStep = intent.getIntExtra(CURRENT_STEP_EXTRA, 10);
            protectPrivacy = intent.getBooleanExtra(PROTECT_PRIVACY_EXTRA, false);
            if (currentStep == 11) {
                showSetupStep();
            } else if (currentStep == 5) {
                checkStartup();
            } else {
                showKeyboardStep();
            }
            // fromNotification is read after the step screen is shown; openPrivacySpace is what
            // uses it.
            if (intent.hasExtra(FROM_NOTIFICATION_EXTRA)) {
                fromNotification = intent.getBooleanExtra(FROM_NOTIFICATION_EXTRA, false);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 1:
            AlertDialog.Builder builder1 = DialogHelper.createBuilder(this);
            builder1.setTitle(dialogTitle);
            builder1.setMessage(dialogMessage);
            // The dialog cannot be cancelled, so OK, handled by KeyBoardDialogClickListener, is
            // its only exit.
            builder1.setCancelable(false);
            builder1.setPositiveButton(R.string.ok, new KeyBoardDialogClickListener(this));
            dialog = builder1.create();
            break;
        default:
            // Other ids fall to the Activity default, which returns null.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In protect mode, Back first calls exitSpace and then still takes the normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && protectPrivacy) {
            ExitSpaceHandler.exitSpace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removing dialog 1 drops the cached copy, so the next showDialog rebuilds it with the
        // current title and message.
        removeDialog(1);
        protectPrivacy = intent.getBooleanExtra(PROTECT_PRIVACY_EXTRA, false);
        if (intent != null
                && 11 == intent.getIntExtra(CURRENT_STEP_EXTRA, 11)) {
            passwordInput.setText("");
            currentStep = 11;
            showSetupStep();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending resume shows the password entry step to members and closes the screen for
        // non-members.
        if (pendingResume) {
            pendingResume = false;
            if (UserInfoHelper.isMember(this)) {
                currentStep = 5;
                showKeyboardStep();
            } else {
                finish();
            }
        }
    }
}
