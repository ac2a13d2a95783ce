/*
 * Touch handler on the key pad's status icon that submits the typed password. Each press vibrates
 * and checks for a length of 4 to 6, then acts on the adapter's stage. Creating a password takes
 * two entries, stage 2 then 1 or stage 5 then 6. Changing one checks the current password in stage
 * 7, then takes the new one twice, stage 8 then 9. Stage 10 checks an entry. Success goes to the
 * adapter's actionHandler as a message code; failure shows a red message, clears the field and
 * plays an error animation. First entries reach the confirm stage through the static
 * KeyPadAdapter.savedPassword.
 */
package com.jallaren.antivirus.privacyspace;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.PasswordCipher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrivacyKey;

class PasswordKeyListener implements View.OnTouchListener
{
    /**
     * Id of the current password, read from prefs when this listener is built.
     */
    long currentId;
    final KeyPadAdapter adapter;
    /**
     * Password stored for currentId, loaded once in the constructor and not reloaded by this
     * instance.
     */
    String storedPassword;

    PasswordKeyListener(KeyPadAdapter keyPadAdapter)
    {
        adapter = keyPadAdapter;
        this.currentId = keyPadAdapter.prefs.getLong(PrivacyKey.currentPrivatePwdId);
        this.storedPassword = keyPadAdapter.contactDb.getPasswordById(this.currentId);
    }

    private void showErrorAnimation()
    {
        Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.password_key_listener_0014);
        adapter.container.startAnimation(animation);
        adapter.container.setBackgroundResource(R.drawable.password_key_listener_013e);
    }

    /**
     * Scans every stored row and compares its password column with the encrypted form of the
     * input; the first match becomes currentPrivatePwdId in prefs. Returns false with no change
     * when the cursor is null or no row matches.
     */
    private boolean verifyPassword(String password)
    {
        boolean bl = false;
        Cursor cursor = adapter.contactDb.queryPasswords();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!cursor.getString(cursor.getColumnIndex("password")).equals(PasswordCipher.encrypt("PASSWORD_CIPHER_KEY", password))) continue;
                bl = true;
                adapter.prefs.setLong(PrivacyKey.currentPrivatePwdId, cursor.getLong(cursor.getColumnIndex("_id")));
                break;
            }
            cursor.close();
        }
        return bl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN and does all the work; action 1, ACTION_UP, only
        // resets the icon image.
        switch (event.getAction()) {
            case 0: {
                adapter.vibrator.vibrate(adapter.vibratePattern, -1);
                String password = adapter.inputEdit.getText().toString();
                int length = password.length();
                // An empty field gets its own message and no icon change; returning false from
                // ACTION_DOWN means the rest of this gesture is not delivered here.
                if (length == 0) {
                    this.showErrorAnimation();
                    adapter.messageView.setText(R.string.key_pad_adapter_0430);
                    adapter.messageView.setTextColor(-65536);
                    return false;
                }
                // Example: 3 or 7 digits fail here, while 4, 5 and 6 pass.
                if (length > 0 && length < 4 || length > 6) {
                    this.showErrorAnimation();
                    adapter.statusIcon.setImageResource(R.drawable.password_key_listener_013b);
                    adapter.lengthInvalid = true;
                    adapter.messageView.setText(R.string.password_key_listener_0431);
                    adapter.messageView.setTextColor(-65536);
                    return false;
                }
                adapter.statusIcon.setImageResource(R.drawable.password_key_listener_013c);
                switch (adapter.stage) {
                    // Stages with no case here, such as 3, only keep the pressed icon and return
                    // true.
                    default: {
                        return true;
                    }
                    // Confirm step of a new password: a mismatch with savedPassword returns to
                    // stage 2 without applyStage, so the mismatch text stays. A match sends 700,
                    // stores the password and makes its new row id current.
                    case 1: {
                        if (!password.equals(KeyPadAdapter.savedPassword)) {
                            adapter.inputEdit.setText("");
                            this.showErrorAnimation();
                            adapter.messageView.setText(R.string.key_pad_adapter_0435);
                            adapter.messageView.setTextColor(-65536);
                            adapter.stage = 2;
                            adapter.counterView.setText("0/6");
                            break;
                        }
                        adapter.actionHandler.sendEmptyMessage(700);
                        long l2 = adapter.contactDb.addPassword(password);
                        adapter.prefs.setLong(PrivacyKey.currentPrivatePwdId, l2);
                        break;
                    }
                    // First entry: if checkPassword returns true the input is rejected and the
                    // stage stays 2; otherwise it is kept in savedPassword and stage 1 asks for it
                    // again.
                    case 2: {
                        if (adapter.contactDb.checkPassword(password)) {
                            this.showErrorAnimation();
                            adapter.messageView.setText(R.string.password_key_listener_042e);
                            adapter.messageView.setTextColor(-65536);
                            adapter.inputEdit.setText("");
                            adapter.counterView.setText("0/6");
                            break;
                        }
                        KeyPadAdapter.savedPassword = password;
                        adapter.inputEdit.setText("");
                        adapter.stage = 1;
                        adapter.applyStage();
                        adapter.counterView.setText("0/6");
                        break;
                    }
                    // Another first entry: if checkPassword accepts it, 704 is sent and the stage
                    // does not change; otherwise it is saved and stage 6 asks for confirmation.
                    case 5: {
                        if (adapter.contactDb.checkPassword(password)) {
                            adapter.actionHandler.sendEmptyMessage(704);
                            AvLogWriter.writeLog(EventCodes.EVENT_1315);
                            break;
                        }
                        KeyPadAdapter.savedPassword = password;
                        adapter.inputEdit.setText("");
                        adapter.stage = 6;
                        adapter.applyStage();
                        adapter.counterView.setText("0/6");
                        break;
                    }
                    // A match sends 705, stores the password and makes it current; a mismatch
                    // returns to stage 5 without calling applyStage.
                    case 6: {
                        if (password.equals(KeyPadAdapter.savedPassword)) {
                            adapter.actionHandler.sendEmptyMessage(705);
                            long l3 = adapter.contactDb.addPassword(password);
                            adapter.prefs.setLong(PrivacyKey.currentPrivatePwdId, l3);
                            break;
                        }
                        adapter.messageView.setText(R.string.key_pad_adapter_0435);
                        adapter.messageView.setTextColor(-65536);
                        adapter.inputEdit.setText("");
                        this.showErrorAnimation();
                        adapter.stage = 5;
                        break;
                    }
                    // Both checks must pass: the input must equal the password loaded for
                    // currentId and match a row in verifyPassword, which also updates
                    // currentPrivatePwdId. The accepted input goes to pendingPassword for the
                    // update in stage 9.
                    case 7: {
                        AvLogWriter.writeLog(EventCodes.EVENT_1316);
                        if (this.storedPassword.equals(password) && this.verifyPassword(password)) {
                            adapter.pendingPassword = password;
                            adapter.inputEdit.setText("");
                            adapter.stage = 8;
                            adapter.applyStage();
                            break;
                        }
                        adapter.messageView.setText(R.string.password_key_listener_0438);
                        adapter.messageView.setTextColor(-65536);
                        adapter.inputEdit.setText("");
                        this.showErrorAnimation();
                        break;
                    }
                    // 704 is sent only when the input differs from the current password and
                    // checkPassword accepts it; any other input, including the current password,
                    // is saved and moves on to stage 9.
                    case 8: {
                        if (!this.storedPassword.equals(password) && adapter.contactDb.checkPassword(password)) {
                            adapter.actionHandler.sendEmptyMessage(704);
                            break;
                        }
                        KeyPadAdapter.savedPassword = password;
                        adapter.inputEdit.setText("");
                        adapter.stage = 9;
                        adapter.applyStage();
                        adapter.counterView.setText("0/6");
                        break;
                    }
                    // On a match, updatePassword replaces pendingPassword with the new one; 703 is
                    // sent only when it returns more than zero, and on zero nothing is shown. A
                    // mismatch returns to stage 8.
                    case 9: {
                        if (password.equals(KeyPadAdapter.savedPassword)) {
                            if (adapter.contactDb.updatePassword(adapter.pendingPassword, password) <= 0) break;
                            adapter.actionHandler.sendEmptyMessage(703);
                            break;
                        }
                        adapter.messageView.setText(R.string.key_pad_adapter_0435);
                        adapter.messageView.setTextColor(-65536);
                        adapter.inputEdit.setText("");
                        this.showErrorAnimation();
                        adapter.stage = 8;
                        adapter.counterView.setText("0/6");
                        break;
                    }
                    // Entry check: a match with any stored row sends 701 and makes that row
                    // current; otherwise the error is shown. As the last case it needs no break.
                    case 10: {
                        if (this.verifyPassword(password)) {
                            adapter.actionHandler.sendEmptyMessage(701);
                            break;
                        }
                        adapter.messageView.setText(R.string.password_key_listener_04f4);
                        adapter.messageView.setTextColor(-65536);
                        adapter.inputEdit.setText("");
                        this.showErrorAnimation();
                    }
                }
                // Returning true after ACTION_DOWN keeps the rest of the gesture, including
                // ACTION_UP, coming to this listener.
                break;
            }
            case 1: {
                adapter.statusIcon.setImageResource(R.drawable.password_key_listener_013b);
            }
        }
        return true;
    }

}
