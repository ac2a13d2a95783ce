package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener
  implements DialogInterface.OnKeyListener
{
  final ConversationDialogHost host;

  SearchKeyListener(ConversationDialogHost dialogHost)
  {
    host = dialogHost;
  }

  // Consumes the search key so it does not reach the dialog.
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Returning true marks Search handled, and every other key
    // passes on.
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
