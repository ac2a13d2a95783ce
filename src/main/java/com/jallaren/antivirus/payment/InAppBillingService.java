/*
 * Runs billing requests against the market billing service and handles the billing actions that
 * arrive as start intents. Purchase, restore, confirm and info calls each build a request object
 * and return the result of its enqueue. When the connection comes up, onServiceConnected drains
 * the static pendingRequests queue through processRequestQueue, which rebinds if a request cannot
 * run yet. Start intents reach handleCommand through onStart, which sends response codes to the
 * matching request callback and verified purchases to the shared preferences and the static
 * observer. The queue, the callback map and the observer are static, so every instance shares
 * them.
 */
package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.market.billing.service.MarketBillingService;
import com.market.billing.service.MarketBillingServiceStub;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PaymentKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class InAppBillingService extends Service implements ServiceConnection {
	/**
	 * Shared by all instances and consumed from the head by processRequestQueue, so requests run
	 * in the order they were added.
	 */
	static LinkedList pendingRequests;
	/**
	 * Keyed by request id; handleResponse looks up the callback with the long id from the response
	 * intent and then drops the entry.
	 */
	static HashMap requestCallbacks;
	/**
	 * Static, so the last observer given to the three-argument constructor receives results for
	 * every instance; while it is null, results and intents are dropped.
	 */
	static BillingResultListener purchaseObserver;
	/**
	 * Set when the connection comes up and cleared on disconnect or after a successful unbind.
	 */
	MarketBillingService marketService;

	static {
		InAppBillingService.pendingRequests = new LinkedList();
		InAppBillingService.requestCallbacks = new HashMap();
	}

	public InAppBillingService() {
	}

	/**
	 * Attaching the context lets getApplicationContext and bindService work when this class is
	 * created with new rather than started by the system.
	 */
	public InAppBillingService(Context context) {
		super();
		this.attachBaseContext(context);
	}

	public InAppBillingService(Context context, BillingResultListener purchaseObserver) {
		this(context);
		InAppBillingService.purchaseObserver = purchaseObserver;
	}

	/**
	 * Runs only when NonceManager.verifyPurchase returns a list; a null result means nothing is
	 * stored, posted or confirmed.
	 */
	private void handlePurchaseStateChanged(int requestCode, String signedData, String signature) {
		boolean savedJson = false;
		ArrayList<PurchaseRecord> purchases;
		if((purchases = NonceManager.verifyPurchase(signedData, signature, this)) != null) {
			ArrayList<String> notifyIds = new ArrayList<String>();

			for(PurchaseRecord purchaseRecord : purchases) {
				if(purchaseRecord.purchaseState.equals(PurchaseState.PURCHASED)) {
					UserInfoHelper.setMember(getApplicationContext(), true);
					UserInfoHelper.setLevelName(
							getApplicationContext(),
							getApplicationContext().getString(R.string.vip_name));

					// Only the first purchased record stores the signed data
					if (!savedJson) {
						// Entries are joined with "*" onto the stored value; the signature is
						// stored before the signed-data check, so it is written even when no data
						// is appended.
						PrefsWrapper sp = AppPrefs2.getInstance2(
								getApplicationContext()).payPrefs;

						sp.setString(PaymentKey.signature, signature);
						StringBuffer sb = new StringBuffer(
								sp.getString(PaymentKey.androidMarketJson, ""));
						if (signedData != "" && signedData != null) {
							sb.append("*" + signedData);
							String json = sb.toString();

							// A leading "*" only appears when the stored value was empty, e.g. ""
							// becomes "*abc", stored as "abc", while "x" becomes "x*abc".
							if (json.startsWith("*"))
								json = json.substring(1);
							sp.setString(PaymentKey.androidMarketJson, json);
							DebugLog.logDebug("InAppBilling", "打开发送标识！");
							sp.setBoolean(PaymentKey.isSendJson, true);

							savedJson = true;
						}
					}
				}
				// Notification ids are collected from every record, whatever its state, so they
				// are all confirmed together.
				if (purchaseRecord.notificationId != null) {
					notifyIds.add(purchaseRecord.notificationId);
				}
				// Posts one response for each record, each on its own new thread.
				this.postPurchaseResponse(purchaseRecord.purchaseState);
			}

			if (!notifyIds.isEmpty()) {
				String[] id = notifyIds.toArray(new String[notifyIds.size()]);
				for (String item : id) {
					DebugLog.logDebug("InAppBilling", "确认购买，notifyId:" + item);
				}
				// The confirmation reuses the request code this change arrived with.
				this.confirmNotifications(requestCode, id);
			}
		}
	}

	private void handleResponse(long requestId, BillingResponseCode billingResponseCode) {
		DebugLog.logDebug("InAppBilling", "requestId:" + requestId + "     responseCode:" + billingResponseCode);
		BillingRequest request = (BillingRequest) InAppBillingService.requestCallbacks.get(requestId);
		if (request != null) {
			request.onResult(billingResponseCode);
		}
		// The entry is removed even when no callback was found, so a repeated id finds nothing.
		InAppBillingService.requestCallbacks.remove(requestId);
	}

	void dispatchPurchaseIntent(PendingIntent pendingIntent, Intent intent) {
		if (InAppBillingService.purchaseObserver != null) {
			InAppBillingService.purchaseObserver.launchIntent(pendingIntent, intent);
		}
	}

	private void postPurchaseResponse(PurchaseState billingState) {
		DebugLog.logDebug("InAppBilling", "purchaseResponse， mPurchaseObserver=" + InAppBillingService.purchaseObserver);
		new Thread(new BillingStateRunnable(this, billingState)).start();
	}


	private boolean confirmNotifications(int requestCode, String[] notifyIds) {
		return new ConfirmNotificationsRequest(this, requestCode, notifyIds).enqueue();
	}

	private boolean requestPurchaseInfo(int id, String[] notifyIds) {
		return new GetPurchaseInfoRequest(this, id, notifyIds).enqueue();
	}

	final boolean bindToMarketBillingService() {
		try {
			// Binds through the application context, naming the market package explicitly;
			// BIND_AUTO_CREATE starts the remote service if it is not running.
			boolean IsBindToMarketService = this
					.getApplicationContext().bindService(
							new Intent(
									"com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
							(ServiceConnection) this,
							Context.BIND_AUTO_CREATE);

			DebugLog.logDebug("InAppBilling",
					"bindToMarketBillingService: " + IsBindToMarketService);
			return IsBindToMarketService;
		} catch (SecurityException e) {
			return false;
		}
	}

	private void processRequestQueue() {
		int start_id = -1;
		while(true) {
			BillingRequest pendingRequest = (BillingRequest)InAppBillingService.pendingRequests.peek();
			if(pendingRequest == null) {
				break;
			}
			// A request that cannot run stays at the head, and the return stops the loop; the next
			// connection calls this method again and retries it first.
			if(!pendingRequest.tryExecute()) {
				this.bindToMarketBillingService();
				return;
			}
			InAppBillingService.pendingRequests.remove();
			// Tracks the highest request code run in this pass; e.g. codes 3, 7 and 5 leave
			// start_id at 7.
			if(start_id < pendingRequest.getRequestCode()) {
				start_id = pendingRequest.getRequestCode();
			}
		}
		if(start_id >= 0) {
			// stopSelf(int) stops the service only if that id matches the latest start, so a newer
			// start keeps it alive; if nothing ran, start_id stays -1 and the service is not
			// stopped.
			this.stopSelf(start_id);
		}
	}

	public void notifyResult(Context context, RequestPurchaseTask requestPurchaser, BillingResponseCode billingCode) {
		if(InAppBillingService.purchaseObserver != null) {
			InAppBillingService.purchaseObserver.onPurchaseResult(requestPurchaser, billingCode);
		}
	}

	public void handleCommand(Intent intent, int startId) {
		String action = intent.getAction();
		// Actions that match none of the four branches are ignored; startId serves as the request
		// code.
		if("com.jallaren.billing.CONFIRM_NOTIFICATION".equals(action)) {
			this.confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
		} else if("com.jallaren.billing.GET_PURCHASE_INFORMATION".equals(action)) {
			this.requestPurchaseInfo(startId, new String[] {
					intent.getStringExtra("notification_id")
			});
		} else if("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			this.handlePurchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"), intent
							.getStringExtra("inapp_signature"));
		} else if("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// A missing request_id becomes -1, and a missing response_code falls back to
			// RESULT_ERROR's ordinal before fromCode maps it.
			this.handleResponse(intent.getLongExtra("request_id", -1), BillingResponseCode
							.fromCode(intent.getIntExtra("response_code", BillingResponseCode.RESULT_ERROR
											.ordinal())));
		}
	}

	public boolean restoreTransactions() {
		return new BillingSupportCheckTask(this).enqueue();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		// productId must be non-null because it is trimmed before the request is built.
		return new RequestPurchaseTask(this, productId.trim(), developerPayload).enqueue();
	}


	public void unbindMarketServices() {
		DebugLog.logDebug("InAppBilling", "unbindMarketServices...");
		try {
			// When the service is not bound, unbindService throws IllegalArgumentException, which
			// is ignored, and marketService is left as it was.
			this.getApplicationContext().unbindService((ServiceConnection) this);
			this.marketService = null;
		} catch(IllegalArgumentException e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Requests queued before the connection existed are run here.
		this.marketService = MarketBillingServiceStub.asInterface(service);
		this.processRequestQueue();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.marketService = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		this.handleCommand(intent, startId);
	}
}
