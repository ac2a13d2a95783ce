/*
 * When the dialog it listens to is dismissed, sets the stopped flag on the host's conversation.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DismissFlagListener2
  implements DialogInterface.OnDismissListener
{
  final ConversationDialogHost host;

  DismissFlagListener2(ConversationDialogHost dialogHost)
  {
    host = dialogHost;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    host.conversation.stopped = true;
  }
}
