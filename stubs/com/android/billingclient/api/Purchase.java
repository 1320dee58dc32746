package com.android.billingclient.api;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing library's purchase (Google Play Billing, a billing service). The
 * original JSON holds "orderId", "sku", "purchaseState", "purchaseToken" and "acknowledged";
 * the signature is the store's base64 signature of that JSON.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String json;
    private final String signature;
    private final JSONObject object;

    // Set by the store when it acknowledges this purchase.
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.json = originalJson;
        this.signature = signature;
        this.object = new JSONObject(originalJson);
        this.acknowledged = object.optBoolean("acknowledged");
    }

    public String getOrderId() {
        return object.optString("orderId");
    }

    /** The original JSON, as signed. */
    public String getOriginalJson() {
        return json;
    }

    /** A {@link PurchaseState}, or 0 when unknown. */
    public int getPurchaseState() {
        return object.optInt("purchaseState");
    }

    /** Signature of {@link #getOriginalJson()}. */
    public String getSignature() {
        return signature;
    }

    /** Purchase token, used to acknowledge. */
    public String getPurchaseToken() {
        return object.optString("purchaseToken");
    }

    /** Product id (sku). */
    public String getSku() {
        return object.optString("sku");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    // Compares through the getters, so a wrapper that forwards them equals what it wraps.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Purchase)) {
            return false;
        }
        Purchase other = (Purchase) obj;
        return Objects.equals(getOriginalJson(), other.getOriginalJson())
                && Objects.equals(getSignature(), other.getSignature());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOriginalJson(), getSignature());
    }

    @Override
    public String toString() {
        return "Purchase" + json;
    }
}
