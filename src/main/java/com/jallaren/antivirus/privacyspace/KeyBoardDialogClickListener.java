/*
 * Handles a click on KeyBoard's dialog 1 by first removing it, then acting on currentStep. Steps 1
 * and 6 open the privacy space and finish; step 5 shows the keyboard step again and resumes; step
 * 12 finishes, exits the space and kills the app; any other step only finishes.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class KeyBoardDialogClickListener implements DialogInterface.OnClickListener
{
  final KeyBoard keyBoard;

  KeyBoardDialogClickListener(KeyBoard board)
  {
    keyBoard = board;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    keyBoard.removeDialog(1);
    if ((keyBoard.currentStep == 1) || (keyBoard.currentStep == 6))
    {
      keyBoard.openPrivacySpace();
      keyBoard.finish();
    }
    else if (keyBoard.currentStep == 5)
    {
      keyBoard.showKeyboardStep();
      keyBoard.onResume();
    }
    else if (keyBoard.currentStep == 12)
    {
      keyBoard.finish();
      ExitSpaceHandler.exitSpace();
      CommonUtils.killApp(keyBoard);
    }
    else
    {
      keyBoard.finish();
    }
  }
}
