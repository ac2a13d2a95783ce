package com.jallaren.antivirus.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.preference.Preference;
import android.telephony.SmsManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.appprotocol.WaitingActivity;
import com.jallaren.antivirus.cloud.model.PasswordCipher;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.privatesoft.PrivacyProtection;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.IncomingSms;
import com.melrelix.shield.host.PhoneCall;

import java.lang.reflect.Field;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The PIN-locked privacy space: PINs, private contacts, their hidden SMS and calls, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceTest {

	private Context app;
	private PrefsWrapper prefs;
	private ContactDatabase contacts;

	@Before
	public void up() throws Exception {
		Host.up();
		// Each test starts the app's process anew: its process-wide stores begin unopened.
		for (Class<?> c : new Class<?>[] { ContactDatabase.class, CallSmsStore.class, PrivateCallMonitor.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Field interceptor = SmsInterceptor.class.getDeclaredField("instance");
		interceptor.setAccessible(true);
		interceptor.set(null, null);
		Field helper = ContactDatabase.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		KeyPadAdapter.savedPassword = null;
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		prefs = AppPrefs2.getInstance2(app).privacySpacePrefs;
		contacts = ContactDatabase.getInstance(app);
	}

	private static Intent next(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the digits on the keypad and presses its OK key. */
	private static void enter(Activity keyboard, String pin) {
		GridView keys = keyboard.findViewById(R.id.g_drid_Keys);
		for (char c : pin.toCharArray()) {
			int digit = c - '0';
			touch(keys.getChildAt(digit == 0 ? 10 : digit - 1));
		}
		touch(keyboard.findViewById(R.id.password_hint));
	}

	private static String prompt(Activity keyboard) {
		return ((TextView) keyboard.findViewById(R.id.hint_title)).getText().toString();
	}

	private static void ok() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity keyboard(int step) throws Exception {
		return Host.launch(new Intent(app, KeyBoard.class).putExtra(KeyBoard.CURRENT_STEP_EXTRA, step));
	}

	/** The intro leads to the keypad; a PIN typed twice is stored encrypted and the space opens. */
	@Test
	public void firstUseSetsAPinTwiceAndOpensTheSpace() throws Exception {
		Activity hub = Robolectric.buildActivity(PrivacyProtection.class).setup().get();
		hub.findViewById(R.id.first_row).performClick();
		Activity intro = Host.launch(next(hub, PrivacyMemberIntroduce.class));
		intro.findViewById(R.id.footer).performClick();
		Intent pad = next(intro, KeyBoard.class);
		assertEquals(2, pad.getIntExtra(KeyBoard.CURRENT_STEP_EXTRA, 0));
		Activity keyboard = Host.launch(pad);

		enter(keyboard, "135");
		assertEquals(keyboard.getString(R.string.password_key_listener_0431), prompt(keyboard));
		enter(keyboard, "7");
		enter(keyboard, "1357");
		ok();
		Activity space = Host.launch(next(keyboard, PrivacySpaceActivity.class));
		assertFalse(space.isFinishing());

		Cursor stored = contacts.queryPasswords();
		assertTrue(stored.moveToFirst());
		String cipher = stored.getString(stored.getColumnIndex("password"));
		assertEquals(stored.getLong(stored.getColumnIndex("_id")), prefs.getLong(PrivacyKey.currentPrivatePwdId));
		stored.close();
		assertNotEquals("1357", cipher);
		assertEquals("1357", PasswordCipher.decrypt("PASSWORD_CIPHER_KEY", cipher));
		assertFalse(prefs.getBoolean(PrivacyKey.isFirstEnterGuidePage, true));
	}

	/** Taps the settings row titled with the string. */
	private static void tapSetting(PrivacySetActivity settings, int title) {
		ListView rows = settings.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Preference row = (Preference) rows.getAdapter().getItem(i);
			if (settings.getString(title).equals(String.valueOf(row.getTitle()))) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no setting " + settings.getString(title));
	}

	/** The keypad opens the space of the PIN typed and refuses others; a further space takes a new PIN; a PIN is changed. */
	@Test
	public void keypadOpensTheSpaceOfItsPinAddsSpacesAndChangesPins() throws Exception {
		long home = contacts.addPassword("1111");
		long work = contacts.addPassword("2222");
		prefs.setLong(PrivacyKey.currentPrivatePwdId, home);
		Activity keyboard = keyboard(10);
		enter(keyboard, "3333");
		assertEquals(keyboard.getString(R.string.password_key_listener_04f4), prompt(keyboard));
		assertNull(shadowOf(keyboard).getNextStartedActivity());
		enter(keyboard, "2222");
		Activity space = Host.launch(next(keyboard, PrivacySpaceActivity.class));
		assertTrue(keyboard.isFinishing());
		assertEquals(work, prefs.getLong(PrivacyKey.currentPrivatePwdId));

		shadowOf(space).clickMenuItem(2);
		keyboard = Host.launch(next(space, KeyBoard.class));
		enter(keyboard, "4444");
		enter(keyboard, "4444");
		ok();
		next(keyboard, PrivacySpaceActivity.class);
		long added = prefs.getLong(PrivacyKey.currentPrivatePwdId);
		assertEquals(added, contacts.getPasswordId("4444"));
		assertEquals(3, contacts.countPasswords());

		PrivacySetActivity settings = Robolectric.buildActivity(PrivacySetActivity.class).setup().get();
		tapSetting(settings, R.string.privacy_reset_pass_hint);
		keyboard = Host.launch(next(settings, KeyBoard.class));
		enter(keyboard, "1111");
		assertEquals(keyboard.getString(R.string.password_key_listener_0438), prompt(keyboard));
		enter(keyboard, "4444");
		enter(keyboard, "5555");
		enter(keyboard, "5555");
		assertTrue(keyboard.isFinishing());
		assertEquals(added, contacts.getPasswordId("5555"));
		assertEquals(-1, contacts.getPasswordId("4444"));
	}

	/** A new space's PIN may not open another space: with two spaces the app closes; a confirm that differs starts over. */
	@Test
	public void aPinInUseOrMistypedIsNotSet() throws Exception {
		contacts.addPassword("1111");
		Activity keyboard = keyboard(5);
		enter(keyboard, "1111");
		ok();
		assertFalse(keyboard.isFinishing());
		enter(keyboard, "2222");
		enter(keyboard, "2223");
		assertEquals(keyboard.getString(R.string.key_pad_adapter_0435), prompt(keyboard));
		enter(keyboard, "2222");
		enter(keyboard, "2222");
		ok();
		assertEquals(2, contacts.countPasswords());

		keyboard = keyboard(5);
		enter(keyboard, "2222");
		ok();
		assertTrue(keyboard.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(2, contacts.countPasswords());
	}

	/** A space with its PIN, made current. */
	private long space(String pin) {
		long id = contacts.addPassword(pin);
		prefs.setLong(PrivacyKey.currentPrivatePwdId, id);
		return id;
	}

	private static ContentValues message(String address, String body, long date, int type, int read) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("name", address);
		v.put("body", body);
		v.put("date", date);
		v.put("type", type);
		v.put("read", read);
		return v;
	}

	private static ContentValues call(String address, long date, int type, int read) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("name", address);
		v.put("date", date);
		v.put("type", type);
		v.put("duration", 0);
		v.put("read", read);
		return v;
	}

	private static void choose(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The space lists its contacts with their latest SMS or call, its date, and unread counts; a long press calls, opens, edits or deletes. */
	@Test
	public void spaceListsItsContactsAndTheirLongPressMenu() throws Exception {
		long work = space("2222");
		contacts.addContactWithDetails("Alice", "5550001111", work, 1, "");
		contacts.addContactWithDetails("Bob", "5550002222", work, 0, "");
		contacts.addContactWithDetails("Carol", "5550003333", contacts.addPassword("1111"), 0, "");
		// All from noon a year ago.
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		lastYear.set(Calendar.HOUR_OF_DAY, 12);
		long t = lastYear.getTimeInMillis();
		CallSmsStore store = CallSmsStore.getInstance(app);
		store.insertCallLog(call("5550001111", t + 1000, 1, 1));
		store.insertSms(message("5550001111", "See you at noon", t + 2000, 1, 0));
		store.insertSms(message("5550001111", "Lunch?", t + 3000, 1, 0));
		store.insertCallLog(call("5550002222", t + 4000, 3, 0));

		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("first-use tip shown", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(prefs.getBoolean(PrivacyKey.isFirstAddContacts));
		ListView list = space.findViewById(R.id.privateList);
		assertEquals(2, list.getAdapter().getCount());
		String rows = Host.texts(space);
		assertTrue(rows, rows.indexOf("Bob") < rows.indexOf("Alice") && rows.contains("Lunch?") && !rows.contains("Carol"));
		assertFalse(rows, rows.contains(space.getString(R.string.today)));
		View alice = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((TextView) alice.findViewById(R.id.contact_adapter_020a)).getText().toString());
		assertEquals(space.getResources().getStringArray(R.array.contact_adapter_0010)[1],
				((TextView) alice.findViewById(R.id.contact_adapter_020b)).getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, alice, 1, 1);
		choose(0);
		Intent dial = shadowOf(space).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550001111", dial.getDataString());
		list.getOnItemLongClickListener().onItemLongClick(list, alice, 1, 1);
		choose(1);
		Intent talk = next(space, PrivacyConversation.class);
		assertEquals("5550001111", talk.getStringExtra("phonenumber"));
		assertEquals(1, talk.getIntExtra("show_what", 0));
		list.getOnItemLongClickListener().onItemLongClick(list, alice, 1, 1);
		choose(2);
		Intent edit = next(space, NewPrivateContact.class);
		assertEquals(2, edit.getIntExtra("new_or_edit", 0));
		assertEquals(1, edit.getIntExtra("callhandle", 0));
		list.getOnItemLongClickListener().onItemLongClick(list, alice, 1, 1);
		choose(3);
		ok();
		assertEquals(space.getString(R.string.password_reset_confirm_listener_045a), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(contacts.containsContact("5550001111"));
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A contact is added with name, number, a call handling and its reply SMS, then edited to another handling. */
	@Test
	public void contactIsAddedWithItsCallHandlingAndEdited() throws Exception {
		long work = space("2222");
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		space.findViewById(R.id.privacyspace_header_lock_btn).performClick();
		choose(3);
		Intent add = next(space, NewPrivateContact.class);
		NewPrivateContact form = (NewPrivateContact) Host.launch(add);
		form.findViewById(R.id.save_button).performClick();
		assertEquals(form.getString(R.string.phone_number_none), ((TextView) form.findViewById(R.id.phone_text)).getText().toString());
		assertEquals(0, contacts.getContacts(work).size());

		((EditText) form.findViewById(R.id.name_edit)).setText("Alice");
		((EditText) form.findViewById(R.id.phone_edit)).setText("555-000-1111");
		Spinner handling = form.findViewById(R.id.callhandle_spinner);
		select(handling, 3);
		EditText reply = form.findViewById(R.id.flash_sms_edit);
		assertEquals(View.VISIBLE, reply.getVisibility());
		assertEquals(form.getString(R.string.default_flash_sms_text), reply.getText().toString());
		reply.setText("In a meeting, I will call back");
		form.findViewById(R.id.save_button).performClick();
		next(form, PrivacySpaceActivity.class);
		MessageRecord alice = (MessageRecord) contacts.getContacts(work).get(0);
		assertEquals("Alice", alice.name);
		assertEquals("5550001111", alice.phone);
		assertEquals(3, alice.state);
		assertEquals("In a meeting, I will call back", contacts.getSmsReply("5550001111"));

		form = (NewPrivateContact) Host.launch(add);
		((EditText) form.findViewById(R.id.phone_edit)).setText("5550001111");
		form.findViewById(R.id.save_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, contacts.getContacts(work).size());

		Intent edit = new Intent(app, NewPrivateContact.class).putExtra("new_or_edit", 2).putExtra("_id", alice.id)
				.putExtra("name", alice.name).putExtra("phonenumber", alice.phone).putExtra("callhandle", alice.state);
		form = (NewPrivateContact) Host.launch(edit);
		handling = form.findViewById(R.id.callhandle_spinner);
		assertEquals(3, handling.getSelectedItemPosition());
		assertEquals("In a meeting, I will call back", ((EditText) form.findViewById(R.id.flash_sms_edit)).getText().toString());
		((EditText) form.findViewById(R.id.name_edit)).setText("Alice W.");
		select(handling, 4);
		assertEquals(View.GONE, form.findViewById(R.id.flash_sms_edit).getVisibility());
		form.findViewById(R.id.save_button).performClick();
		next(form, PrivacySpaceActivity.class);
		alice = (MessageRecord) contacts.getContacts(work).get(0);
		assertEquals("Alice W.", alice.name);
		assertEquals(4, alice.state);
	}

	/** A contact in the phone's own contacts. */
	private void phoneContact(String name, String number) {
		ContentResolver r = app.getContentResolver();
		ContentValues v = new ContentValues();
		v.putNull("account_name");
		long raw = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, v));
		v.clear();
		v.put("raw_contact_id", raw);
		v.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
		v.put("data1", name);
		r.insert(ContactsContract.Data.CONTENT_URI, v);
		v.put("mimetype", Phone.CONTENT_ITEM_TYPE);
		v.put("data1", number);
		r.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	private void systemCall(String number, long date, int type) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("date", date);
		v.put("duration", 30);
		v.put("type", type);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	private Uri systemSms(String address, String body, long date, int type) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		v.put("type", type);
		v.put("read", 1);
		return app.getContentResolver().insert(Uri.parse("content://sms"), v);
	}

	/** Opens the import screen of one source from the space's "+" and returns it with its list loaded. */
	private ImportPrivateContact importFrom(PrivacySpaceActivity space, int source) throws Exception {
		space.findViewById(R.id.privacyspace_header_lock_btn).performClick();
		choose(source);
		ImportPrivateContact screen = (ImportPrivateContact) Host.launch(next(space, ImportPrivateContact.class));
		ListView list = screen.findViewById(R.id.contact_list);
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				|| screen.getString(R.string.call_nocontacts).equals(ShadowToast.getTextOfLatestToast()), 30000);
		return screen;
	}

	/** The texts a row shows. */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	private static void pick(ImportPrivateContact screen, String text) {
		ListView list = screen.findViewById(R.id.contact_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private void imports(ImportPrivateContact screen, int count) throws Exception {
		screen.findViewById(R.id.button1).performClick();
		Host.until(screen::isFinishing, 30000);
		assertEquals(screen.getString(R.string.import_completed, count), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	/** Contacts, call-log callers and SMS senders of the phone are imported into the space; one already there is refused. */
	@Test
	public void contactsAreImportedFromTheContactsCallLogAndMessages() throws Exception {
		long work = space("2222");
		phoneContact("Dora", "555-000-4444");
		phoneContact("Evan", "5550005555");
		systemCall("5550006666", 1000, CallLog.Calls.OUTGOING_TYPE);
		systemCall("5550004444", 2000, CallLog.Calls.MISSED_TYPE);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		systemSms("5550007777", "Are you there?", lastYear.getTimeInMillis(), 1);
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();

		ImportPrivateContact screen = importFrom(space, 0);
		assertEquals(2, ((ListView) screen.findViewById(R.id.contact_list)).getAdapter().getCount());
		pick(screen, "Dora");
		assertEquals(screen.getString(R.string.restore) + "(1)", ((TextView) screen.findViewById(R.id.button1)).getText().toString());
		imports(screen, 1);

		screen = importFrom(space, 1);
		pick(screen, "Dora");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		pick(screen, "5550006666");
		imports(screen, 1);

		screen = importFrom(space, 2);
		ListView senders = screen.findViewById(R.id.contact_list);
		assertTrue(texts(senders.getAdapter().getView(0, null, senders))
				.contains(new SimpleDateFormat("MM-dd").format(lastYear.getTime())));
		pick(screen, "5550007777");
		imports(screen, 1);

		assertEquals(3, contacts.getContacts(work).size());
		assertEquals("Dora", contacts.getContacts(work).get(0).toString().replaceAll("name:(\\w+),.*", "$1"));
		assertTrue(contacts.containsContact("5550006666") && contacts.containsContact("5550007777"));
	}

	/** Several contacts are checked and removed together, also after the screen went off and on; the space keeps the others. */
	@Test
	public void severalContactsAreDeletedAtOnce() throws Exception {
		long work = space("2222");
		contacts.addContact("Alice", "5550001111", work);
		contacts.addContact("Bob", "5550002222", work);
		contacts.addContact("Carol", "5550003333", work);
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		shadowOf(space).clickMenuItem(3);
		DelPrivateContacts screen = Robolectric.buildActivity(DelPrivateContacts.class, next(space, DelPrivateContacts.class))
				.setup().pause().resume().get();
		screen.findViewById(R.id.button1).performClick();
		assertEquals(screen.getString(R.string.del_selection_contacts_hint), ShadowToast.getTextOfLatestToast());
		ListView list = screen.findViewById(R.id.list);
		for (int i = 0; i < 3; i++) {
			if (!texts(list.getAdapter().getView(i, null, list)).contains("Bob")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertEquals(screen.getString(R.string.select_del) + "(2)", ((TextView) screen.findViewById(R.id.button1)).getText().toString());
		screen.findViewById(R.id.button1).performClick();
		ok();
		Host.until(screen::isFinishing, 30000);
		assertEquals(screen.getString(R.string.delete_complete, 2), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(1, contacts.getContacts(work).size());
		assertTrue(contacts.containsContact("5550002222"));
	}

	/** A call log holding only incoming calls offers nobody to import: the screen says so and stays empty. */
	@Test
	public void aCallLogOfIncomingCallsOffersNobody() throws Exception {
		space("2222");
		systemCall("5550006666", 1000, CallLog.Calls.INCOMING_TYPE);
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		ImportPrivateContact screen = importFrom(space, 1);
		assertEquals(screen.getString(R.string.call_nocontacts), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) screen.findViewById(R.id.contact_list)).getAdapter().getCount());
		assertFalse(screen.isFinishing());
	}

	/** The phone's contacts show again when the import screen comes back to the front. */
	@Test
	public void importListComesBackAfterTheScreenReturns() throws Exception {
		space("2222");
		phoneContact("Dora", "555-000-4444");
		ActivityController<ImportPrivateContact> screen = Robolectric.buildActivity(ImportPrivateContact.class,
				new Intent(app, ImportPrivateContact.class).putExtra("from_where", 3)).setup();
		ListView list = screen.get().findViewById(R.id.contact_list);
		Host.until(() -> list.getAdapter().getCount() == 1, 30000);
		assertEquals(1, list.getAdapter().getCount());
		screen.pause().stop().restart().start().resume();
		Host.settle(300);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** The app's background service, running as after the app's start. */
	private void service() throws Exception {
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_BOOT_START));
		Host.runServices();
	}

	private int count(Uri uri, String where) {
		try (Cursor c = app.getContentResolver().query(uri, null, where, null, null)) {
			return c.getCount();
		}
	}

	/** Waits, as the user would, for the app's worker threads; the main thread is not run meanwhile. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	private static void menu(Activity a, int item) {
		shadowOf(a).clickMenuItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A contact's private SMS and calls show in its conversation and are marked read; an SMS goes out through SmsManager and its sent result is recorded. */
	@Test
	public void conversationShowsSmsAndCallsAndSendsAnSms() throws Exception {
		service();
		long work = space("2222");
		contacts.addContactWithDetails("Alice", "5550001111", work, 0, "");
		CallSmsStore store = CallSmsStore.getInstance(app);
		store.insertSms(message("5550001111", "Lunch?", 2000, 1, 0));
		store.insertCallLog(call("5550001111", 1000, CallLog.Calls.MISSED_TYPE, 0));
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		ListView list = space.findViewById(R.id.privateList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PrivacyConversation talk = (PrivacyConversation) Host.launch(next(space, PrivacyConversation.class));
		assertTrue(Host.texts(talk), Host.texts(talk).contains("Lunch?") && Host.texts(talk).contains("Alice"));
		assertEquals(0, store.countUnreadSms("5550001111"));
		talk.findViewById(R.id.receivedMessageTabButton).performClick();
		assertEquals(1, ((ListView) talk.findViewById(R.id.messageListView)).getAdapter().getCount());
		assertEquals(0, store.countUnreadCalls("5550001111"));
		talk.findViewById(R.id.sentMessageTabButton).performClick();

		((EditText) talk.findViewById(R.id.messageEditText)).setText("On my way");
		talk.findViewById(R.id.textCounter).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null && shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getBroadcastReceiver() instanceof SmsSentReceiver));
		assertEquals("5550001111", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("On my way", sms.getLastSentMultipartTextMessageParams().getParts().get(0));
		assertEquals(4, sentType(store));
		sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, sentType(store));
		assertTrue(Host.texts(talk).contains("On my way"));
	}

	private static int sentType(CallSmsStore store) {
		try (Cursor c = store.querySmsByAddress("5550001111")) {
			c.moveToLast();
			assertEquals("On my way", c.getString(c.getColumnIndex("body")));
			return c.getInt(c.getColumnIndex("type"));
		}
	}

	/** A conversation's SMS move back to the phone's inbox and in again, and are all deleted; its calls move back one by one or are deleted. */
	@Test
	public void conversationMovesMessagesToThePhoneAndBackAndDeletesThem() throws Exception {
		service();
		long work = space("2222");
		contacts.addContactWithDetails("Alice", "5550001111", work, 0, "");
		prefs.setBoolean(PrivacyKey.isPrivacyOpen, true);
		CallSmsStore store = CallSmsStore.getInstance(app);
		store.insertSms(message("5550001111", "Lunch?", 2000, 1, 1));
		store.insertSms(message("5550001111", "Noon", 2500, 2, 1));
		store.insertCallLog(call("5550001111", 1000, CallLog.Calls.INCOMING_TYPE, 1));
		store.insertCallLog(call("5550001111", 3000, CallLog.Calls.MISSED_TYPE, 1));
		PrivacyConversation talk = (PrivacyConversation) Host.launch(new Intent(app, PrivacyConversation.class)
				.putExtra("name", "Alice").putExtra("phonenumber", "5550001111").putExtra("show_what", 1));

		menu(talk, 5);
		ok();
		waitFor(() -> count(Uri.parse("content://sms"), "address = '5550001111'") == 2);
		Host.until(() -> talk.getString(R.string.delete_sms_task_046b, 2).equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertEquals(talk.getString(R.string.delete_sms_task_046b, 2), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(store.querySmsByAddress("5550001111")));
		menu(talk, 3);
		ok();
		waitFor(() -> count(Uri.parse("content://sms"), null) == 0);
		Host.until(() -> talk.getString(R.string.conversation_refresh_task_0460, 2).equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertEquals(talk.getString(R.string.conversation_refresh_task_0460, 2), ShadowToast.getTextOfLatestToast());
		assertEquals(2, count(store.querySmsByAddress("5550001111")));
		menu(talk, 4);
		ok();
		Host.until(() -> count(store.querySmsByAddress("5550001111")) == 0, 30000);
		assertEquals(0, count(store.querySmsByAddress("5550001111")));

		talk.findViewById(R.id.receivedMessageTabButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView calls = talk.findViewById(R.id.messageListView);
		assertEquals(2, calls.getAdapter().getCount());
		calls.showContextMenuForChild(calls.getChildAt(0));
		choose(1);
		ok();
		assertEquals(1, count(store.queryCallLogs("5550001111")));
		calls.showContextMenuForChild(calls.getChildAt(0));
		choose(0);
		ok();
		Host.settle(300);
		assertEquals(talk.getString(R.string.conversation_delete_listener_0469), ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(CallLog.Calls.CONTENT_URI, "number = '5550001111'"));
		assertEquals(0, count(store.queryCallLogs("5550001111")));
	}

	private static int count(Cursor c) {
		try (Cursor rows = c) {
			return rows.getCount();
		}
	}

	/** An SMS from a private contact goes into the space unread and not on to the SMS app; a notification in the user's own words leads through the keypad to its conversation. */
	@Test
	public void smsOfAPrivateContactIsHiddenAndAnnouncedInDisguise() throws Exception {
		long work = space("2222");
		contacts.addContact("Alice", "5550001111", work);
		prefs.setBoolean(PrivacyKey.isPrivacyOpen, true);
		prefs.setString(PrivacyKey.str_private_alert_text, "Battery is fine");
		prefs.setBoolean(PrivacyKey.bVibrate, true);
		service();
		List<String> heard = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), Context.RECEIVER_EXPORTED);

		IncomingSms.deliver(app, "5550001111", "Meet at nine");
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		waitFor(() -> shadowOf(notes).getNotification(R.string.privacy_app_name) != null
				&& shadowOf(vibrator).getMilliseconds() == 1000);
		assertTrue("kept from the SMS app", heard.isEmpty());
		CallSmsStore store = CallSmsStore.getInstance(app);
		assertEquals(1, store.countUnreadSms("5550001111"));
		assertEquals(0, count(Uri.parse("content://sms"), null));
		Notification note = shadowOf(notes).getNotification(R.string.privacy_app_name);
		assertEquals("Battery is fine", shadowOf(note).getContentText().toString());

		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(KeyBoard.class.getName(), tap.getComponent().getClassName());
		Activity keyboard = Host.launch(tap);
		enter(keyboard, "2222");
		Intent open = next(keyboard, PrivacySpaceActivity.class);
		assertTrue(open.getBooleanExtra(KeyBoard.FROM_NOTIFICATION_EXTRA, false));
		Activity space = Host.launch(open);
		Intent talk = next(space, PrivacyConversation.class);
		assertEquals("5550001111", talk.getStringExtra("phonenumber"));
		assertEquals(1, talk.getIntExtra("show_what", 0));
		assertNull(shadowOf(notes).getNotification(R.string.privacy_app_name));
	}

	/** Others' SMS, and all SMS while protection is off, stay with the SMS app. */
	@Test
	public void otherSmsAndSmsWhileProtectionIsOffStayInTheInbox() throws Exception {
		long work = space("2222");
		contacts.addContact("Alice", "5550001111", work);
		prefs.setBoolean(PrivacyKey.isPrivacyOpen, false);
		service();
		IncomingSms.deliver(app, "5550001111", "Meet at nine");
		prefs.setBoolean(PrivacyKey.isPrivacyOpen, true);
		IncomingSms.deliver(app, "5550009999", "Sale today");
		Host.settle(300);
		assertEquals(0, count(CallSmsStore.getInstance(app).querySmsByAddress("5550001111")));
		assertEquals(0, count(CallSmsStore.getInstance(app).querySmsByAddress("5550009999")));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.privacy_app_name));
	}

	/** A private contact's call is silenced, or rejected with the reply SMS, as its setting says; its call-log row moves into the space and a missed call is announced. */
	@Test
	public void privateCallsAreHandledByTheirSettingAndLoggedInTheSpace() throws Exception {
		long work = space("2222");
		contacts.addContactWithDetails("Alice", "5550001111", work, 1, "");
		contacts.addContactWithDetails("Bob", "5550002222", work, 3, "In a meeting, I will call back");
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		service();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		CallSmsStore store = CallSmsStore.getInstance(app);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		PhoneCall.ring(app, "5550001111");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		PhoneCall.end(app, "5550001111", CallLog.Calls.MISSED_TYPE);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, count(CallLog.Calls.CONTENT_URI, null));
		assertEquals(1, store.countUnreadCalls("5550001111"));
		assertTrue(shadowOf(notes).getNotification(R.string.privacy_app_name) != null);

		PhoneCall.ring(app, "5550002222");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor(() -> count(store.querySmsByAddress("5550002222")) == 1);
		assertEquals("5550002222", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("In a meeting, I will call back", sms.getLastSentMultipartTextMessageParams().getParts().get(0));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		PhoneCall.end(app, "5550002222", CallLog.Calls.INCOMING_TYPE);
		assertEquals(0, count(CallLog.Calls.CONTENT_URI, null));
		try (Cursor c = store.queryCallLogs("5550002222")) {
			assertTrue(c.moveToFirst());
			assertEquals(CallLog.Calls.MISSED_TYPE, c.getInt(c.getColumnIndex("type")));
			assertEquals(1, c.getInt(c.getColumnIndex("state")));
		}
	}

	/** Calls of others, and all calls while protection is off, ring and stay in the phone's call log. */
	@Test
	public void otherCallsAndCallsWhileProtectionIsOffStayInTheCallLog() throws Exception {
		long work = space("2222");
		contacts.addContactWithDetails("Alice", "5550001111", work, 1, "");
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		service();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		PhoneCall.ring(app, "5550009999");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		PhoneCall.end(app, "5550009999", CallLog.Calls.MISSED_TYPE);
		prefs.setBoolean(PrivacyKey.isPrivacyOpen, false);
		PhoneCall.ring(app, "5550001111");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		PhoneCall.end(app, "5550001111", CallLog.Calls.MISSED_TYPE);
		assertEquals(2, count(CallLog.Calls.CONTENT_URI, null));
		assertEquals(0, count(CallSmsStore.getInstance(app).queryCallLogs("5550001111")));
	}

	/** Lets a timer of the screen's run out now: the task it holds in the field runs. */
	private static void runOut(Object owner, String field) throws Exception {
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((Runnable) f.get(owner)).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The space closes itself when the screen goes off, after a minute untouched, and once the user leaves the app, but not for the app's own screens. */
	@Test
	public void spaceClosesOnScreenOffIdleTimeAndLeavingTheApp() throws Exception {
		space("2222");
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(space.isFinishing());

		space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		runOut(space.findViewById(R.id.timer_exit_layout), "timerTask");
		assertTrue(space.isFinishing());

		ActivityController<PrivacySpaceActivity> left = Robolectric.buildActivity(PrivacySpaceActivity.class).setup();
		Host.launch(new Intent(app, PrivacyConversation.class).putExtra("phonenumber", "5550001111"));
		runOut(left.get(), "timerTask");
		assertFalse(left.get().isFinishing());
		left.pause().resume().pause().stop();
		runOut(left.get(), "timerTask");
		assertTrue(left.get().isFinishing());
	}

	/** Types the text into the settings row's edit dialog and confirms it. */
	private static void edit(PrivacySetActivity settings, int title, String text) {
		tapSetting(settings, title);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a mode in the settings row's mode list. */
	private static void mode(PrivacySetActivity settings, int title, int mode) {
		tapSetting(settings, title);
		ListView modes = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		modes.performItemClick(modes.getAdapter().getView(mode, null, modes), mode, mode);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String summary(PrivacySetActivity settings, int title) {
		ListView rows = settings.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Preference row = (Preference) rows.getAdapter().getItem(i);
			if (settings.getString(title).equals(String.valueOf(row.getTitle()))) {
				return String.valueOf(row.getSummary());
			}
		}
		return null;
	}

	/** The settings save the space's name, alert modes and text, vibration and protection, and the space applies them. */
	@Test
	public void settingsAreSavedAndApplied() throws Exception {
		space("2222");
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		shadowOf(space).clickMenuItem(5);
		PrivacySetActivity settings = (PrivacySetActivity) Host.launch(next(space, PrivacySetActivity.class));

		tapSetting(settings, R.string.privacy_space_settings_mode);
		assertFalse(prefs.getBoolean(PrivacyKey.isPrivacyOpen));
		assertEquals(settings.getString(R.string.privacy_mode_summary_off), summary(settings, R.string.privacy_space_settings_mode));
		tapSetting(settings, R.string.privacy_space_settings_mode);
		assertTrue(prefs.getBoolean(PrivacyKey.isPrivacyOpen));

		edit(settings, R.string.privacy_space_name, "Work");
		assertEquals("Work", prefs.getString(PrivacyKey.strSpaceName));
		edit(settings, R.string.privacy_space_name, "My very private little space");
		assertEquals("My very private lit...", prefs.getString(PrivacyKey.strSpaceName));
		edit(settings, R.string.privacy_customer_notify, "Battery is fine");
		assertEquals("Battery is fine", prefs.getString(PrivacyKey.str_private_alert_text));
		tapSetting(settings, R.string.privacy_shake_alert_title);
		assertFalse(prefs.getBoolean(PrivacyKey.bVibrate));

		mode(settings, R.string.settings_notify_missed_call, 1);
		assertEquals(1, prefs.getInt(PrivacyKey.intMissedCallNotify));
		assertTrue(summary(settings, R.string.settings_notify_missed_call).endsWith(settings.getString(R.string.privacy_second_mode)));
		mode(settings, R.string.settings_notify_missed_call, 2);
		mode(settings, R.string.settings_notify_new_msg, 2);
		assertEquals(2, prefs.getInt(PrivacyKey.intNewSmsNotify));
		assertNull("no alert text without alerts", summary(settings, R.string.privacy_customer_notify));

		Activity hub = Robolectric.buildActivity(PrivacyProtection.class).setup().get();
		assertEquals("My very private lit...", ((TextView) hub.findViewById(R.id.first_comment_text)).getText().toString());
	}

	/** Membership stays in force: a non-member's space keeps protection off and its switch, menu and settings offer the upgrade. */
	@Test
	public void nonMembersGetTheUpgradeInsteadOfProtection() throws Exception {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("ismember", "N").commit();
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		space("2222");
		PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
		assertFalse(prefs.getBoolean(PrivacyKey.isPrivacyOpen));
		space.findViewById(R.id.privacyspace_open_switch).performClick();
		assertFalse(prefs.getBoolean(PrivacyKey.isPrivacyOpen));
		ok();
		Intent upgrade = next(space, WaitingActivity.class);
		assertEquals(9, upgrade.getIntExtra("commandid", 0));
		assertEquals(122, upgrade.getIntExtra("clientScene", 0));
		shadowOf(space).clickMenuItem(2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(space).getNextStartedActivity());

		PrivacySetActivity settings = Robolectric.buildActivity(PrivacySetActivity.class).setup().get();
		tapSetting(settings, R.string.privacy_space_settings_mode);
		assertFalse(prefs.getBoolean(PrivacyKey.isPrivacyOpen));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
