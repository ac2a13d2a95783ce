package com.jallaren.antivirus.payment;

/**
 * State of one order in the Market's signed purchase data; the ordinal is the JSON purchaseState.
 */
public enum PurchaseState
{
    PURCHASED,
    CANCELED,
    REFUNDED;

    /**
     * An unknown state counts as CANCELED.
     */
    public static PurchaseState fromCode(int code)
    {
        PurchaseState[] values = values();

        if (code < 0 || code >= values.length) {
            return CANCELED;
        }

        return values[code];
    }
}
