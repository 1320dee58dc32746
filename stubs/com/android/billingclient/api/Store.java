package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing service (Google Play Billing store). It answers unpaid and at once,
 * on the calling thread: no product is listed, nothing is owned, and a purchase flow ends as
 * cancelled by the user (code 1). Only the test-only calls below change that.
 */
public final class Store {

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int flowResponse = BillingResult.USER_CANCELED;
    private static int nextOrder = 1;

    private Store() {
    }

    /** Details of a listed product, or null when the store lists no such product. */
    public static synchronized SkuDetails productDetails(String sku) {
        return products.get(sku);
    }

    /** The purchases the user owns, of every sku. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Acknowledges the owned purchase with this token; the payload is accepted and not kept. */
    public static synchronized BillingResult acknowledge(String purchaseToken, String payload) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged = true;
                return new BillingResult(BillingResult.OK);
            }
        }
        return new BillingResult(BillingResult.ITEM_NOT_OWNED);
    }

    /**
     * Runs a purchase flow for sku. It grants nothing itself: it ends by telling the listener
     * the flow response (1, cancelled by the user, unless a test set another).
     */
    public static void launch(Activity activity, String sku, String payload, String accountId,
                              String profileId, PurchasesUpdatedListener listener) {
        int code;
        synchronized (Store.class) {
            code = flowResponse;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(new BillingResult(code));
        }
    }

    // ---- test-only calls ----

    /** Test only: lists a product, e.g. ("fancyfonts.one", "$1.99", 1990000, "USD"). */
    public static synchronized SkuDetails listProduct(String sku, String price, long priceMicros,
                                             String currency) {
        try {
            JSONObject json = new JSONObject();
            json.put("sku", sku);
            json.put("price", price);
            json.put("priceMicros", priceMicros);
            json.put("currency", currency);
            SkuDetails details = new SkuDetails(json.toString());
            products.put(sku, details);
            return details;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test only: a fresh purchase JSON for sku (new order id and token, purchased, not acknowledged). */
    public static synchronized String purchaseJson(String sku) {
        try {
            int n = nextOrder++;
            JSONObject json = new JSONObject();
            json.put("orderId", "order-" + n);
            json.put("sku", sku);
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", "token-" + n);
            json.put("acknowledged", false);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test only: makes the user own this purchase, signed with whatever signature is given. */
    public static synchronized Purchase grantPurchase(String originalJson, String signature) {
        try {
            Purchase purchase = new Purchase(originalJson, signature);
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test only: the code the next purchase flows end with (0 ok, 3 billing unavailable...). */
    public static synchronized void setFlowResponse(int code) {
        flowResponse = code;
    }

    /** Test only: back to the unpaid store. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        flowResponse = BillingResult.USER_CANCELED;
        nextOrder = 1;
    }
}
