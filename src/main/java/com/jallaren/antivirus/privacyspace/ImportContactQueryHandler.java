/*
 * Runs the contact query for ImportPrivateContact off the UI thread and hands the resulting cursor
 * to the screen's adapter. startQuery starts the loading indicator, and onQueryComplete stops it
 * unless the activity is already marked destroyed.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jallaren.android.NetworkHelper;

import java.lang.ref.WeakReference;

class ImportContactQueryHandler extends AsyncQueryHandler {
    final ImportPrivateContact contact;
    protected final WeakReference contactRef;

    public ImportContactQueryHandler(ImportPrivateContact owner, Context context) {
        super(context.getContentResolver());
        this.contact = owner;
        // The context must be the ImportPrivateContact itself, or the cast throws. onQueryComplete
        // treats a cleared reference the same as a finishing activity.
        this.contactRef = new WeakReference((ImportPrivateContact) context);
    }

    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
        this.contact.startLoading();
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (!this.contact.destroyed) {
            ImportPrivateContact activity = (ImportPrivateContact) this.contactRef.get();
            // Below API level 8, the cursor is wrapped in a SortedCursor keyed on sort_key before
            // it is used.
            if (!NetworkHelper.isApiLevelAtLeast8()) {
                cursor = new SortedCursor(activity, cursor, "sort_key");
            }
            // A cursor that no screen will show is closed here; otherwise changeCursor hands it to
            // the adapter, which closes the previous cursor.
            if (activity == null || activity.isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                activity.slideBar.setVisibility((cursor == null || cursor.getCount() <= 10) ? 0 : 0);
                activity.cursorAdapter.changeCursor(cursor);
            }
            // finishLoading runs on both paths, but not when destroyed was already set.
            this.contact.finishLoading();
        }
    }
}
