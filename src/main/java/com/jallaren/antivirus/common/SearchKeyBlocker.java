/*
 * Key listener that consumes the search key so the dialog never acts on it, and passes every other
 * key on by returning false.
 */
package com.jallaren.antivirus.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      return true;
    }
    return false;
  }
}
