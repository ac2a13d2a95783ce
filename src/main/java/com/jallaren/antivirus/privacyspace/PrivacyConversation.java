/*
 * Shows one address's private history in two modes: showWhat 1 lists stored SMS with a compose
 * bar, and 2 lists stored calls without it. refreshList reloads the chosen list from CallSmsStore,
 * marks it read, sorts it and binds an adapter or shows an empty hint. setMode restyles the tab
 * buttons before calling refreshList. onResume posts refreshTask, reapplies the mode and registers
 * messageObserver; onPause undoes these steps and pauses the store for the current mode. Typing
 * drives a length/limit counter, and sending stores a local record, starts a send thread and
 * refreshes.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.ContactsHelper;
import com.jallaren.android.SmsProvider;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.HandlerHolder;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PrivacyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyConversation extends ExitSpaceHandler implements
        TextWatcher {
	/**
	 * Paused in onPause while the call list (mode 2) is showing; sentStore is paused instead for
	 * the SMS list.
	 */
	PrivateCallMonitor threadStore;
	SmsFilterService sentStore;
	CallSmsStore messageStore;
	EditText inputEdit;
	private TextView emptyTextView;
	private LinearLayout bottomBar;

	private FrameLayout listContainer;

	private Button emptyActionButton;
	private TextView counterView;

	Button sendTabButton;
	Button receiveTabButton;

	LinearLayout emptyHintLayout;
	LinearLayout noMessagesLayout;

	ListView messageList;
	HandlerHolder messageObserver;
	private StartSpaceRunnable refreshTask;
	/**
	 * Rebuilt as a new list on every refreshList and handed to a fresh ConversationAdapter.
	 */
	List messages;

	/**
	 * Character units for onTextChanged: 160 when every char is a single byte, 70 otherwise.
	 * currentLimit starts at 160 and moves in these units.
	 */
	private final int singleSmsLimit = 160;
	private final int multiSmsLimit = 70;
	private int currentLimit = singleSmsLimit;

	ImageView moreButton;
	/**
	 * Its body is what context item 2 passes to the external SMS composer.
	 */
	MessageRecord selectedMessage;

	long threadId;
	String address;

	String contactName;
	private int photoId;

	/**
	 * 1 shows SMS with the compose bar, 2 shows calls. This value also picks the menu titles,
	 * dialog ids and which store onPause pauses.
	 */
	int showWhat = 1;

	Context appContext;

	private ContactsHelper helper;

	AutoDismissPopup popup;
	ProgressDialog progressDialog;
	ProgressDialog loadingDialog;
	ProgressDialog deletingDialog;
	ProgressDialog sendingDialog;
	int unusedM;
	int unusedN;
	boolean hasReceived = false;
	boolean hasSent = false;
	boolean paused = false;
	boolean stopped = false;
	boolean flagU = false;
	boolean flagV = false;

	boolean visible;
	boolean destroyed = false;
	/**
	 * Row id returned by insertSms for the most recent locally stored outgoing message.
	 */
	long lastInsertedId;
	int sentCount;
	int threadCount;
	boolean showSentCountToast = false;
	boolean showThreadCountToast = false;
	Handler handler = new ConversationHandler(this);

	PrefsWrapper settings;
	int callHandle;

	private View.OnCreateContextMenuListener contextMenuListener = new ContextMenuCreator(this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private View.OnClickListener sendClickListener = new SendSmsClickListener(this);
	private View.OnClickListener emptyActionClickListener = new StartLoadClickListener(this);
	View.OnClickListener popupListener = new PrivacyToggleListener(this);

	/**
	 * Writes unread counts onto the tab labels, for example 3 unread SMS gives the sent label
	 * followed by "(3)". hasSent and hasReceived record whether each count was above zero.
	 * refreshList calls this before marking its list read, so the labels show counts from before
	 * the current load.
	 */
	private void updateCounts() {
		int count = this.messageStore.countUnreadSms(this.address);
		if (count > 0) {
			this.sendTabButton.setText(getString(R.string.sent_tab) + "("
			        + count + ")");
			hasSent = true;
		} else {
			this.sendTabButton.setText(getString(R.string.sent_tab));
			hasSent = false;
		}
		int count2 = this.messageStore.countUnreadCalls(this.address);
		if (count2 > 0) {
			this.receiveTabButton.setText(getString(R.string.received_tab) + "("
			        + count2 + ")");
			hasReceived = true;
		} else {
			this.receiveTabButton.setText(getString(R.string.received_tab));
			hasReceived = false;
		}
	}

	/**
	 * Anchors the popup to moreButton, shifted left by the button's left edge plus 30 and down by
	 * its height plus 120. The reference is kept so onPause can dismiss it.
	 */
	void showPopup(int menuId) {
		popup = KeyPadAdapter.showOption(this, moreButton.getHeight(), moreButton,
		        -moreButton.getLeft() - 30, moreButton.getHeight() + 120, 0,
		        menuId, popupListener);
	}

	/**
	 * Sends through SmsProvider with an immutable broadcast PendingIntent for the private sendsms
	 * action. It then registers an SmsSentReceiver for that action on MainService.appContext.
	 * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
	 */
	void sendSms(String content) {
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(
		        MainService.appContext, 0, new Intent(
		                "com.jallaren.antivirus.privacyspace.sendsms"), PendingIntent.FLAG_IMMUTABLE);

		SmsProvider.sendSms(address, content, sentPendingIntent);
		MainService.appContext.registerReceiver(new SmsSentReceiver(this),
		        new IntentFilter("com.jallaren.antivirus.privacyspace.sendsms"), Context.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * The network send runs on SendSmsThread while this thread stores a local record. The record
	 * is type 4, marked read, stamped with the current time and carries the address and
	 * contactName. The list is then reloaded so the entry appears. Clearing the input fires
	 * onTextChanged, which resets the counter.
	 */
	void sendMessage(String message, int type) {
		new SendSmsThread(this, message).start();

		long smsReceivedDate = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("body", message);
		values.put("address", address);
		values.put("name", contactName);
		values.put("date", Long.valueOf(smsReceivedDate));
		values.put("read", 1);
		values.put("type", Integer.valueOf(4));
		this.lastInsertedId = messageStore.insertSms(values);

		refreshList();
		inputEdit.setText("");
	}

	/**
	 * The tab backgrounds set here are replaced once onResume calls setMode.
	 */
	private void initViews() {
		listContainer = (FrameLayout) findViewById(R.id.messageListContainer);
		bottomBar = (LinearLayout) findViewById(R.id.sendMessageLayout);

		noMessagesLayout = (LinearLayout) findViewById(R.id.noMessagesHint);
		emptyHintLayout = (LinearLayout) findViewById(R.id.emptyHint);

		emptyTextView = (TextView) noMessagesLayout
		        .findViewById(R.id.noMessagesTextView);
		counterView = (TextView) findViewById(R.id.textCounter);
		emptyActionButton = (Button) findViewById(R.id.sendMessageButton);

		sendTabButton = (Button) findViewById(R.id.sentMessageTabButton);
		receiveTabButton = (Button) findViewById(R.id.receivedMessageTabButton);

		inputEdit = (EditText) findViewById(R.id.messageEditText);

		messageList = (ListView) findViewById(R.id.messageListView);
		messageList.setOnTouchListener(new ConversationTouchListener(this));

		sendTabButton.setBackgroundResource(R.drawable.privacy_table_layou_right_normal);

		receiveTabButton.setBackgroundResource(R.drawable.privacy_table_layout_left_pressed);
		receiveTabButton.setTextColor(getResources().getColor(
		        R.color.colorWhiteFont));

		sendTabButton.setOnClickListener(tabClickListener);
		receiveTabButton.setOnClickListener(tabClickListener);

		// The counter starts at 0/160 and disabled. It doubles as the send control through
		// sendClickListener, so it is clickable only while text exists.
		counterView.setText(getString(R.string.n_slash_n, 0, singleSmsLimit));
		counterView.setTextColor(getResources().getColor(
		        R.color.colorTextSecond));
		counterView.setEnabled(false);

		// A transparent cache color hint lets the list background show through while scrolling.
		messageList.setCacheColorHint(0);

		// 上下文菜单
		messageList.setOnCreateContextMenuListener(contextMenuListener);
		counterView.setOnClickListener(sendClickListener);
		emptyActionButton.setOnClickListener(emptyActionClickListener);

		emptyActionButton.setTextColor(getResources().getColor(
		        R.color.colorBlueFont));
		inputEdit.requestFocus();
		inputEdit.addTextChangedListener(this);
		inputEdit.setTextColor(getResources().getColor(R.color.colorBlackFont));

	}

	/**
	 * The active tab is disabled and the other enabled, so tapping the current tab does nothing.
	 * Modes other than 1 or 2 keep the styling but still refresh.
	 */
	void setMode(int mode) {
		showWhat = mode;

		if (showWhat == 1) {
			sendTabButton.setBackgroundResource(R.drawable.privacy_table_layou_right_pressed);
			receiveTabButton.setBackgroundResource(R.drawable.privacy_table_layou_left_normal);

			sendTabButton.setTextColor(getResources().getColor(
			        R.color.colorAlwaysWhiteFont));
			receiveTabButton.setTextColor(getResources().getColor(
			        R.color.colorWhiteFont));

			sendTabButton.setEnabled(false);
			receiveTabButton.setEnabled(true);

		} else if (showWhat == 2) {
			sendTabButton.setBackgroundResource(R.drawable.privacy_table_layou_left_normal);
			receiveTabButton.setBackgroundResource(R.drawable.privacy_table_layou_right_pressed);

			sendTabButton.setTextColor(getResources().getColor(
			        R.color.colorWhiteFont));
			receiveTabButton.setTextColor(getResources().getColor(
			        R.color.colorAlwaysWhiteFont));

			receiveTabButton.setEnabled(false);
			sendTabButton.setEnabled(true);

		}
		refreshList();
	}

	/**
	 * Compares default-charset byte length with char count. With UTF-8, "hello" gives 5 and 5, so
	 * false, while "héllo" gives 6 bytes against 5 chars, so true. Null or empty input returns
	 * false.
	 */
	private boolean isUnicode(String paramString) {
		return !TextUtils.isEmpty(paramString)
		        && paramString.getBytes().length != paramString.length();
	}

	/**
	 * Must run after helper is created in onCreate. Without a contact name the address is shown in
	 * both header lines; photoId is 0 when the extra was missing.
	 */
	private void initHeader() {
		((TextView) findViewById(R.id.title)).setText(R.string.privacy_talk);

		TextView contactView = (TextView) findViewById(R.id.contactItemName);
		if (TextUtils.isEmpty(contactName)) {
			contactView.setText(address);
		} else {
			contactView.setText(contactName);
		}
		((TextView) findViewById(R.id.contactItemPhone)).setText(address);

		ImageView photoView = (ImageView) findViewById(R.id.contactItemPhoto);
		photoView.setImageDrawable(helper.loadContactPhoto(photoId));

		ImageView phoneView = (ImageView) findViewById(R.id.header_phone_button);
		phoneView.setBackgroundResource(R.drawable.privacy_sms_contact_detail);
		phoneView.setOnClickListener(new CallClickListener(this));

		moreButton = (ImageView) findViewById(R.id.header_forward_button);
		moreButton.setBackgroundResource(R.drawable.list_long_item_selector);
		moreButton.setOnClickListener(new EditContactClickListener(this));

	}

	/**
	 * Order per refresh is tab counts, fresh list, load, mark read, sort. Mode 1 stacks from the
	 * bottom without dividers and shows the compose bar. Mode 2 stacks from the top with dividers
	 * and hides the bar.
	 */
	final void refreshList() {

		updateCounts();

		messages = new ArrayList();
		switch (showWhat) {
		case 1:
			messageList.setStackFromBottom(true);
			messageList.setDivider(null);
			bottomBar.setVisibility(View.VISIBLE);
			messageStore.loadSmsByAddress(messages, address);
			this.messageStore.markSmsReadByAddress(address, false);
			Collections.sort(messages, new ContactComparator(0));
			break;
		case 2:
			messageList.setStackFromBottom(false);
			messageList.setDivider(getResources().getDrawable(
			        R.drawable.colorDivider));
			bottomBar.setVisibility(View.GONE);
			messageStore.loadCallsByAddress(messages, address);
			this.messageStore.markCallsReadByAddress(address, false);
			Collections.sort(messages, new ContactComparator(1));
			break;
		default:

		}

		// With nothing loaded, including any mode other than 1 or 2, the adapter is cleared and
		// the no-messages hint shown. Its texts are set only for modes 1 and 2.
		if (messages.size() > 0) {
			emptyHintLayout.setVisibility(View.GONE);
			messageList.setVisibility(View.VISIBLE);

			noMessagesLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			ConversationAdapter adapter = new ConversationAdapter(this, messages);
			messageList.setAdapter(adapter);
		} else {
			messageList.setAdapter(null);
			emptyHintLayout.setVisibility(View.GONE);
			messageList.setVisibility(View.GONE);

			listContainer.setVisibility(View.GONE);
			noMessagesLayout.setVisibility(View.VISIBLE);

			if (showWhat == 1) {
				emptyTextView.setText(R.string.prompt_privacy_conversation_sent);
				emptyActionButton.setText(R.string.send_with_red);
			} else if (showWhat == 2) {
				emptyTextView
				        .setText(R.string.prompt_privacy_conversation_received);
				emptyActionButton.setText(R.string.receive_with_red);
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			showDialog(9);
			break;

		case 2:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", selectedMessage.body);
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;

		case 3:
			showDialog(6);
			break;

		case 4:
			showDialog(8);
			break;

		default:
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		destroyed = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacysmsconversation);

		appContext = getApplicationContext();

		// Missing extras default to _id 0, callhandle 0, photo_id 0 and show_what 1.
		Intent intent = getIntent();
		if (intent != null) {
			threadId = intent.getLongExtra("_id", 0);
			callHandle = intent.getIntExtra("callhandle", 0);
			address = intent.getStringExtra("phonenumber");
			contactName = intent.getStringExtra("name");
			photoId = intent.getIntExtra("photo_id", 0);
			showWhat = intent.getIntExtra("show_what", 1);
		}

		settings = AppPrefs2.getInstance2(appContext).privacySpacePrefs;

		threadStore = PrivateCallMonitor.getInstance(appContext);
		sentStore = new SmsFilterService(appContext, false);
		// helper must exist before initHeader loads the contact photo.
		helper = new ContactsHelper(appContext);

		messageStore = CallSmsStore.getInstance(appContext);

		// Wraps handler; onResume adds it to messageStore and onPause removes it, so store changes
		// reach handler only while the screen is resumed.
		messageObserver = new HandlerHolder(100, handler);

		initHeader();
		initViews();
		// Only created here; it is posted from onResume and cancelled in onPause.
		refreshTask = new StartSpaceRunnable(this);
	}

	/**
	 * Ids 1 and 2 come from menu item 3 and ids 3 and 4 from item 4, chosen by mode. Ids 5 and 7
	 * come from item 5, and ids 6, 8 and 9 from context items. Id 10 comes from typing while
	 * privacy is off. Dialogs 10 and 11 share text but differ in listeners. Case 8 returns
	 * directly, and unknown ids give null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.send_with_red)
			        .setMessage(R.string.sms_tips_send)
			        .setPositiveButton(R.string.confirm,
			                new RefreshClickListener(this))
			        .setNegativeButton(R.string.cancel, null).create();

			break;

		case 2:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.receive_with_red)
			        .setMessage(R.string.sms_tips_receive)
			        .setPositiveButton(R.string.confirm,
			                new RefreshConfirmListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 3:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.clear_recived)
			        .setMessage(R.string.tips_clear_reved)
			        .setPositiveButton(R.string.confirm,
			                new BatchClickListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 4:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.clear_sent)
			        .setMessage(R.string.tips_clear_sensd)
			        .setPositiveButton(R.string.confirm,
			                new BatchClickListener2(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 5:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_received_title)
			        .setMessage(R.string.delete_received)
			        .setPositiveButton(R.string.trash_item,
			                new DeleteSmsClickListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 6:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_title)
			        .setMessage(R.string.delete_selection)
			        .setPositiveButton(R.string.trash_item,
			                new ConversationDeleteListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 7:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_sent_title)
			        .setMessage(R.string.delete_sent)
			        .setPositiveButton(R.string.trash_item,
			                new ConversationDialogListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 8:
			return DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_title)
			        .setMessage(R.string.delete_message)
			        .setPositiveButton(R.string.trash_item,
			                new MoveCallClickListener(this))
			        .setNegativeButton(R.string.cancel, null).create();

		case 9:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.resend_sms)
			        .setMessage(R.string.resend_message)
			        .setPositiveButton(R.string.trash_item,
			                new ConversationBlockClickListener(this))
			        .setNegativeButton(R.string.cancel, null).create();
			break;

		case 10:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_title)
			        .setMessage(R.string.privacy_enable_context)
			        .setPositiveButton(R.string.privacy_open_confirm,
			                new ConversationExitClickListener(this))
			        .setNegativeButton(R.string.cancel,
			                new ConversationClearClickListener(this))
			        .setOnCancelListener(new ConversationClearCancelListener(this))
			        .create();
			break;

		case 11:
			dialog = DialogHelper
			        .createBuilder(this)
			        .setTitle(R.string.delete_title)
			        .setMessage(R.string.privacy_enable_context)
			        .setPositiveButton(R.string.privacy_open_confirm,
			                new ConversationDeleteAllClickListener(this))
			        .setNegativeButton(R.string.cancel,
			                new ConversationDialogClickListener(this))
			        .setOnCancelListener(new ConversationCancelListener(this))
			        .create();
			break;

		default:

		}
		return dialog;
	}

	/**
	 * Four items, ids 1, 5, 3 and 4, each in its own group. onPrepareOptionsMenu rewrites the
	 * titles of 3, 4 and 5 to match the mode.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0,
		        R.string.menu_switch_contact_log).setIcon(
		        R.drawable.menu_switch_contactlist_selector);
		menu.add(1, 5, 0, R.string.delete_received_title)
		        .setIcon(R.drawable.menu_clear_all_selector);
		menu.add(2, 3, 0,
		        R.string.send_with_red).setIcon(
		        R.drawable.menu_switch_mode_selector);
		menu.add(3, 4, 0, R.string.clear_recived)
		        .setIcon(R.drawable.menu_delete_all_selector);

		return true;
	}

	/**
	 * destroyed and visible record the teardown. Any of the four progress dialogs still open are
	 * dismissed so none stays attached to the finished activity.
	 */
	protected void onDestroy() {
		super.onDestroy();

		visible = false;
		destroyed = true;

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		if (this.deletingDialog != null) {
			this.deletingDialog.dismiss();
		}
		if (this.sendingDialog != null) {
			this.sendingDialog.dismiss();
		}
	}

	/**
	 * Item 1 toasts if the input holds text, otherwise it puts the hp_switch_mode string into the
	 * input, which fires onTextChanged. Either way it then switches to mode 1. Items 4 and 5 first
	 * toast no_data when there is no adapter or it has zero rows. Always returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 1:
			if (inputEdit.getText().toString().length() > 0) {
				Toast.makeText(getApplicationContext(),
				        R.string.clear_text_before_switch, Toast.LENGTH_SHORT)
				        .show();
			} else {
				inputEdit.setText(getString(R.string.hp_switch_mode));
			}
			if (showWhat != 1) {
				this.setMode(1);
			}
			break;

		case 3:
			if (showWhat == 1) {
				showDialog(1);
			} else {
				showDialog(2);
			}
			break;

		case 4:
			if (messageList.getAdapter() == null
			        || messageList.getAdapter().getCount() == 0) {
				Toast.makeText(getApplicationContext(), R.string.no_data,
				        Toast.LENGTH_LONG).show();
			} else {
				if (showWhat == 1) {
					showDialog(3);
				} else {
					showDialog(4);
				}
			}
			break;

		case 5:
			if (this.messageList.getAdapter() == null
			        || this.messageList.getAdapter().getCount() == 0) {
				Toast.makeText(getApplicationContext(), R.string.no_data,
				        Toast.LENGTH_LONG).show();
			} else {
				if (showWhat == 1) {
					showDialog(5);
				} else if (showWhat == 2) {
					showDialog(7);
				}
			}

			break;

		default:
		}
		return true;
	}

	/**
	 * Mirrors onResume. It pauses the store for the current mode, dismisses any popup, detaches
	 * messageObserver and drops a pending refreshTask.
	 */
	protected void onPause() {
		super.onPause();
		visible = false;
		paused = true;
		this.stopped = true;
		if(showWhat == 1){
			this.sentStore.pause();
		}else if(showWhat == 2){
			this.threadStore.pause();
		}
		if(popup != null){
			popup.dismiss();
		}
		this.messageStore.removeObserver(messageObserver);
		handler.removeCallbacks(refreshTask);

	}

	/**
	 * Relies on ids 3, 4 and 5 existing from onCreateOptionsMenu; any mode other than 1 gets the
	 * mode-2 titles.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (showWhat == 1) {
			menu.findItem(3).setTitle(
			        R.string.send_with_red);
			menu.findItem(4).setTitle(
			        R.string.clear_recived);
			menu.findItem(5).setTitle(
			        R.string.delete_received_title);
		} else {
			menu.findItem(3).setTitle(
			        R.string.receive_with_red);
			menu.findItem(4).setTitle(
			        R.string.clear_sent);
			menu.findItem(5).setTitle(
			        R.string.delete_sent_title);
		}
		return true;
	}

	/**
	 * refreshTask runs after 1000 ms, while setMode reloads the list immediately. The observer is
	 * registered after that reload.
	 */
	protected void onResume() {
		super.onResume();
		handler.postDelayed(refreshTask, 1000);
		visible = true;
		moreButton.setBackgroundResource(R.drawable.list_long_item_selector);

		setMode(showWhat);
		messageStore.addObserver(messageObserver);
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
	        int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit, including programmatic setText, restarts the exit timer.
		resetExitTimer();
		String input = inputEdit.getText().toString();
		int length = input.length();

		// Too long: the limit grows by one unit per change. For example, 161 single-byte chars at
		// 160 gives 320, and 71 multi-byte chars at 70 gives 140.
		if (length > this.currentLimit) {
			if (isUnicode(input))
				this.currentLimit += this.multiSmsLimit;
			else {
				this.currentLimit += this.singleSmsLimit;
			}
		} else if (isUnicode(input)) {
			// Snaps down to a multiple of 70, then drops one unit if the text fits below it. For
			// example, 50 chars at 160 gives k=2, so 140, and 50<70 makes it 70. With k 0 the
			// limit is kept.
			int k = this.currentLimit / this.multiSmsLimit;
			this.currentLimit = (k > 0 ? k * this.multiSmsLimit : this.currentLimit);
			if (length < this.currentLimit - this.multiSmsLimit)
				this.currentLimit -= this.multiSmsLimit;
		} else {
			// Same snap with 160. For example, 150 chars at 320 gives 320, and 150<160 makes it
			// 160; at 230, k=1 gives 160. With k 0 it resets to 160.
			int k = this.currentLimit / this.singleSmsLimit;
			this.currentLimit = (k > 0 ? k * this.singleSmsLimit : this.singleSmsLimit);
			if (length < this.currentLimit - this.singleSmsLimit) {
				this.currentLimit -= this.singleSmsLimit;
			}
		}

		counterView.setText(getString(R.string.n_slash_n, length, this.currentLimit));

		// The counter is the send control, so it is enabled and highlighted only while there is
		// text.
		if (!TextUtils.isEmpty(input)) {
			counterView.setEnabled(true);
			counterView.setTextColor(getResources().getColor(
			        R.color.colorCounterFont));
		} else {
			counterView.setEnabled(false);
			counterView.setTextColor(getResources().getColor(
			        R.color.colorAlwaysWhiteFont));
		}

		// Ask to switch privacy protection on once the user starts typing
		if (!settings.getBoolean(PrivacyKey.isPrivacyOpen)
		        && !TextUtils.isEmpty(input)) {
			showDialog(10);
		}
	}

}
