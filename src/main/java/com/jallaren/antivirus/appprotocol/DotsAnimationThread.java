package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.R;

/**
 * Sends the loading text with a cycling dot count (".", "..", "...") about once a second.
 */
class DotsAnimationThread extends Thread {

    final ProtocolController owner;

    DotsAnimationThread(ProtocolController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        int step = 0;
        String base = owner.context.getString(R.string.progress_dialog_loading);

        // Appends one to three dots each second for as long as the flag stays set
        owner.cancelled = true;
        while (owner.cancelled) {
            switch (step % 3) {
                case 0:
                    owner.sendResult(1, base + ".");
                    break;
                case 1:
                    owner.sendResult(1, base + "..");
                    break;
                case 2:
                    owner.sendResult(1, base + "...");
                    break;
            }
            step++;
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
