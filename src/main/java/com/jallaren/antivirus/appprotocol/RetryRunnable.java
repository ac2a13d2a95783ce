package com.jallaren.antivirus.appprotocol;

class RetryRunnable implements Runnable {

    final ProtocolController owner;

    RetryRunnable(ProtocolController owner) {
        this.owner = owner;
    }

    /**
     * Runs only when nextCmd is positive. Failures from startRequest are printed and swallowed.
     */
    @Override
    public void run() {
        if (owner.nextCmd > 0) {
            try {
                owner.startRequest(owner.nextCmd, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
