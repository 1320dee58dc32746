package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing library's product details (Google Play Billing, a billing service).
 * The JSON holds "sku", "price" (display text), "priceMicros" and "currency".
 */
public class SkuDetails {

    /** The details as listed by the store. */
    private final JSONObject parsedJson;

    public SkuDetails(String json) throws JSONException {
        this.parsedJson = new JSONObject(json);
    }

    /** The price as display text, e.g. "$1.99". */
    public String getPrice() {
        return parsedJson.optString("price");
    }

    /** Price in micro-units: 1990000 is 1.99. */
    public long getPriceAmountMicros() {
        return parsedJson.optLong("priceMicros");
    }

    /** ISO 4217 currency code. */
    public String getPriceCurrencyCode() {
        return parsedJson.optString("currency");
    }

    public String getSku() {
        return parsedJson.optString("sku");
    }

    @Override
    public String toString() {
        return "SkuDetails" + parsedJson;
    }
}
