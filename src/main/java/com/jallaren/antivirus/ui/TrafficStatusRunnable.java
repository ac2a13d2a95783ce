package com.jallaren.antivirus.ui;

import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.SystemUtil;

class TrafficStatusRunnable implements Runnable {
    final MemoryCleanTask outer;
    final long usedBytes;
    final String message;

    TrafficStatusRunnable(MemoryCleanTask outer, long usedBytes, String message) {
        this.outer = outer;
        this.usedBytes = usedBytes;
        this.message = message;
    }

    @Override
    public void run() {
        // Bytes are converted to whole MiB with truncation. Example: total 536870912 and used
        // 268435456 give 256 and 512.
        long spare = (SystemUtil.totalMemory - this.usedBytes) / 1048576L;
        long total = SystemUtil.totalMemory / 1048576L;
        // usedBytes is the memory available after the clean, so spare is the memory in use: the
        // memory_used string takes it first, then total.
        String usedText = String.format(this.outer.activity.getString(R.string.memory_used), spare, total);
        this.outer.activity.usedText.setText(usedText);
        this.outer.activity.statusText.setText(R.string.memory_clean_finished);
        Toast.makeText(this.outer.activity.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
    }
}
