package com.jallaren.antivirus.payment;

/**
 * One verified order of the Market's signed purchase data.
 */
public class PurchaseRecord
{
    public final PurchaseState purchaseState;
    public final String notificationId;
    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    public final String developerPayload;

    public PurchaseRecord(PurchaseState purchaseState, String notificationId, String productId, String orderId,
            long purchaseTime, String developerPayload)
    {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
