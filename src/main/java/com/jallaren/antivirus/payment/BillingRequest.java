package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The base class for a request. A request must be sent after the service is
 * connected.
 */
abstract class BillingRequest {
	final InAppBillingService billingService;

	/**
	 * The request id that is generated when we send the request. This is used
	 * to identify the response of the request.
	 */
	protected long requestId;

	/**
	 * The request code passed in by the caller.
	 */
	private final int requestCode;

	public BillingRequest(InAppBillingService billingService, int requestCode) {
		this.billingService = billingService;
		this.requestCode = requestCode;
	}

	/**
	 * A subclass overrides this method to send a specific request.
	 * 
	 * @return the request id
	 * @throws RemoteException
	 *           if a remote exception happens
	 */
	protected abstract long sendRequest() throws RemoteException;

	/**
	 * Creates a bundle that contains the request data.
	 * 
	 * @param method
	 *          the method name
	 * @return the created bundle
	 */
	protected Bundle buildRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		// Client API version.
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME",
				billingService.getPackageName());
		return request;
	}

	/**
	 * A subclass overrides this method to handle a response.
	 * 
	 * @param key
	 *          the key that is used to get the value from the response bundle
	 * @param response
	 *          the response bundle
	 */
	protected void onResponse(String key, Bundle response) {
	}

	/**
	 * A subclass overrides this method to handle a response code.
	 * 
	 * @param response
	 *          the response code
	 */
	protected void onResult(BillingResponseCode response) {
	}

	/**
	 * Drops the connection to the billing service after a remote error.
	 * 
	 * @param exception
	 */
	protected void onRemoteError(RemoteException exception) {
		// With the service reference cleared, the next tryExecute fails and enqueue starts a new
		// bind.
		this.billingService.marketService = null;
	}

	/**
	 * Returns the request code that is used for starting an activity for result.
	 * 
	 * @return the request code
	 */
	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Run the request, starting the connection if necessary.
	 * 
	 * @return true if the request was sent or queued successfully; false if an
	 *         error occurred
	 */
	public boolean enqueue() {
		// An unsent request is queued only when a new bind has started; if binding fails the
		// caller gets false.
		if (!tryExecute()) {
			// failed - try (re)starting connection
			if (billingService.bindToMarketBillingService()) {
				// connection started - queue the request
				InAppBillingService.pendingRequests.add(this);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Try to execute the request if the connection is active, otherwise leave it
	 * unexecuted.
	 * 
	 * @return true if the request could be or was sent; false if an error occured
	 */
	public boolean tryExecute() {
		// Without a live connection nothing is sent and false is returned.
		if (billingService.marketService != null) {
			try {
				requestId = sendRequest();
				// Only non-negative ids are kept for matching responses; a negative id is still
				// reported as sent.
				if (requestId >= 0) {
					InAppBillingService.requestCallbacks.put(requestId, this);
				}
				return true;
			} catch (RemoteException e) {
				// A remote error drops the connection and falls through to return false.
				onRemoteError(e);
			}
		}
		return false;
	}
}
