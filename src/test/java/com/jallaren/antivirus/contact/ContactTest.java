package com.jallaren.antivirus.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Contact backup: the backup home, the account, server backup and restore, SD-card vCard and auto backup. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	private static final File CARD_FILE = new File("/sdcard/vendor_contact.vcf");
	private static int users;

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		// A new process: the splash has read no account yet.
		ContactBackupUtils.account = "";
		ContactGuide.pendingBackup = false;
		ContactGuide.pendingRestore = false;
	}

	private static String newUser() {
		return "user" + (++users) + "." + System.nanoTime() + "@mail.example";
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static String dialogText() {
		return dialog() == null ? "" : shadowOf(dialog()).getMessage().toString();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until the condition holds (at most 30 s). */
	private static void until(BooleanSupplier done) throws Exception {
		Host.until(done, 30000);
	}

	/** Runs the app until the screen closes or a new dialog, other than a progress one, answers. */
	private static void awaitAnswer(Activity screen, AlertDialog before) throws Exception {
		until(() -> screen.isFinishing() || dialog() != null && dialog() != before && !(dialog() instanceof ProgressDialog));
	}

	/** Taps the view and waits for the answer. */
	private static void submit(Activity screen, int id) throws Exception {
		AlertDialog before = dialog();
		screen.findViewById(id).performClick();
		awaitAnswer(screen, before);
	}

	/** Presses the dialog's button and waits for the next answer. */
	private static void pressAndWait(Activity screen, int button) throws Exception {
		AlertDialog before = dialog();
		press(button);
		awaitAnswer(screen, before);
	}

	private String string(int id, Object... args) {
		return app.getString(id, args);
	}

	private PrefsWrapper prefs() {
		return AppPrefs2.getInstance2(app).contactPrefs;
	}

	/** Adds a contact to the device's contacts provider, as the Contacts app would. */
	private void contact(String given, String family, String phone, String email) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(row(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, given)
				.withValue(StructuredName.FAMILY_NAME, family).build());
		ops.add(row(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		if (email != null) {
			ops.add(row(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, email).withValue(Email.TYPE, Email.TYPE_HOME).build());
		}
		app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	private static ContentProviderOperation.Builder row(String mimetype) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimetype);
	}

	/** The contacts' data rows of one kind, as "display name: data1" in insertion order. */
	private List<String> rows(String mimetype) {
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.DISPLAY_NAME, Data.DATA1 },
				Data.MIMETYPE + " = ?", new String[] { mimetype }, Data._ID)) {
			while (c.moveToNext()) {
				out.add(c.getString(0) + ": " + c.getString(1));
			}
		}
		return out;
	}

	private Activity guide() {
		return Robolectric.buildActivity(ContactGuide.class).setup().get();
	}

	private static Activity next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		return Host.launch(next);
	}

	/** Taps the account options row that carries the given text. */
	private Activity row(Activity admin, int textId) throws Exception {
		ListView list = admin.findViewById(R.id.accountListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getId() == textId) {
				list.performItemClick(row, i, i);
				return admin.isFinishing() ? null : next(admin);
			}
		}
		throw new AssertionError("no row " + string(textId));
	}

	/** Registers through the backup home's account options. */
	private Activity register(String user, String password) throws Exception {
		Activity guide = guide();
		guide.findViewById(R.id.backup_option_3).performClick();
		Activity create = row(next(guide), R.string.contacts_account_create);
		type(create, R.id.create_account_email, user);
		type(create, R.id.create_account_password, password);
		((CheckBox) create.findViewById(R.id.account_create_checkbox)).setChecked(true);
		type(create, R.id.create_account_retype_password, password);
		assertTrue(create.findViewById(R.id.register_button_create).isEnabled());
		submit(create, R.id.register_button_create);
		return create;
	}

	private Activity login(String user, String password) throws Exception {
		Activity login = Robolectric.buildActivity(ContactAccountLogin.class).setup().get();
		type(login, R.id.login_input_user, user);
		type(login, R.id.login_input_password, password);
		submit(login, R.id.login_button);
		return login;
	}

	private void logOut() throws Exception {
		row(Robolectric.buildActivity(AccountAdminGuide.class).setup().get(), R.string.contact_account_reset);
		assertEquals("", ContactBackupUtils.account);
	}

	/** Taps "back up contacts" on the backup home and confirms; returns the backup screen once it is done. */
	private Activity serverBackup() throws Exception {
		Activity guide = guide();
		guide.findViewById(R.id.backup_option_1).performClick();
		Activity backup = next(guide);
		assertEquals(string(R.string.server_backup_doing_01c4), dialogText());
		pressAndWait(backup, DialogInterface.BUTTON_POSITIVE);
		return backup;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The hub tile opens the backup home; it shows account and counts, and each row opens its screen. */
	@Test
	public void backupHomeShowsAccountAndCountsAndItsRowsOpenTheirScreens() throws Exception {
		contact("Ann", "Archer", "+1 555 0101", "ann@mail.example");
		contact("Bob", "Baker", "555-0102", null);
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		hub.findViewById(R.id.main_entry_settings).performClick();
		Activity guide = next(hub);
		assertTrue(guide instanceof ContactGuide);
		assertEquals(string(R.string.contact_guide_018c), text(guide, R.id.account_name_view));
		assertEquals("2", text(guide, R.id.contact_count_view).trim());
		assertEquals("0", text(guide, R.id.network_count_view).trim());
		assertEquals(View.GONE, guide.findViewById(R.id.backup_info_layout).getVisibility());
		// With no account, backup, restore and auto backup ask to log in first, each for its own session.
		int[] rows = { R.id.backup_option_1, R.id.backup_option_2, R.id.auto_backup_option_4 };
		for (int i = 0; i < rows.length; i++) {
			guide.findViewById(rows[i]).performClick();
			Intent login = shadowOf(guide).getNextStartedActivity();
			assertEquals(ContactAccountLogin.class.getName(), login.getComponent().getClassName());
			assertEquals(i + 1, login.getIntExtra("session", 0));
		}
		assertFalse(((CheckBox) guide.findViewById(R.id.auto_backup_check)).isChecked());
		guide.findViewById(R.id.backup_option_3).performClick();
		assertTrue(next(guide) instanceof AccountAdminGuide);
		guide.findViewById(R.id.declare_option_5).performClick();
		Intent note = shadowOf(guide).getNextStartedActivity();
		assertEquals(DeclareNote.class.getName(), note.getComponent().getClassName());
		assertEquals(2, note.getIntExtra("webview_type", 0));

		// A later start with a logged-in account and a server backup of 7 contacts.
		prefs().setString(ContactBackupKey.user, "ann@mail.example");
		prefs().setBoolean(ContactBackupKey.user_state, true);
		prefs().setSecureString(ContactBackupKey.password, "secret1");
		prefs().setString(ContactBackupKey.contacts_network, "7");
		prefs().setString(ContactBackupKey.contacts_backup_time, "2026-01-02 10:30:00");
		Robolectric.buildActivity(AntiVirusSplash.class).setup();
		guide = guide();
		assertEquals("ann@mail.example", text(guide, R.id.account_name_view));
		assertEquals("7", text(guide, R.id.network_count_view).trim());
		assertEquals("2026-01-02", text(guide, R.id.backup_time_view).trim());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.backup_info_layout).getVisibility());
		assertTrue(text(guide, R.id.contact_web_url).matches("(?s).*code=[0-9a-f]{16,}.*"));
		guide.findViewById(R.id.backup_option_1).performClick();
		assertTrue(next(guide) instanceof ServerBackupDoing);
		guide.findViewById(R.id.backup_option_2).performClick();
		assertTrue(next(guide) instanceof ServerRestoreDoing);
	}

	/** Register, log out, log in (wrong password, unknown user, right), change the password, switch account. */
	@Test
	public void accountRegistersLogsInChangesPasswordAndSwitches() throws Exception {
		String user = newUser();
		Activity create = register(user, "secret1");
		assertEquals(string(R.string.account_created), ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
		assertEquals(user, ContactBackupUtils.account);
		assertEquals("secret1", prefs().getSecureString(ContactBackupKey.password));
		assertEquals("0", prefs().getString(ContactBackupKey.contacts_network));

		register(user, "other12");
		assertEquals(string(R.string.account_need_confirm), dialogText());

		// Logged in, the options hold change, log out, switch and create, each with its own icon.
		Activity admin = Robolectric.buildActivity(AccountAdminGuide.class).setup().get();
		ListView list = admin.findViewById(R.id.accountListView);
		int[] icons = { R.drawable.contacts_account_change, R.drawable.contacts_account_reset,
				R.drawable.contacts_account_switch, R.drawable.filefolder_table_normal };
		int[] texts = { R.string.contact_account_change, R.string.contact_account_reset, R.string.count_account_switch,
				R.string.contacts_account_create };
		assertEquals(icons.length, list.getAdapter().getCount());
		for (int i = 0; i < icons.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(texts[i], row.getId());
			ImageView icon = row.findViewById(R.id.contact_image_adapter_0004);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		logOut();
		assertEquals(string(R.string.contact_account_reset_success), ShadowToast.getTextOfLatestToast());

		Activity login = login(user, "wrong12");
		assertFalse(login.isFinishing());
		assertEquals(string(R.string.password_wrong), dialogText());
		// "Forgot password?" opens the account server's reset page.
		login.findViewById(R.id.login_top_des).performClick();
		assertEquals("http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us",
				shadowOf(login).getNextStartedActivity().getDataString());
		login("nobody@mail.example", "secret1");
		assertEquals(string(R.string.user_not_exist), dialogText());
		assertTrue(login(user, "secret1").isFinishing());
		assertEquals(string(R.string.contacts_toast_login), ShadowToast.getTextOfLatestToast());
		assertEquals(user, ContactBackupUtils.account);

		Activity change = row(Robolectric.buildActivity(AccountAdminGuide.class).setup().get(), R.string.contact_account_change);
		assertEquals(user, text(change, R.id.username));
		type(change, R.id.oldpassword_edit, "wrong12");
		type(change, R.id.newpassword_edit, "newpass2");
		type(change, R.id.newpassword_confirm, "newpass2");
		submit(change, R.id.submit_button);
		assertEquals(string(R.string.contact_invalid_old_password), dialogText());
		type(change, R.id.oldpassword_edit, "secret1");
		submit(change, R.id.submit_button);
		assertEquals(string(R.string.change_password_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertEquals("newpass2", prefs().getSecureString(ContactBackupKey.password));

		String second = newUser();
		register(second, "second2");
		assertEquals(second, ContactBackupUtils.account);
		Activity sw = row(Robolectric.buildActivity(AccountAdminGuide.class).setup().get(), R.string.count_account_switch);
		type(sw, R.id.login_username_edit, user);
		type(sw, R.id.login_password_edit, "secret1");
		submit(sw, R.id.login_submit_button);
		assertEquals(string(R.string.contact_account_switch_004a), dialogText());
		type(sw, R.id.login_password_edit, "newpass2");
		submit(sw, R.id.login_submit_button);
		assertTrue(sw.isFinishing());
		assertEquals(user, ContactBackupUtils.account);
		assertEquals(user, prefs().getString(ContactBackupKey.user));
	}

	/** The register and change-password forms refuse a bad e-mail, a non-alphanumeric or unconfirmed password. */
	@Test
	public void accountFormsRefuseBadInput() throws Exception {
		Activity create = Robolectric.buildActivity(ContactAccountCreate.class).setup().get();
		((CheckBox) create.findViewById(R.id.account_create_checkbox)).setChecked(true);
		String[][] cases = { { "not-an-email", "secret1", "secret1" }, { "a@mail.example", "secret 1", "secret 1" },
				{ "a@mail.example", "secret1", "secret2" } };
		int[] refusals = { R.string.pmnovalidmail, R.string.pmbadpw, R.string.pmconfirmbadpw };
		for (int i = 0; i < cases.length; i++) {
			type(create, R.id.create_account_email, cases[i][0]);
			type(create, R.id.create_account_password, cases[i][1]);
			type(create, R.id.create_account_retype_password, cases[i][2]);
			create.findViewById(R.id.register_button_create).performClick();
			assertEquals(string(refusals[i]), dialogText());
		}
		type(create, R.id.create_account_password, "abc");
		assertFalse(create.findViewById(R.id.register_button_create).isEnabled());
		assertEquals(View.VISIBLE, create.findViewById(R.id.create_account_password_error).getVisibility());

		Activity change = Robolectric.buildActivity(ContactAccountChange.class).setup().get();
		type(change, R.id.username, "a@mail.example");
		type(change, R.id.oldpassword_edit, "secret1");
		type(change, R.id.newpassword_edit, "newpass2");
		type(change, R.id.newpassword_confirm, "newpass3");
		change.findViewById(R.id.submit_button).performClick();
		assertEquals(string(R.string.pws_not_match), dialogText());
		assertEquals("", text(change, R.id.newpassword_confirm));
	}

	/**
	 * "back up" with no account leads through log-in to a new account, and the backup then starts at once:
	 * every contact is exported, sealed and uploaded; the server then holds its count and date.
	 */
	@Test
	public void serverBackupUploadsEveryContact() throws Exception {
		contact("Ann", "Archer", "+1 555 0101", "ann@mail.example");
		contact("Bob", "Baker", "555-0102", null);
		contact("Cy", "Cole", "5550103", "cy@mail.example");
		Activity guide = guide();
		guide.findViewById(R.id.backup_option_1).performClick();
		Activity login = next(guide);
		login.findViewById(R.id.login_desc_nouser).performClick();
		Activity create = next(login);
		String user = newUser();
		type(create, R.id.create_account_email, user);
		type(create, R.id.create_account_password, "secret1");
		((CheckBox) create.findViewById(R.id.account_create_checkbox)).setChecked(true);
		type(create, R.id.create_account_retype_password, "secret1");
		submit(create, R.id.register_button_create);
		Activity backup = next(create);
		assertTrue(backup instanceof ServerBackupDoing);
		awaitAnswer(backup, null);
		assertEquals(string(R.string.server_backup_doing_01c5, 3), dialogText());
		assertEquals("3", prefs().getString(ContactBackupKey.contacts_network));
		assertFalse(prefs().getBoolean(ContactBackupKey.contactChanged, true));
		// The first backup then offers automatic backup.
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean(ContactBackupKey.need_auto_backup, false));
		assertTrue(backup.isFinishing());
		guide = guide();
		assertEquals("3", text(guide, R.id.network_count_view).trim());
		assertEquals(today(), text(guide, R.id.backup_time_view).trim());

		// Another phone logging in to the account reads the count and date of the upload from the server.
		logOut();
		assertEquals("0", prefs().getString(ContactBackupKey.contacts_network));
		login(user, "secret1");
		assertEquals("3", prefs().getString(ContactBackupKey.contacts_network));
		assertEquals(today(), prefs().getString(ContactBackupKey.contacts_backup_time));
	}

	/** "restore" downloads the account's backup, opens it and imports it into the contacts provider. */
	@Test
	public void serverRestoreImportsTheBackup() throws Exception {
		String user = newUser();
		register(user, "secret1");
		contact("Ann", "Archer", "+1 555 0101", "ann@mail.example");
		contact("Bob", "Baker", "555-0102", null);
		serverBackup();
		app.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
		assertEquals(0, ContactBackupUtils.countContacts(app));

		// Logged out, "restore" asks to log in first and then restores at once.
		logOut();
		Activity guide = guide();
		guide.findViewById(R.id.backup_option_2).performClick();
		Activity login = next(guide);
		type(login, R.id.login_input_user, user);
		type(login, R.id.login_input_password, "secret1");
		submit(login, R.id.login_button);
		Activity restore = next(login);
		assertTrue(restore instanceof ServerRestoreDoing);
		awaitAnswer(restore, null);
		assertEquals(string(R.string.server_restore_doing_00b1, 2, 2), dialogText());
		assertEquals(List.of("Ann Archer: +1-555-0101", "Bob Baker: 555-0102"), rows(Phone.CONTENT_ITEM_TYPE));
		assertEquals(List.of("Ann Archer: ann@mail.example"), rows(Email.CONTENT_ITEM_TYPE));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());
	}

	/** The contact server's refusals reach the user: a password changed elsewhere, and an account with no backup. */
	@Test
	public void serverRefusalsAreShown() throws Exception {
		String user = newUser();
		register(user, "secret1");
		contact("Ann", "Archer", "+1 555 0101", null);
		Activity guide = guide();
		guide.findViewById(R.id.backup_option_2).performClick();
		pressAndWait(next(guide), DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogText(), dialogText().contains("No contacts of " + user));

		prefs().setSecureString(ContactBackupKey.password, "stale12");
		serverBackup();
		assertTrue(dialogText(), dialogText().contains("password"));
		assertEquals("0", prefs().getString(ContactBackupKey.contacts_network));
	}

	/** The menu's SD-card backup writes every contact to the vCard file on the card and stores the count. */
	@Test
	public void cardBackupWritesTheVcardFile() throws Exception {
		CARD_FILE.delete();
		contact("Ann", "Archer", "+1 555 0101", "ann@mail.example");
		contact("Bob", "Baker", "555-0102", null);
		Activity guide = guide();
		shadowOf(guide).clickMenuItem(R.id.cb_backup_to_sdcard);
		Activity backup = next(guide);
		assertEquals(string(R.string.dialog_space_not_enough), dialogText());
		pressAndWait(backup, DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.contact_confirm_backupcard, 2, CARD_FILE.getPath()), dialogText());
		String vcf = new String(Files.readAllBytes(CARD_FILE.toPath()), StandardCharsets.UTF_8);
		assertEquals(2, vcf.split("BEGIN:VCARD").length - 1);
		assertTrue(vcf, vcf.contains("N:Archer;Ann;;;") && vcf.contains("TEL;CELL:+1 555 0101")
				&& vcf.contains("EMAIL;HOME:ann@mail.example") && vcf.contains("N:Baker;Bob;;;"));
		assertFalse(new File(CARD_FILE.getPath() + ".tmp").exists());
		assertEquals("2", prefs().getString(ContactBackupKey.contacts_storagecard));
		assertEquals(CARD_FILE.getPath(), prefs().getString(ContactBackupKey.bpfile_card));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(backup.isFinishing());
	}

	/** The menu's SD-card restore imports a file of several contacts, merging a card into the contact of its name. */
	@Test
	public void cardRestoreImportsAndMergesByName() throws Exception {
		contact("Ann", "Archer", "+1 555 0101", null);
		contact("Bob", "Baker", "555-0102", null);
		// Ann's card adds an e-mail to her, Bob's holds nothing new, Dee (a vCard 3.0 card) is new.
		Files.write(CARD_FILE.toPath(), ("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Archer;Ann;;;\r\nFN:Ann Archer\r\n"
				+ "TEL;CELL:+1-555-0101\r\nEMAIL;HOME:ann@mail.example\r\nEND:VCARD\r\n"
				+ "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Baker;Bob;;;\r\nTEL;CELL:5550102\r\nEND:VCARD\r\n"
				+ "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Dale;Dee;;;\r\nFN:Dee Dale\r\nTEL;TYPE=CELL:555-0104\r\n"
				+ "TEL;TYPE=HOME:555-0105\r\nEMAIL;TYPE=WORK:dee@mail.example\r\nEND:VCARD\r\n").getBytes("UTF-8"));
		Activity guide = guide();
		shadowOf(guide).clickMenuItem(R.id.cb_restore_from_sdcard);
		Activity restore = next(guide);
		assertEquals(string(R.string.contact_restore_find_storage_backupfile), dialogText());
		pressAndWait(restore, DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.contacts_restore_finish_ext, 3, 3), dialogText());
		assertEquals(List.of("Ann Archer: +1 555 0101", "Bob Baker: 555-0102", "Dee Dale: 555-0104", "Dee Dale: 555-0105"),
				rows(Phone.CONTENT_ITEM_TYPE));
		assertEquals(List.of("Ann Archer: ann@mail.example", "Dee Dale: dee@mail.example"), rows(Email.CONTENT_ITEM_TYPE));
		assertEquals("3", prefs().getString(ContactBackupKey.contacts_storagecard));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(restore.isFinishing());

		// A stored backup path whose file is gone is named in a dialog, and nothing is imported.
		prefs().setString(ContactBackupKey.bpfile_card, "/sdcard/gone.vcf");
		shadowOf(guide).clickMenuItem(R.id.cb_restore_from_sdcard);
		next(guide);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.dialog_sdcard_file_not_exist, "/sdcard/gone.vcf"), dialogText());
	}

	/** A backup to the card and back keeps what the cards carry: non-ASCII and structured names, notes, companies, addresses. */
	@Test
	public void cardBackupAndRestoreKeepEachKindOfData() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(row(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, "Zoë")
				.withValue(StructuredName.FAMILY_NAME, "Müller").build());
		ops.add(row(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "555-0107").withValue(Phone.TYPE, Phone.TYPE_WORK).build());
		ops.add(row(Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, "first line\nsecond; line").build());
		ops.add(row(Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, "Acme")
				.withValue(Organization.TITLE, "Engineer").withValue(Organization.TYPE, Organization.TYPE_WORK).build());
		ops.add(row(StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.STREET, "1 Main St")
				.withValue(StructuredPostal.CITY, "Springfield").withValue(StructuredPostal.POSTCODE, "12345")
				.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME).build());
		app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		List<String> names = rows(StructuredName.CONTENT_ITEM_TYPE);

		Activity guide = guide();
		shadowOf(guide).clickMenuItem(R.id.cb_backup_to_sdcard);
		pressAndWait(next(guide), DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		app.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
		shadowOf(guide).clickMenuItem(R.id.cb_restore_from_sdcard);
		pressAndWait(next(guide), DialogInterface.BUTTON_POSITIVE);

		assertEquals(List.of("Zoë Müller: 555-0107"), rows(Phone.CONTENT_ITEM_TYPE));
		assertEquals(List.of("Zoë Müller: first line\nsecond; line"), rows(Note.CONTENT_ITEM_TYPE));
		assertEquals(List.of("Zoë Müller: Acme"), rows(Organization.CONTENT_ITEM_TYPE));
		assertTrue(rows(StructuredPostal.CONTENT_ITEM_TYPE).toString(),
				rows(StructuredPostal.CONTENT_ITEM_TYPE).get(0).matches("Zoë Müller: .*1 Main St.*Springfield.*12345.*"));
		assertEquals(1, ContactBackupUtils.countContacts(app));
	}

	/** With auto backup on, an account and Wi-Fi, the periodic check woken by the screen backs the changed contacts up. */
	@Test
	public void autoBackupRunsFromThePeriodicCheckOnWifi() throws Exception {
		register(newUser(), "secret1");
		contact("Ann", "Archer", "+1 555 0101", "ann@mail.example");
		contact("Bob", "Baker", "555-0102", null);
		Activity guide = guide();
		guide.findViewById(R.id.auto_backup_option_4).performClick();
		assertTrue(((CheckBox) guide.findViewById(R.id.auto_backup_check)).isChecked());
		// The contacts observer has seen the list grow since the last backup.
		prefs().setBoolean(ContactBackupKey.contactChanged, true);
		// The user has turned the automatic virus-database update off, which otherwise comes first on Wi-Fi.
		AppPrefs2.getInstance2(app).settingPrefs.setBoolean(ProtectionKey.auto_update_virusdb_status, false);
		// Today's daily, free-data and update checks are done.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		for (PreferenceKey[] keys : new PreferenceKey[][] { { PreferenceKey.last_dialycheck_time, PreferenceKey.next_dialycheck_time },
				{ PreferenceKey.last_freedatacheck_time, PreferenceKey.next_freedatacheck_time },
				{ PreferenceKey.last_softupdate_dialycheck_time, PreferenceKey.next_softupdate_dialycheck_time } }) {
			AppPrefs.setStringPref(app, keys[0], DateUtils.getTodayCompact());
			AppPrefs.setStringPref(app, keys[1], DateUtils.formatCompactDateTime(tomorrow));
		}
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		app.startService(new Intent(app, MainService.class));
		Host.runServices();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		until(() -> prefs().getString(ContactBackupKey.contacts_network).equals("2"));
		assertEquals("2", prefs().getString(ContactBackupKey.contacts_network));
		assertTrue(prefs().getString(ContactBackupKey.contacts_backup_time).startsWith(today()));
		assertFalse(prefs().getBoolean(ContactBackupKey.contactChanged, true));
		assertEquals(DateUtils.formatDate(Calendar.getInstance(), ""),
				AppPrefs2.getInstance2(app).mainPrefs.getString(PreferenceKey.auto_backupContect_under_wifi));
		boolean told = false;
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			told |= string(R.string.msg_backup_sucess).equals(shadowOf(n).getContentTitle().toString());
		}
		assertTrue(told);
	}
}
