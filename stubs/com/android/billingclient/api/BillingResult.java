package com.android.billingclient.api;

/**
 * Stand-in for the billing library's result (Google Play Billing, a billing service): the
 * response code of one store answer.
 */
public class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** Response code, 0 when the call went through. */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{code=" + responseCode + "}";
    }
}
