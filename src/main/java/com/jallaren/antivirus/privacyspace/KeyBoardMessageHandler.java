/*
 * Drives the KeyBoard activity from messages 699 to 707. Most cases fill dialogTitle and
 * dialogMessage, switch to one shared content view, clear keyboardShown and show dialog 1 with a
 * currentStep value. KeyBoardDialogClickListener reads that value when the dialog is clicked to
 * choose what happens next. Other cases finish, open the privacy space or swap numbered dialogs
 * directly.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrivacyKey;

class KeyBoardMessageHandler extends Handler
{
  final KeyBoard keyBoard;

  KeyBoardMessageHandler(KeyBoard board)
  {
    keyBoard = board;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Finishes, exiting the space first only when protectPrivacy is set.
    case 699:
      if (keyBoard.protectPrivacy)
        ExitSpaceHandler.exitSpace();
      keyBoard.finish();
      break;
    // Step 1 leads to opening the privacy space on click; this case also stores false for
    // isFirstEnterGuidePage in the privacy space preferences.
    case 700:
      keyBoard.dialogTitle = keyBoard.getString(R.string.key_board_message_handler_0436);
      keyBoard.dialogMessage = Html.fromHtml(keyBoard.getString(R.string.key_board_message_handler_0437));
      keyBoard.setContentView(R.layout.key_board_message_handler_0034);
      keyBoard.keyboardShown = false;
      keyBoard.currentStep = 1;
      keyBoard.onResume();
      keyBoard.showDialog(1);
      AppPrefs2.getInstance2(keyBoard).privacySpacePrefs.setBoolean(PrivacyKey.isFirstEnterGuidePage, Boolean.valueOf(false));
      break;
    case 701:
      keyBoard.openPrivacySpace();
      keyBoard.finish();
      break;
    // Sets the dialog texts but shows no dialog: it shows the same message as a toast and
    // finishes.
    case 703:
      keyBoard.dialogTitle = keyBoard.getString(R.string.key_board_message_handler_0439);
      keyBoard.dialogMessage = keyBoard.getString(R.string.key_board_message_handler_003d);
      keyBoard.setContentView(R.layout.key_board_message_handler_0034);
      keyBoard.keyboardShown = false;
      Toast.makeText(keyBoard.getApplicationContext(), R.string.key_board_message_handler_003d, Toast.LENGTH_SHORT).show();
      keyBoard.finish();
      break;
    case 704:
      // With two or more stored passwords, step 12 is chosen, so the click exits the space and
      // kills the app. Otherwise step 5 is chosen and the click returns to the keyboard.
      if (keyBoard.contactStore.countPasswords() >= 2)
      {
        keyBoard.dialogTitle = keyBoard.getString(R.string.key_board_message_handler_0453);
        keyBoard.dialogMessage = keyBoard.getString(R.string.key_board_message_handler_0454);
        keyBoard.setContentView(R.layout.key_board_message_handler_0034);
        keyBoard.keyboardShown = false;
        keyBoard.showDialog(1);
        keyBoard.currentStep = 12;
        break;
      }
      keyBoard.dialogTitle = keyBoard.getString(R.string.key_board_message_handler_0452);
      keyBoard.dialogMessage = keyBoard.getString(R.string.key_board_message_handler_043a);
      keyBoard.setContentView(R.layout.key_board_message_handler_0034);
      keyBoard.keyboardShown = false;
      keyBoard.onResume();
      keyBoard.showDialog(1);
      keyBoard.currentStep = 5;
      break;
    // Same title and message as 700, but with step 6 and no preference write; the click still
    // opens the privacy space.
    case 705:
      keyBoard.dialogTitle = keyBoard.getString(R.string.key_board_message_handler_0436);
      keyBoard.dialogMessage = Html.fromHtml(keyBoard.getString(R.string.key_board_message_handler_0437));
      keyBoard.setContentView(R.layout.key_board_message_handler_0034);
      keyBoard.keyboardShown = false;
      keyBoard.onResume();
      keyBoard.showDialog(1);
      keyBoard.currentStep = 6;
      break;
    // Shows dialog 4 with its own texts and leaves currentStep unchanged.
    case 706:
      keyBoard.dialogTitle = keyBoard.getString(R.string.key_board_message_handler_0407);
      keyBoard.dialogMessage = keyBoard.getString(R.string.key_board_message_handler_043b);
      keyBoard.showDialog(4);
      break;
    case 707:
      // removeDialog discards dialog 5's saved state so it is rebuilt the next time it is shown.
      keyBoard.removeDialog(5);
      keyBoard.showDialog(6);
      break;
    default:
      break;
    }
  }
}
