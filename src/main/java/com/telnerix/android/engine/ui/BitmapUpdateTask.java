package com.telnerix.android.engine.ui;

/**
 * Bitmap update task updates the UI with the loaded bitmaps.
 */
final class BitmapUpdateTask implements Runnable {
    private BitmapLoadTask task;

    BitmapUpdateTask(BitmapLoadTask task) {
        this.task = task;
    }

    /**
     * Run.
     */
    @Override
    public final void run() {
        // Runs on the UI handler's thread because BitmapLoadTask posts this task there after all
        // sources were attempted.
        ZongUI.access$1800(task.ui);
    }

}
