package com.jallaren.antivirus.payment;

/**
 * One Zong price point of a reply (PricePoint element).
 */
public class PaymentItem
{
    public final String purchaseKey;
    public final float exactPrice;
    public final int quantity;
    public final String itemDesc;
    public final String label;

    public PaymentItem(String purchaseKey, float exactPrice, int quantity, String itemDesc, String label)
    {
        this.purchaseKey = purchaseKey;
        this.exactPrice = exactPrice;
        this.quantity = quantity;
        this.itemDesc = itemDesc;
        this.label = label;
    }
}
