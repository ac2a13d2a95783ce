/*
 * Lists the private contacts for the current password id, fills each with its latest SMS and call,
 * sorts them, and opens a conversation on tap or a menu dialog on long press. onCreate fetches the
 * prefs, CallSmsStore and ContactDatabase singletons and starts a repeating timer. onResume
 * rebuilds the list and header and registers a HandlerHolder observer with the store, and onPause
 * removes it. Static helpers post or cancel a notification that reopens KeyBoard with the
 * from-notification flag. onDestroy stops the timer and may post that notification while the store
 * reports unread SMS or calls.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.FileUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.PaymentService;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.privacyspace.contacts.HandlerHolder;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrivacySpaceActivity extends ExitSpaceHandler implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private LinearLayout emptyLayout;
	private TextView titleText;
	private TextView subtitleText;
	private LinearLayout addLayout;
	ListView privateList;

	/**
	 * Set to true only at the end of onCreate, after the views, stores and timer are ready.
	 */
	boolean started = false;
	/**
	 * True between onResume and onPause, which lets other code tell whether the screen is in the
	 * foreground.
	 */
	boolean isResumed = false;
	/**
	 * Holds the popup shown by showPopup. It is dismissed in onPause so it does not outlive the
	 * visible screen.
	 */
	AutoDismissPopup popupHolder = null;
	/**
	 * Picks the message in showTitleDialog: 0 means set succeeded, 1 means delete succeeded, 2
	 * means reset failed.
	 */
	int mode;

	PrefsWrapper settings;

	private SmsFilterService backgroundWorker;
	private Timer timer;

	/**
	 * The same handler receives the delayed tip and popup runnables and is wrapped in the store
	 * observer.
	 */
	private Handler uiHandler = new MainHandler(this);

	private TimerTask timerTask;
	private CallSmsStore manager;
	private PrivateCallMonitor sessionMonitor;

	/**
	 * Set by a long press and read as the title of dialog 1.
	 */
	MessageRecord selectedItem;

	private ImageView lockButton;
	ImageView privacyToggle;
	int selectedPosition;
	ContactDatabase dataManager;
	/**
	 * List of MessageRecord that backs the adapter. The click handlers index into it by adapter
	 * position, so it must be the same list the adapter was given, and refreshList assigns both
	 * together.
	 */
	List items;

	/**
	 * Cancels the timer so ExitCheckTask stops running once the activity is gone, then posts a
	 * notification if unread private items remain.
	 */
	protected void onDestroy() {
		super.onDestroy();
		cancelTimer();

		showPendingNotifications();
	}

	protected void onPause() {
		super.onPause();
		isResumed = false;

		if (backgroundWorker != null) {
			backgroundWorker.pause();
		}
		if (sessionMonitor != null) {
			sessionMonitor.pause();
		}
		if (popupHolder != null){
			popupHolder.dismiss();
		}
		// Undoes the addObserver call from onResume, using a holder built with the same code 100
		// and the same uiHandler.
		manager.removeObserver(new HandlerHolder(100,
				uiHandler));

	}

	protected void onResume() {
		super.onResume();
		// refreshList runs before initHeader, and initHeader must run before the next lines
		// because it assigns privacyToggle.
		refreshList();
		initHeader();
		isResumed = true;

		if (!settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
			privacyToggle.setBackgroundResource(R.drawable.nq2_key_protection_off);
		} else {
			privacyToggle.setBackgroundResource(R.drawable.nq2_key_protection_on);
		}
		// Converts 30 dp to pixels with rounding; at density 2.0 this gives 30*2+0.5 = 60.5, which
		// becomes 60.
		final int pixels = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
		uiHandler.postDelayed(new ShowTipRunnable(this, pixels), 300);

		manager.addObserver(new HandlerHolder(100,
				uiHandler));
	}

	/**
	 * A relaunch of the already running activity clears the notification, restarts the exit timer
	 * from zero and checks again for the from-notification flag.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.logDebug(null, "PrivacySpaceActivity onNewIntent");
		cancelNotification(context);
		startTimer();

		handleIntent(intent);
	}

	/**
	 * Runs on every resume, so the header views are looked up and their listeners set again each
	 * time. The popup is posted 500 ms later, after the views have laid out and have a size.
	 */
	private void initHeader() {
		final TextView textView = (TextView) findViewById(R.id.privacyspace_header_title);
		lockButton = (ImageView) findViewById(R.id.privacyspace_header_lock_btn);
		privacyToggle = (ImageView) findViewById(R.id.privacyspace_open_switch);
		textView.setText(R.string.privacy_space_title);

		lockButton.setVisibility(View.VISIBLE);
		privacyToggle.setVisibility(View.VISIBLE);

		lockButton
				.setBackgroundResource(R.drawable.nq2_privacyspace_selector_add);
		lockButton.setOnClickListener(addClickListener);
		privacyToggle.setOnClickListener(toggleClickListener);

		uiHandler.postDelayed(new ShowPopupRunnable(this), 500);

	}

		// Click add new icon
    private View.OnClickListener addClickListener = new ShowDialogListener(this);

    // click privacy switch
 	private View.OnClickListener toggleClickListener = new PrivacyEnableClickListener(this);

 	// items of the "add private contact" option dialog
 	private DialogInterface.OnClickListener dialogClickListener = new ImportSourceClickListener(this);

	/**
	 * Anchors the popup at the toggle with offsets taken from the toggle's current left edge and
	 * height, so it only lines up once layout has run.
	 */
	void showPopup(int bubleResId){
		popupHolder = KeyPadAdapter.showOption(this, privacyToggle.getHeight(), privacyToggle, -privacyToggle.getLeft()-30, privacyToggle.getHeight()+120, 0, bubleResId,popupItemListener);
	}

    /**
     * Passed to KeyPadAdapter.showOption as the listener for items in the popup.
     */
    View.OnClickListener popupItemListener = new PrivacyToggleClickListener(this);

    View.OnClickListener moreClickListener = new ShowDialogClickListener2(this);

	/**
	 * Shows an upgrade prompt: Cancel goes to DismissLogClickListener and Upgrade goes to
	 * OpenSettingsClickListener bound to the parent.
	 */
	public static void showConfirmDialog(Activity parent, int step) {
		DialogHelper.createBuilder(parent)
				.setTitle(R.string.memberIntroduce_title)
				.setMessage(R.string.pay_notify_dialogtitle1)
				.setNegativeButton(R.string.cancel, new DismissLogClickListener())
				.setPositiveButton(R.string.upgrade,
						new OpenSettingsClickListener(parent)).create().show();
	}

	/**
	 * Acts only on launches that carry FROM_NOTIFICATION_EXTRA=true; any other intent, or a null
	 * one, leaves the list as it is.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null
				|| !intent.getBooleanExtra(
						KeyBoard.FROM_NOTIFICATION_EXTRA, false)) {
			return;
		}

		List messageList = loadItems(settings
				.getLong(PrivacyKey.currentPrivatePwdId));
		// Only a single contact with unread items opens its conversation directly. With zero or
		// several the user picks from the list, and a callOrSms other than 1 or 2 opens nothing.
		if (messageList.size() == 1) {
			MessageRecord rec = (MessageRecord) messageList.get(0);
			if (rec.callOrSms == 1) {
				openConversation(rec, 1);
			} else if (rec.callOrSms == 2) {
				openConversation(rec, 2);
			}
		}
	}

	/**
	 * The extra keys differ from the field names: photo_id carries threadId and callhandle carries
	 * state. show_what picks the SMS view (1) or the call view (2).
	 */
	void openConversation(MessageRecord item, int what) {
		Intent intent = new Intent(context, PrivacyConversation.class);
		intent.putExtra("_id", item.id);
		intent.putExtra("name", item.name);
		intent.putExtra("phonenumber", item.phone);
		intent.putExtra("photo_id", item.threadId);
		intent.putExtra("callhandle", item.state);
		intent.putExtra("show_what", what);
		startActivity(intent);
	}

	/**
	 * Nulling both fields makes repeated calls harmless, from startTimer as well as onDestroy.
	 * purge drops the cancelled tasks from the timer's queue.
	 */
	private void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Cancelling first keeps at most one ExitCheckTask running. The task runs at once and then
	 * every 10 seconds on the Timer's own thread, not the UI thread.
	 */
	private void startTimer() {
		cancelTimer();

		timer = new Timer();
		timerTask = new ExitCheckTask(this);

		timer.schedule(timerTask, 0L, 10000L);
	}

	/**
	 * The notification id is the resource value R.string.privacy_app_name, the same one both
	 * notify calls use, so this clears that notification.
	 */
	public static void cancelNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(R.string.privacy_app_name);
	}

	public static void showNotification(final Context context, int iconId) {

		PrefsWrapper settings2 = AppPrefs2.getInstance2(context).privacySpacePrefs;
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The text comes from the stored alert preference and falls back to the privacy app name.
		String msg = settings2.getString(PrivacyKey.str_private_alert_text, context.getString(R.string.privacy_app_name));
		final Notification n = new Notification(iconId, msg, System.currentTimeMillis());

		Intent intent = new Intent(context, KeyBoard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KeyBoard.CURRENT_STEP_EXTRA, 10);
		intent.putExtra(KeyBoard.FROM_NOTIFICATION_EXTRA, true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent already made for this
		// KeyBoard intent and replaces its extras.
		final PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		n.setLatestEventInfo(context,
				context.getString(R.string.app_name), msg,
				contentIntent);
		nm.notify(R.string.privacy_app_name, n);
	}

	public static void notifyIfNotRunning(final Context context, MessageRecord rec, int iconId) {
		PrefsWrapper settings2 = AppPrefs2.getInstance2(context).privacySpacePrefs;
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posts nothing while PrivacySpaceActivity is running, because the list is already on
		// screen.
		if (!FileUtils.isActivityRunning(context, "com.jallaren.antivirus.privacyspace.PrivacySpaceActivity")) {
			cancelNotification(context);

			String msg = settings2.getString(PrivacyKey.str_private_alert_text, context.getString(R.string.privacy_app_name));
			final Notification n = new Notification(iconId, msg,
					System.currentTimeMillis());
			Intent intent = new Intent(context, KeyBoard.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KeyBoard.CURRENT_STEP_EXTRA, 10);
			intent.putExtra(KeyBoard.FROM_NOTIFICATION_EXTRA, true);

			// FLAG_CANCEL_CURRENT drops the previous pending intent and makes a new one, unlike
			// the update flag used in showNotification.
			final PendingIntent contentIntent = PendingIntent.getActivity(
					context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			n.setLatestEventInfo(context,
					context.getString(R.string.app_name), msg, contentIntent);
			nm.notify(R.string.privacy_app_name, n);
		}
	}

	/**
	 * SMS are checked before calls, and the first notification posted returns. A notify setting
	 * other than 0 or 1 posts nothing for that kind. For example, unread SMS with
	 * intNewSmsNotify=2, plus unread calls with intMissedCallNotify=0, posts activeIcons[0].
	 */
	final void showPendingNotifications() {
		boolean hasUncheckedSms = manager
				.anyUnreadSmsMatches(dataManager);

		if (hasUncheckedSms) {
			int smsNotifyOn = settings
					.getInt(PrivacyKey.intNewSmsNotify);
			if (smsNotifyOn == 0) {
				showNotification(this,
						PrivacySetActivity.inactiveIcons[0]);
				return;
			}
			if (smsNotifyOn == 1) {
				showNotification(this,
						PrivacySetActivity.inactiveIcons[1]);
				return;
			}
		}
		boolean hasUncheckedCalls = manager
				.anyUnreadCallMatches(dataManager);
		if (hasUncheckedCalls) {
			int intMissedCallNotify = settings
					.getInt(PrivacyKey.intMissedCallNotify);
			if (intMissedCallNotify == 0) {
				showNotification(this,
						PrivacySetActivity.activeIcons[0]);
				return;
			}
			if (intMissedCallNotify == 1) {
				showNotification(this,
						PrivacySetActivity.activeIcons[1]);
				return;
			}
			return;
		}
	}

	/**
	 * The empty-state add row shares addClickListener with the header add button, so both open the
	 * same flow.
	 */
	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.privatecontactview);
		titleText = (TextView) findViewById(R.id.no_private_textView);
		titleText.setTextColor(getResources().getColor(R.color.common_title_text));
		titleText.setText(R.string.no_private_contacts);
		subtitleText = (TextView) findViewById(R.id.no_private_textView2);
		subtitleText.setTextColor(getResources().getColor(R.color.common_title_text));
		subtitleText.setText(R.string.add_private);
		addLayout = (LinearLayout) findViewById(R.id.add_private_layout);
		addLayout.setOnClickListener(addClickListener);
	}

	/**
	 * Reloads the contacts from the database on every call, so edits made in other screens show up
	 * on resume.
	 */
	final void refreshList() {
		items = dataManager
				.getContacts(settings
						.getLong(PrivacyKey.currentPrivatePwdId));
		manager.fillLatestSms(items);
		manager.fillLatestCalls(items);
		// Sorting runs after both fill calls, so the comparator sees records that already hold
		// their latest SMS and call data.
		Collections.sort(items, new ContactComparator(1));
		ContactAdapter privateAdapter = new ContactAdapter(this, items, 1);
		privateList.setAdapter(privateAdapter);

		// The empty-state layout shows only when the new adapter has no rows.
		if (privateList.getCount() > 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	// Contacts that have an sms or a call; each is marked with whichever came last
	public List loadItems(long pwdId) {
		List list = new ArrayList();
		// Loads contacts only when items is still null, so pwdId is ignored once a list exists.
		// The callOrSms values written below land on the shared records that onItemClick reads.
		if (items == null) {
			items = dataManager.getContacts(pwdId);
		}
		for (MessageRecord rec : (List<MessageRecord>) items) {
			// smsDate is read here, before fillUnreadCallInfo, because the call date is read from
			// rec.date afterwards.
			boolean hasSms = manager.fillUnreadSmsInfo(rec);
			long smsDate = hasSms ? rec.date : 0L;
			boolean hasCall = manager.fillUnreadCallInfo(rec);
			// Equal dates favour SMS. For example, an SMS date of 500 and a call date of 700 give
			// callOrSms=2, while 700 and 700 give 1.
			if (smsDate >= (hasCall ? rec.date : 0L)) {
				rec.callOrSms = 1;
			} else {
				rec.callOrSms = 2;
			}
			// callOrSms is set even on skipped records; only records with an unread SMS or call
			// are returned.
			if (!hasSms && !hasCall) {
				continue;
			}
			list.add(rec);
		}
		return list;
	}

	/**
	 * initViews needs the content view set first. The stores must exist before startTimer and
	 * handleIntent, which calls loadItems, use them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cancelNotification(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_contact_list);

		initViews();

		context = getApplicationContext();
		settings = AppPrefs2.getInstance2(getApplicationContext()).privacySpacePrefs;
		manager = CallSmsStore.getInstance(getApplicationContext());
		dataManager = ContactDatabase.getInstance(getApplicationContext());
		startTimer();

		privateList = (ListView) findViewById(R.id.privateList);

		privateList.setCacheColorHint(0);
		privateList.setOnItemClickListener(this);
		privateList.setOnItemLongClickListener(this);
		privateList.setOnTouchListener(new HideInputTouchListener(this));
		started = true;

		// Called before items is loaded below, so loadItems fetches the contacts itself on a
		// notification launch.
		handleIntent(getIntent());

		// The privacy toggle is forced off for non-members on every create.
		if (!UserInfoHelper.isMember(this)) {
			settings.setBoolean(PrivacyKey.isPrivacyOpen,false);
		}

		// for Statics
		items = dataManager.getContacts(settings
				.getLong(PrivacyKey.currentPrivatePwdId));
		// Reports entry with the current password id and its contact count, both as strings.
		EventCodes.reportEventWithTwoValues(
				EventCodes.ENTER_PRIVACY_SPACE,
				"" + settings.getLong(PrivacyKey.currentPrivatePwdId),
				"" + items.size());
		AvLogWriter.writeLog(
				EventCodes.ENTER_PRIVACY_SPACE,
				"" + settings.getLong(PrivacyKey.currentPrivatePwdId),
				"" + items.size());
	}

	/**
	 * An unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Long-press menu for selectedItem, which onItemLongClick must set before showDialog(1).
		case 1:
			AlertDialog alert = DialogHelper.createBuilder(this)
					.setTitle(selectedItem.name)
					.setOnCancelListener(new DialogCancelListener(this))
					.setItems(R.array.privatespace_main_dialog_menu,
							new PrivacyMenuClickListener(this)).create();

			dialog = alert;
			break;

		// Reset confirmation; Cancel has no listener and only closes the dialog.
		case 2:
			AlertDialog resetAlert = DialogHelper
					.createBuilder(this)
					.setTitle(R.string.privatepwd_title)
					.setMessage(
							R.string.reset_all_private_contacts_confirm_label)
					.setPositiveButton(
							R.string.reset_all_contacts_confirm_pos_btn,
							new PasswordResetConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							null).create();
			dialog = resetAlert;

			break;

		// Chooser opened by menu item 1; its items go to ImportSourceClickListener.
		case 3:
			dialog = DialogHelper
					.createBuilder(this)
					.setTitle(R.string.privacy_space_activity_0408)
					.setItems(R.array.privacy_space_option_menu_items,
							dialogClickListener).create();
			break;

		// Dialogs 9 and 10 share their text but wire different delete, cancel and dismiss
		// listeners.
		case 9:
			dialog = DialogHelper
					.createBuilder(this)
					.setTitle(R.string.delete_contact_dialog_title)
					.setMessage(R.string.delete_contact_dialog_description)
					.setPositiveButton(R.string.delete_contacts_btn,
							new DeleteContactClickListener(this))
					.setNegativeButton(R.string.cancel,
							new DialogConfirmListener(this))
					.setOnCancelListener(new CancelMessageListener(this))
					.create();
			break;

		case 10:
			dialog = DialogHelper
					.createBuilder(this)
					.setTitle(R.string.delete_contact_dialog_title)
					.setMessage(R.string.delete_contact_dialog_description)
					.setPositiveButton(R.string.delete_contacts_btn,
							new ClearDataClickListener(this))
					.setNegativeButton(R.string.cancel,
							new DialogDismissClickListener(this))
					.setOnCancelListener(new DialogCancelListener2(this))
					.create();
			break;
		}
		return dialog;
	}

	/**
	 * The item ids here (1, 2, 3, 5, 6) are the cases in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 0,
				R.string.add_private_contact_title).setIcon(
				R.drawable.option_add);
		menu.add(0, 2, 0,
				R.string.change_password_title).setIcon(R.drawable.option_modify);
		menu.add(0, 3, 0,
				R.string.remove_contact_title).setIcon(R.drawable.option_delete);
		menu.add(0, 6, 0,
				R.string.memberPrivacySpaceIntroduce_title).setIcon(R.drawable.nq2_member_upgrade_menu);
		menu.add(0, 5, 0, R.string.action_settings)
				.setIcon(R.drawable.option_setting);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// menu event
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 1:
			showDialog(3);
			break;

		// Members go to KeyBoard at step 5, while non-members get the upgrade prompt. The click is
		// logged in both cases.
		case 2:
			if (!UserInfoHelper.isMember(this)){
				showConfirmDialog(this, 122);
			}else{
				Intent intent = new Intent(this, KeyBoard.class);
				intent.putExtra(KeyBoard.CURRENT_STEP_EXTRA, 5);
				startActivity(intent);
			}
			EventCodes.reportEvent(EventCodes.CLICK_RESET_PASSWORD);
			AvLogWriter.writeLog(EventCodes.CLICK_RESET_PASSWORD);
			break;

		// With an empty list a toast explains there is nothing to remove, and DelPrivateContacts
		// does not open.
		case 3:
			if (privateList.getCount() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.privacy_space_activity_0495, Toast.LENGTH_LONG)
							.show();
			} else {
				startActivity(new Intent(this, DelPrivateContacts.class));
			}
			break;
		case 5:
			Intent intent = new Intent(this, PrivacySetActivity.class);
			startActivity(intent);
			break;
		// The boolean extra keyed by this class name marks that the introduction was opened from
		// here.
		case 6:
			Intent intent2 = new Intent(this, PrivacyMemberIntroduce.class);
			intent2.putExtra("com.jallaren.antivirus.privacyspace.PrivacySpaceActivity", true);
			startActivity(intent2);
			break;
		}

		return true;
	}

	/**
	 * Chooses the view by priority: unread SMS first, then unread calls, then callOrSms from
	 * loadItems. Any other value keeps the default of 1.
	 */
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		MessageRecord item = (MessageRecord) items.get(pos);
		int selected = 1;
		if (manager.hasUnreadSms(item.phone)) {
			selected = 1;
		} else if (manager.hasUnreadCalls(item.phone)) {
			selected = 2;
		} else if (item.callOrSms == 1) {
			selected = 1;
		} else if (item.callOrSms == 2) {
			selected = 2;
		}
		openConversation(item, selected);
	}

	/**
	 * Returns true to consume the long press, so no item click follows it.
	 */
	public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
		selectedPosition = pos;
		selectedItem = (MessageRecord) (items.get(pos));
		showDialog(1);
		return true;
	}

	public void showTitleDialog() {
		String message = null;
		// A mode outside 0 to 2 leaves message null.
		switch (mode) {
		case 0:
			message = getString(R.string.succeed_set_title);
			break;
		case 1:
			message = getString(R.string.succeed_delete_title);
			break;
		case 2:
			message = getString(R.string.failed_reset_title);
			break;
		}
		DialogHelper
				.createBuilder(this)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(R.string.privatepwd_setting_done,
						new ShowDialogOnClickListener(this))
				.setNegativeButton(R.string.privacy_space_activity_02de,
						new DismissDialogListener(this))
				.create().show();
	}

	/**
	 * Sends a copy of the static PaymentService intent with destroy=true. It does nothing when
	 * that intent is null, and start failures are printed rather than thrown.
	 */
	public void stopPaymentService() {
		// Stop payment service
		if (PaymentService.serviceIntent != null) {
			try {
				Intent serviceIntent = new Intent(
						PaymentService.serviceIntent);
				serviceIntent.putExtra("destroy", true);
				context.startService(serviceIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
