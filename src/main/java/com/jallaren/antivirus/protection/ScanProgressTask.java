/*
 * Timer task that advances a ScanScheduler scan by one item per run. It looks for a cloud result
 * whose checksum matches, ignoring case, the package name at the current counter, and records the
 * first match. It then bumps the counter and sends a progress message to the scheduler's handler:
 * what 110, arg1 items done, arg2 the total, and obj the results when there are any. The run that
 * handles the last item cancels the timer.
 */
package com.jallaren.antivirus.protection;

import android.os.Message;

import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.settings.AppProcessInfo;

import java.util.Iterator;
import java.util.TimerTask;

class ScanProgressTask extends TimerTask {
    final ScanScheduler owner;

    ScanProgressTask(ScanScheduler owner) {
        this.owner = owner;
    }


    public void run() {
        Message message;

        if (this.owner.cloudResults != null
                && this.owner.cloudResults.size() > 0) {
            for (Iterator it = this.owner.cloudResults.iterator(); it.hasNext(); ) {
                CloudScanResult result = (CloudScanResult) it.next();
                // The bounds check stops lookups past the end of the items.
                if (this.owner.counter < this.owner.items.size()
                        && ((AppProcessInfo) this.owner.items
                        .get(this.owner.counter)).packageName
                        .equalsIgnoreCase(result.getChecksum())) {
                    this.owner.results.add(result);
                    break;
                }
            }
        }

        // Cancelling does not stop the current run. For example, with 3 items the run at counter 2
        // cancels the timer and still reports 3 of 3.
        if (this.owner.counter == -1 + this.owner.items.size()) {
            this.owner.timer.cancel();
        }

        ScanScheduler scanscheduler = this.owner;
        scanscheduler.counter = 1 + scanscheduler.counter;
        message = new Message();
        message.what = 110;
        message.arg1 = this.owner.counter;
        message.arg2 = this.owner.items.size();
        // obj stays null until at least one match exists, and then holds the scheduler's own
        // results list.
        if (this.owner.results.size() > 0) {
            message.obj = this.owner.results;
        }
        this.owner.handler.sendMessage(message);
    }
}
