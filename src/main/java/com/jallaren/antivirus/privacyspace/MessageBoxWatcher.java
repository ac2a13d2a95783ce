package com.jallaren.antivirus.privacyspace;

import android.os.Message;

/**
 * Runs while mode (the delete-key press state) is below the input length: every pass stores the trimmed text and sends a
 * message with arg2 0 after a 200 ms sleep. It ends only when mode reaches the length.
 */
class MessageBoxWatcher implements
        Runnable {
    final NumberPadTouchListener owner ;
    MessageBoxWatcher(NumberPadTouchListener owner) {
        this.owner = owner ;
    }
    @Override
    public void run() {
        while (owner.owner.mode < owner.owner.inputEdit
                .getText().toString()
                .length()) {
            owner.owner.typedText = owner.owner.inputEdit
                    .getText().toString()
                    .trim();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            Message msg = new Message();
            msg.arg2 = 0;
            owner.owner.keyHandler.sendMessage(msg);
        }
    }
}
