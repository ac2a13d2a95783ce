/*
 * Picks contacts to copy into the current private space from one of three sources chosen by the
 * "from_where" extra. Sources 1 and 2, titled call log and messages, are filled by
 * ImportContactsTask. Source 3 queries the phone contacts provider asynchronously into a
 * filterable cursor adapter with a letter slide bar. Tapping a row checks it, rejects numbers
 * already in the space and updates the import button count. For source 3 the chosen row ids are
 * also kept in selectedIds, and syncCheckedState maps them back onto list positions.
 * importSelected then adds each choice to ContactDatabase and stops early once the activity has
 * paused.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.ContactsHelper;
import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

import java.util.ArrayList;
import java.util.List;

public class ImportPrivateContact extends ExitSpaceHandler implements TextWatcher, AdapterView.OnItemClickListener {
    int fromWhere;
    List contacts;
    ListAdapter adapter;
    ListView listView;
    Context context;
    boolean stopped = false;
    boolean destroyed = false;
    Button addButton;
    SlideBar slideBar;
    /**
     * Holds the row ids of chosen provider contacts as Long values; isSelected and remove box a
     * long argument to Long, so they match by value.
     */
    ArrayList selectedIds = new ArrayList();
    private ImportContactQueryHandler queryHandler;
    private final int defaultMode = 0;
    private final Uri phoneUri = Phone.CONTENT_URI;
    private TextView titleView;
    ContactCursorAdapter cursorAdapter;
    private Button cancelButton;
    private EditText searchBox;
    private LinearLayout searchContainer;
    /**
     * The fifth column aliases display_name as sort_key, so the column is named sort_key on every
     * platform level. The static block swaps in SORT_KEY_PRIMARY from API level 8.
     */
    static final String[] PROJECTION = new String[] { Phone._ID,
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, "display_name AS sort_key", };
    static String SORT_ORDER;
    private long spaceId;
    private PrefsWrapper settings;
    private ContactDatabase contactStore;
    TextView letterOverlay;
    Handler letterHandler;
    private Runnable hideLetterTask;

    static {
        // On API level 8 or higher the query projects and sorts by the primary sort key; below
        // that it sorts by display name.
        if (NetworkHelper.isApiLevelAtLeast8()) {
            PROJECTION[4] = Phone.SORT_KEY_PRIMARY;
        }
        if (NetworkHelper.isApiLevelAtLeast8()) {
            SORT_ORDER = Phone.SORT_KEY_PRIMARY;
        } else {
            SORT_ORDER = Phone.DISPLAY_NAME;
        }
    }

    public ImportPrivateContact() {
        // Both are created with the activity; showLetter posts and cancels hideLetterTask on
        // letterHandler.
        letterHandler = new ContactSelectionHandler(this);
        hideLetterTask = new HideProgressTask(this);
    }

    void showLetter(Character keyChar) {
        int position;
        Character c = Character.toUpperCase(keyChar);
        // Any pending hide is cancelled before the new letter shows, so fast sliding keeps the
        // overlay up until 500 ms after the last letter.
        letterHandler.removeCallbacks(hideLetterTask);
        letterOverlay.setText(c.toString());
        letterOverlay.setVisibility(View.VISIBLE);
        letterHandler.postDelayed(hideLetterTask, 500);
        // '#' jumps to the top of the list. Other letters go to the adapter's first position for
        // that section, and a negative position leaves the list where it is.
        if (c == '#') {
            position = 0;
        } else {
            position = cursorAdapter.getPositionForSection(c);
        }
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    /**
     * Returns how many contacts addContact reported as newly added. Sources 1 and 2 read
     * contacts.get(i) for each checked position, so checked positions are taken to match the
     * contacts list order. Source 3 instead walks selectedIds and reads each contact back from the
     * provider by id.
     */
    final int importSelected() {
        int imported = 0;
        if (fromWhere == 1 || fromWhere == 2) {
            int size = listView.getCount();
            for (int i = 0; i < size; i++) {
                if (listView.isItemChecked(i)) {
                    MessageRecord message = (MessageRecord) contacts.get(i);
                    if (contactStore.addContact(message.name, message.phone, spaceId)) {
                        imported++;
                    }
                    // The call-handling and SMS-reply values are read for the number and written
                    // back whether or not addContact added a new row.
                    contactStore.updateCallHandle(contactStore.getCallHandle(message.phone),
                            message.phone);
                    contactStore.updateSmsReply(contactStore.getSmsReply(message.phone),
                            message.phone);
                }
                // stopped is set in onPause, so leaving the screen ends the loop after the current
                // item and the count so far is returned.
                if (stopped) {
                    break;
                }
            }
        } else if (fromWhere == 3) {
            ContactsHelper helper = new ContactsHelper(context);
            for (int i = 0; i < selectedIds.size(); i++) {
                long id = (Long) selectedIds.get(i);
                Cursor cursor = helper.queryPhoneById(id);
                // A null or empty cursor skips that id without counting it; every non-null cursor
                // is closed before moving on.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                        String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                        if (contactStore.addContact(name, phone, spaceId)) {
                            imported++;
                        }
                        contactStore
                                .updateCallHandle(contactStore.getCallHandle(phone), phone);
                        contactStore.updateSmsReply(contactStore.getSmsReply(phone), phone);
                    }
                    cursor.close();
                }
                if (stopped) {
                    break;
                }
            }
        }
        return imported;
    }

    private void initViews() {
        searchContainer = (LinearLayout) findViewById(R.id.search_container);
        letterOverlay = (TextView) findViewById(R.id.letter_overay);

        listView = (ListView) findViewById(R.id.contact_list);
        listView.setCacheColorHint(0);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new ImportTouchListener(this));

        titleView = (TextView) findViewById(R.id.title);
        addButton = (Button) findViewById(R.id.button1);
        addButton.setText(R.string.restore);
        addButton.setOnClickListener(new ImportButtonListener(this));
        cancelButton = (Button) findViewById(R.id.button2);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new ImportContactOpenListener(this));
        slideBar = (SlideBar) findViewById(R.id.slidebar);
        slideBar.setOnLetterListener(new ImportContactKeyListener(this));
    }

    private void initSearch() {
        searchBox = (EditText) findViewById(R.id.search_box);
        // The phone icon is placed at the right end; the four arguments are the left, top, right
        // and bottom drawables.
        searchBox.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_type_phone_holo_light, 0);
        searchBox.addTextChangedListener(this);
    }

    final void loadPhoneContacts() {
        ContactsHelper helper = new ContactsHelper(this);
        // Source 1 takes its rows from the recent callers list.
        contacts = helper.getRecentCallers();
    }

    final void loadExtraContacts() {
        // Source 2 takes its rows from the loaded SMS conversations.
        contacts = new SmsFilterService(this, false).loadConversations();
    }

    /**
     * This counts only rows present in the list now; for source 3, contacts hidden by the filter
     * but kept in selectedIds are not counted.
     */
    final int countChecked() {
        int checked = 0;
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                checked += 1;
            }
        }
        return checked;
    }

    void startQuery() {
        cursorAdapter.setLoaded(true);
        // Any outstanding query with token 0 is cancelled before a new one starts, so only the
        // newest result reaches queryHandler.
        queryHandler.cancelOperation(0);
        queryHandler.startQuery(0, null, phoneUri, PROJECTION,
                null, null, SORT_ORDER);
    }

    protected void filterList(String filter) {
        // The filter text is read from the search box each time, so every edit applies the full
        // current query.
        cursorAdapter.getFilter().filter(getSearchText());
    }

    public void selectAll(boolean isSelected) {
        new ContactNotifyThread(this, isSelected).start();
    }

    public boolean isSelected(long id) {
        // The long id is boxed to Long, so it matches the Long values that onItemClick stores.
        return selectedIds.contains(id);
    }

    @Override
    public void afterTextChanged(Editable s) {
        filterList(s.toString());
    }

    String getSearchText() {
        return searchBox.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Sets each row's check from selectedIds by row id. After filtering or a requery, rows for
     * contacts chosen earlier show as checked again.
     */
    public void syncCheckedState() {
        for (int i = 0; i < listView.getCount(); i++) {
            if (isSelected(listView.getItemIdAtPosition(i))) {
                listView.setItemChecked(i, true);
            } else {
                listView.setItemChecked(i, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for importSelected, which builds its ContactsHelper from
        // it.
        this.context = getApplicationContext();
        destroyed = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.import_private_contact);
        contactStore = ContactDatabase.getInstance(getApplicationContext());
        settings = AppPrefs2.getInstance2(getApplicationContext()).privacySpacePrefs;
        // The space id is read once here; duplicate checks and imports on this screen all use this
        // value.
        spaceId = settings.getLong(PrivacyKey.currentPrivatePwdId);
        initViews();

        Intent intent = getIntent();
        // The default 0 matches no branch, so the list gets no adapter and stays empty.
        fromWhere = intent.getIntExtra("from_where", 0);

        if (fromWhere == 1) {
            searchContainer.setVisibility(View.GONE);
            slideBar.setVisibility(View.GONE);
            titleView.setText(R.string.add_contacts_calllog);
            ImportContactsTask task = new ImportContactsTask(this);
            task.execute();
        } else if (fromWhere == 2) {
            searchContainer.setVisibility(View.GONE);
            slideBar.setVisibility(View.GONE);
            titleView.setText(R.string.add_contacts_message);
            ImportContactsTask task = new ImportContactsTask(this);
            task.execute();
        } else if (fromWhere == 3) {
            titleView.setText(R.string.add_contacts);

            initSearch();

            // Query results are delivered to queryHandler; the list shows nothing until its first
            // query returns.
            queryHandler = new ImportContactQueryHandler(this, this);
            cursorAdapter = new ContactCursorAdapter(this);
            listView.setAdapter(cursorAdapter);
            listView.setOnItemClickListener(this);

            startQuery();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            // Dialog 1 tells the user that the tapped number already exists in the space;
            // onItemClick shows it.
            AlertDialog.Builder builder = DialogHelper.createBuilder(this);
            builder.setTitle(R.string.contact_exists_title);
            builder.setMessage(R.string.import_contact_exists);
            builder.setPositiveButton(R.string.ok, null);
            dialog = builder.create();
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Ids 2 and 3 are matched in onOptionsItemSelected to select or clear all rows through
        // ContactNotifyThread.
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.all);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.all_not);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (cursorAdapter != null) {
            // changeCursor closes the adapter's old cursor, so the provider cursor is released
            // with the activity.
            cursorAdapter.changeCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        String number;
        if (fromWhere == 3) {
            // For source 3 the item at a position is the adapter's cursor moved to that row, and
            // the number is read from it.
            Cursor cursor = (Cursor) listView.getItemAtPosition(position);
            number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        } else {
            MessageRecord message = (MessageRecord) contacts.get(position);
            number = message.phone;
        }
        // A non-negative id means the number is already stored in this space. The row is unchecked
        // again and dialog 1 is shown, so it never counts toward the import.
        if (contactStore.findContactId(number, spaceId) >= 0) {
            showDialog(1);
            listView.setItemChecked(position, false);
        } else {
            // For sources 1 and 2 the label shows the checked rows. For source 3 it shows
            // selectedIds.size(), which also counts chosen contacts hidden by the filter: with two
            // chosen and one filtered out, the label still reads "(2)".
            int size = countChecked();
            if (fromWhere == 3) {
                if (listView.isItemChecked(position)) {
                    if (!selectedIds.contains(id)) {
                        selectedIds.add(id);
                    }
                } else {
                    // remove with a long argument boxes it to Long, so this removes by value
                    // rather than by index.
                    selectedIds.remove(id);
                }
                size = selectedIds.size();
            }
            if (size > 0) {
                addButton.setText(getString(R.string.restore) + "(" + size + ")");
            } else {
                addButton.setText(getString(R.string.restore));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case 2:
            selectAll(true);
            break;
        case 3:
            selectAll(false);
            break;
        case 1:
            if (countChecked() > 0) {
                importSelected();
                // After importing, the privacy space screen is started; this activity is not
                // finished here.
                startActivity(new Intent().setClass(this, PrivacySpaceActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_contacts_selected,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopped both stops a running importSelected loop and tells onResume to query the
        // provider again.
        stopped = true;
        if (cursorAdapter != null) {
            // The cursor is closed while the screen is paused; onResume starts a fresh query for
            // it.
            cursorAdapter.changeCursor(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cursor closed in onPause is queried again when the screen returns.
        if (stopped && cursorAdapter != null) {
            startQuery();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
