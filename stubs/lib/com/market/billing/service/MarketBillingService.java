// Stand-in for the Android Market in-app billing service interface (API version 1, IMarketBillingService AIDL), which is not available.
package com.market.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface MarketBillingService {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
