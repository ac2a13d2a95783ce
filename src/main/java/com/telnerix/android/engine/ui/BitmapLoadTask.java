package com.telnerix.android.engine.ui;

import android.graphics.Bitmap;

import com.telnerix.android.engine.util.ImageLoader;

/**
 * Task to load bitmap data.
 */
final class BitmapLoadTask implements Runnable {
    final ZongUI ui;
    /**
     * The image sources to load.
     */
    private final String[] sources;

    /**
     * Bitmaploadtask constructor.
     * 
     * @param outerInstance
     *            The UI that receives the bitmaps.
     * @param s
     *            The image sources.
     */
    BitmapLoadTask(ZongUI outerInstance, String[] s) {
        ui = outerInstance;
        sources = s;
    }

    /**
     * Run. A source that fails to load leaves a null bitmap.
     */
    @Override
    public final void run() {

        // An empty source array still yields an empty bitmap array and still posts the update.
        int length = sources.length;
        // The UI's array is replaced before loading starts and filled in place, so until the
        // update runs it can hold unfilled null entries.
        ui.bitmaps = new Bitmap[length];
        for (int i = 0; i < length; i++) {
            try {
                ui.bitmaps[i] = ImageLoader.loadBitmap(sources[i]);
            } catch (Exception e) {
                ui.bitmaps[i] = null;
            }
        }
        // The update is posted only after every source has been tried, so it runs on the handler's
        // thread once per load.
        ui.handler.post(new com.telnerix.android.engine.ui.BitmapUpdateTask(this));
    }
}
