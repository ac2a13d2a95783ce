/*
 * Runnable that removes the background drawable of the given view when it runs, setting it to null
 * rather than to a replacement.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class ClearBackgroundTask implements
        Runnable {
    final NumberPadTouchListener owner ;
    final View view ;
    ClearBackgroundTask(NumberPadTouchListener owner, View view) {
        this.owner = owner ;
        this.view = view ;
    }
    @Override
    public void run() {
        view.setBackgroundDrawable(null);
    }
}
