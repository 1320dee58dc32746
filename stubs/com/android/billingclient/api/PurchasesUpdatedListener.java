package com.android.billingclient.api;

/**
 * Stand-in for the billing library's purchases-updated listener (Google Play Billing, a billing
 * service): told once when a purchase flow ends.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult result);
}
