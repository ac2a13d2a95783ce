package com.jallaren.antivirus.payment;

/**
 * Passes an order's new state to the purchase observer.
 */
class BillingStateRunnable implements Runnable
{
    private final InAppBillingService service;
    private final PurchaseState state;

    BillingStateRunnable(InAppBillingService service, PurchaseState state)
    {
        this.service = service;
        this.state = state;
    }

    @Override
    public void run()
    {
        BillingResultListener observer = InAppBillingService.purchaseObserver;

        if (observer != null) {
            observer.onPurchaseStateChange(state);
        }
    }
}
