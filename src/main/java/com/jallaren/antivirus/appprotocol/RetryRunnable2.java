package com.jallaren.antivirus.appprotocol;

class RetryRunnable2 implements Runnable {

    final WaitingActivity activity;

    RetryRunnable2(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the prompt for unusedCounter only when it is positive. Exceptions from showPrompt are
     * printed and dropped.
     */
    @Override
    public void run() {
        if (activity.unusedCounter > 0) {
            try {
                activity.showPrompt(activity.unusedCounter, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
