package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing library's product details (Google Play Billing, a billing service).
 * The JSON holds "sku", "price" (display text), "priceMicros" and "currency".
 */
public class j {

    /** The details as listed by the store. */
    public final JSONObject b;

    public j(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    /** Price in micro-units: 1990000 is 1.99. */
    public long a() {
        return b.optLong("priceMicros");
    }

    /** ISO 4217 currency code. */
    public String b() {
        return b.optString("currency");
    }

    public String c() {
        return b.optString("sku");
    }

    @Override
    public String toString() {
        return "j" + b;
    }
}
