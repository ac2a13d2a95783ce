// Stand-in for the Android Market in-app billing service stub (IMarketBillingService.Stub), which is not available.
package com.market.billing.service;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Whatever the binder, the service returned answers every request with RESULT_BILLING_UNAVAILABLE
 * (3), no request id and no buy page: nothing can be bought, so nothing is ever paid.
 */
public class MarketBillingServiceStub {

	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	public static MarketBillingService asInterface(IBinder binder) {
		return new UnpaidBillingService();
	}

	private static class UnpaidBillingService implements MarketBillingService {

		@Override
		public Bundle sendBillingRequest(Bundle request) {
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
			response.putLong("REQUEST_ID", -1L);
			return response;
		}
	}
}
