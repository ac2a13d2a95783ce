/*
 * Lists the contacts stored for the current private space and lets the user tick several for
 * deletion. Contacts are reloaded on every resume, filled with latest SMS and call data, sorted
 * and shown in a multiple-choice list, and the checked count is mirrored in the delete button
 * label. Dialog 1 asks for confirmation using confirmMessage, and dialog 2 shows progress while a
 * DeleteContactsThread runs. The paused and destroyed flags record the activity's lifecycle state.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

import java.util.Collections;
import java.util.List;

public class DelPrivateContacts extends ExitSpaceHandler implements AdapterView.OnItemClickListener {
    ProgressDialog progressDialog;
    ListView listView;
    List contacts;
    boolean paused = false;
    boolean destroyed = false;
    ContactDatabase contactStore;
    Handler handler;
    PrefsWrapper settings;
    String confirmMessage;
    private Button actionButton;
    private Button selectButton;
    private int selectedCount;
    private CallSmsStore contactIndexer;

    public DelPrivateContacts() {
        // The handler is created in the constructor, so it exists before onCreate and uses the
        // looper of the thread that constructs the activity.
        handler = new ProgressHandler(this);
    }

    private void loadContacts() {
        // The space id is read again on every load, so a change of the current space between
        // resumes changes which contacts appear.
        long spaceId = settings.getLong(PrivacyKey.currentPrivatePwdId);
        contacts = contactStore.getContacts(spaceId);
        // An empty result still gets an adapter after the toast, so rows from an earlier load do
        // not stay on screen.
        if (contacts.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.delprivate_nocontacts, Toast.LENGTH_SHORT).show();
        }

        // Both fills and the sort act on the same list object that the adapter then shows, so
        // whatever they set on its entries is what gets displayed.
        contactIndexer.fillLatestSms(contacts);
        contactIndexer.fillLatestCalls(contacts);
        Collections.sort(contacts, new ContactComparator(1));

        ContactAdapter adapter = new ContactAdapter(this, contacts, 2);
        listView.setAdapter(adapter);
    }

    private void selectAll(boolean isSelected) {
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, isSelected);
        }
        // If all 4 rows are checked, the label becomes the select_del text followed by "(4)"; with
        // none checked it is the bare text.
        if (countChecked() > 0) {
            selectButton.setText(getString(R.string.select_del) + "(" + countChecked() + ")");
        } else {
            selectButton.setText(getString(R.string.select_del));
        }
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.menu_delprivates);

        listView = (ListView) findViewById(R.id.list);
        // A cache color hint of 0 is transparent, so the row background stays visible while the
        // list scrolls.
        listView.setCacheColorHint(0);
        // With item focus off, taps reach the list itself, so multiple-choice mode toggles the row
        // before onItemClick runs.
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new TouchResetListener(this));

        selectButton = (Button) findViewById(R.id.button1);
        selectButton.setOnClickListener(new DeleteCheckClickListener(this));
        actionButton = (Button) findViewById(R.id.button2);
        actionButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Scans every position on each call, so the cost grows with the list size. The button label
     * and the progress dialog's total both come from here.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        destroyed = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delprivates);

        contactIndexer = CallSmsStore.getInstance(getApplicationContext());
        contactStore = ContactDatabase.getInstance(getApplicationContext());

        settings = AppPrefs2.getInstance2(getApplicationContext()).privacySpacePrefs;

        // initViews must follow setContentView, because it looks up views inside the delprivates
        // layout.
        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // The message is taken from confirmMessage only when the dialog is first built; later
        // showDialog calls reuse that dialog unless it has been removed.
        case 1:
            AlertDialog.Builder builder1 = DialogHelper.createBuilder(this);
            builder1.setTitle(R.string.select_del);
            builder1.setMessage(confirmMessage);
            builder1.setPositiveButton(R.string.ok, new ShowDialogClickListener(this));
            builder1.setNegativeButton(R.string.cancel, null);
            dialog = builder1.create();
            break;
        case 2:
            progressDialog = new ProgressDialog(this);
            // The total is fixed when the dialog is built, so with five rows checked the text
            // starts at "1/5".
            selectedCount = countChecked();
            progressDialog.setMessage(getString(R.string.deleting, "1/" + selectedCount));
            progressDialog.setOnKeyListener(new SearchKeyBlocker(this));
            progressDialog.setOnDismissListener(new DismissFlagListener(this));
            (new DeleteContactsThread(this)).start();
            dialog = progressDialog;
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Ids 0 and 1 are matched in onOptionsItemSelected to check or uncheck every row.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.all);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.all_not);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = false;
        // destroyed is set after the framework teardown and paused is cleared, so a finished
        // activity is not mistaken for a paused one.
        destroyed = true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The list has already toggled the tapped row before this callback runs, so the count
        // includes that tap.
        final int checked = countChecked();
        if (checked > 0) {
            selectButton.setText(getString(R.string.select_del) + "(" + checked + ")");
        } else {
            selectButton.setText(getString(R.string.select_del));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case 0:
            selectAll(true);
            break;
        case 1:
            selectAll(false);
            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused stays true until onResume clears it and reloads the contacts.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Reloading here rebuilds the list each time the screen returns to the foreground.
        loadContacts();
    }
}
