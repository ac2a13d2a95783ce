/*
 * Feeds a contact picker list from the phone-number table. runQueryOnBackgroundThread queries
 * either every phone row or a filter URI built from the search text, and wraps the result in a
 * SortedCursor keyed on the primary sort key. changeCursor swaps that cursor in and drops the
 * cached letter index, and bindView shows each row's photo, name and number with the search text
 * highlighted. When the content changes, the filter runs again if there is search text; otherwise
 * the activity is asked to start its own query. getPositionForSection finds the first row whose
 * sort key begins with a given letter.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.android.ContactsHelper;
import com.jallaren.antivirus.R;

import java.util.HashMap;

/**
 * Adapter displaying cursor data from the contacts phone table
 */
final class ContactCursorAdapter extends CursorAdapter {
    /**
     * Starts true, so isEmpty reports false before any cursor arrives; changeCursor sets it to
     * false once a non-null cursor is passed.
     */
    private boolean loaded = true;

    private ImportPrivateContact activity;
    /**
     * Maps an upper-case Character to the first row index whose sort key starts with it, filled
     * lazily by getPositionForSection.
     */
    private HashMap letterPositions = new HashMap();
    private ContactsHelper iconLoader;
    private String defaultName;

    /**
     * Constructor.
     *
     * @param activity the containing activity
     */
    public ContactCursorAdapter(ImportPrivateContact activity) {
        // The adapter starts with no cursor and shows no rows until changeCursor receives one. The
        // photo-id table is loaded here, once, before any bindView call looks up photos.
        super(activity, null, false);

        this.activity = activity;
        this.defaultName = activity
                .getString(android.R.string.unknownName);

        this.iconLoader = new ContactsHelper(this.activity);
        iconLoader.loadPhotoIds();
    }

    /**
     * A null or empty criteria returns the full phone table. Otherwise the text is URI-encoded and
     * appended as a path segment to the filter URI.
     */
    private Uri buildContactUri(String criteria) {
        if (!TextUtils.isEmpty(criteria)) {
            return Uri.withAppendedPath(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                    Uri.encode(criteria));
        } else {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        }
    }

    /**
     * Builds a SpannableString where the first occurrence of the value of
     * match is highlighted.
     */
    public static SpannableString highlightMatch(String name, String match) {
        SpannableString s = new SpannableString(name);
        if (!TextUtils.isEmpty(match)) {
            // Matching is case-sensitive and only the first occurrence is coloured. For example,
            // name "Anna" with match "n" colours the range from 1 to 2.
            Integer index = name.toString().indexOf(match);
            if (index > -1) {
                s.setSpan(new ForegroundColorSpan(0xffff0000), index, index
                        + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /**
     * Returns the cached index when there is one; otherwise it scans the rows from the top and
     * caches the first hit. A miss returns -1 and is not cached, so a later call for the same
     * letter scans again. The cursor position is restored on both exits so binding is not
     * disturbed, and a cursor must already be set.
     */
    protected int getPositionForSection(Character ch) {
        Character upper = Character.toUpperCase(ch.charValue());

        Integer position = (Integer) this.letterPositions.get(upper);
        if (position != null) {
            return position;
        }

        int count = this.getCursor().getCount();
        int savepos = this.getCursor().getPosition();

        for (int i = 0; i < count; i++) {
            this.getCursor().moveToPosition(i);
            // column 4 holds the sort key
            String name = this.getCursor().getString(4);

            // Rows with an empty sort key are skipped and never match a letter.
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if (Character.toUpperCase(name.charAt(0)) == upper.charValue()) {
                this.getCursor().moveToPosition(savepos);
                this.letterPositions.put(upper, i);
                return i;
            }

        }

        this.getCursor().moveToPosition(savepos);

        return -1;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();

        String name = cursor.getString(cursor
                .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

        if (TextUtils.isEmpty(name)) {
            name = this.defaultName;
        }

        // Photos are looked up by display name, so an unnamed row uses the unknown-name string as
        // its key; if no photo is found, the app icon is shown.
        Drawable drawable = this.iconLoader.loadPhotoByName(name);
        if (drawable != null) {
            vh.icon.setImageDrawable(drawable);
        } else {
            vh.icon.setImageResource(R.drawable.icon);
        }
        vh.name.setText(highlightMatch(name, this.activity.getSearchText()));
        vh.name.setTextColor(this.activity.getResources().getColor(
                R.color.multi_pick_text_color));

        String number = cursor.getString(cursor
                .getColumnIndex(ContactsContract.Data.DATA1));
        vh.number.setText(highlightMatch(number, this.activity
                .getSearchText()));
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Only a real cursor marks the adapter as not loaded; passing null leaves the flag
        // unchanged.
        if (cursor != null) {
            this.setLoaded(false);
        }
        // cached letter positions belong to the previous cursor
        this.letterPositions.clear();
        super.changeCursor(cursor);
        // Called after the swap so the activity restores checked rows against the new cursor.
        activity.syncCheckedState();
    }

    @Override
    public boolean isEmpty() {
        return null == this.getCursor() || this.loaded ? false : super.isEmpty();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        PrivateItemView view = (PrivateItemView) activity.getLayoutInflater()
                .inflate(R.layout.private_item_view, parent, false);
        ViewHolder vh = new ViewHolder();
        vh.icon = (ImageView) view.findViewById(R.id.img_list_item);
        vh.name = (TextView) view.findViewById(R.id.item_title);
        vh.number = (TextView) view.findViewById(R.id.item_content);
        // The holder lets bindView reach the three child views of a reused row without searching
        // for them again.
        view.setTag(vh);

        return view;
    }

    @Override
    protected void onContentChanged() {
        String searchString = this.activity.getSearchText();

        // With search text, the filter runs runQueryOnBackgroundThread off the UI thread; with
        // none, the activity reloads the full list itself.
        if (!TextUtils.isEmpty(searchString)) {
            this.getFilter().filter(searchString);
        } else {
            this.activity.startQuery();
        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c = null;
        ContentResolver r = this.activity.getContentResolver();

        String[] projection = ImportPrivateContact.PROJECTION;

        // constraint is dereferenced, so it must be non-null; an empty string selects the
        // unfiltered URI. Rows come back in SORT_ORDER and are then wrapped by SortedCursor on the
        // primary sort key.
        c = r.query(this.buildContactUri(constraint.toString()), projection,
                null, null, ImportPrivateContact.SORT_ORDER);

        return new SortedCursor(activity.getApplicationContext(), c,
                ContactsContract.Data.SORT_KEY_PRIMARY);
    }

}
