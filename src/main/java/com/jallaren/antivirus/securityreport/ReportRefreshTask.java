/*
 * Paces a report refresh in the background and passes each step index to owner.handler on the UI
 * thread. The AsyncTask callbacks delegate to runSteps, handleProgress and finish. A newer refresh
 * that changes lastScanTime stops this task and drops its progress.
 */
package com.jallaren.antivirus.securityreport;

import android.os.AsyncTask;

/**
 * Runs steps 0 to 6 and publishes each index as progress. Only step 2 does work. When
 * owner.lastScanTime no longer equals token, the loop stops.
 */
class ReportRefreshTask extends AsyncTask<Void, Integer, Void> {
    /**
     * The minimum length of one step in milliseconds; faster steps are padded up to it by
     * sleeping.
     */
    private static final long DELAY_MSECS = 1000L;

    final SecurityReportModel owner;
    long token;

    public ReportRefreshTask(SecurityReportModel host, long lock) {
		owner = host;
		token = lock;
	}

	protected Void runSteps(Void... params) {
        long delta, baseDelay;
        long stepStartTime, stepEndTime;

        int s = 0;
        for (; s <= 6; s++) {
            stepStartTime = System.currentTimeMillis();

            // The token check and the step run under owner.lock, so lastScanTime cannot change
            // partway through a step.
            synchronized (owner.lock) {
					if (token != owner.lastScanTime) {
						return null;
					}

                switch (s) {
                case 2:
                    owner.loadMemoryInfo();
                    break;
                }

                // Incremented once per step that runs, including steps with no work, so a full run
                // adds 7.
                owner.retryCount++;

                stepEndTime = System.currentTimeMillis();
                baseDelay = stepEndTime - stepStartTime;
                if (baseDelay < DELAY_MSECS) {
                    // Equals DELAY_MSECS minus the step's duration. A 300 ms step gives a 700 ms
                    // sleep; a 1200 ms step takes the else branch and gives 0.
                    delta = stepStartTime
                        + (DELAY_MSECS - stepEndTime);
                }
                else {
                    delta = 0;
                }

					// Exceeds DELAY_MSECS only if the clock went back during the step; the cap
					// limits the sleep to 1 second.
					if (delta > DELAY_MSECS) {
						delta = DELAY_MSECS;
					}
            }

            publishProgress(s);
            // The sleep happens outside the lock, so lastScanTime can change meanwhile; the next
            // iteration's check then stops the loop.
            try {
					if (delta > 0) {
						Thread.sleep(delta);
					}                    
            }
            catch (Exception e) {
            }
        }

        return null;
    }

    protected void finish(Void result) {
        super.onPostExecute(result);
    }

    protected void handleProgress(Integer... values) {
			// The token is checked again on the UI thread, because lastScanTime may have changed
			// after the step was published.
			if (owner.lastScanTime == token) {
				owner.handler.sendEmptyMessage(values[0]);
		}
    }

    @Override
	protected Void doInBackground(Void... params) {
        return runSteps(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finish(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }
}
