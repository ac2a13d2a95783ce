/*
 * Key listener for popup options: Menu closes and forgets KeyPadAdapter.currentPopup, and
 * returning true consumes every key event, so none reach the view itself.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener
{
	@Override
	public boolean onKey(View view, int n2, KeyEvent keyEvent)
	{
		switch (n2)
		{
			case KeyEvent.KEYCODE_MENU:
			{
				if (KeyPadAdapter.currentPopup != null)
				{
					KeyPadAdapter.currentPopup.dismiss();
					KeyPadAdapter.currentPopup = null;
				}
				break;
			}
		}
		return true;
	}
}
