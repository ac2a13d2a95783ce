package com.jallaren.antivirus.payment;

/**
 * Response codes of the Market billing service (API version 1); the ordinal is the code.
 */
public enum BillingResponseCode
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * An unknown code counts as RESULT_ERROR.
     */
    public static BillingResponseCode fromCode(int code)
    {
        BillingResponseCode[] values = values();

        if (code < 0 || code >= values.length) {
            return RESULT_ERROR;
        }

        return values[code];
    }
}
