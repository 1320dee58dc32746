package c.a.a.a;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing library's purchase (Google Play Billing, a billing service). The
 * original JSON holds "orderId", "sku", "purchaseState", "purchaseToken" and "acknowledged";
 * the signature is the store's base64 signature of that JSON.
 */
public class h {

    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    private final String json;
    private final String signature;
    private final JSONObject object;

    // Set by the store when it acknowledges this purchase.
    boolean acknowledged;

    public h(String originalJson, String signature) throws JSONException {
        this.json = originalJson;
        this.signature = signature;
        this.object = new JSONObject(originalJson);
        this.acknowledged = object.optBoolean("acknowledged");
    }

    /** Order id. */
    public String a() {
        return object.optString("orderId");
    }

    /** The original JSON, as signed. */
    public String b() {
        return json;
    }

    /** Purchase state: {@link #PURCHASED}, {@link #PENDING}, or 0 when unknown. */
    public int c() {
        return object.optInt("purchaseState");
    }

    /** Signature of {@link #b()}. */
    public String d() {
        return signature;
    }

    /** Purchase token, used to acknowledge. */
    public String e() {
        return object.optString("purchaseToken");
    }

    /** Product id (sku). */
    public String f() {
        return object.optString("sku");
    }

    /** Whether the purchase has been acknowledged. */
    public boolean g() {
        return acknowledged;
    }

    // Compares through the getters, so a wrapper that forwards them equals what it wraps.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof h)) {
            return false;
        }
        h other = (h) obj;
        return Objects.equals(b(), other.b()) && Objects.equals(d(), other.d());
    }

    @Override
    public int hashCode() {
        return Objects.hash(b(), d());
    }

    @Override
    public String toString() {
        return "h" + json;
    }
}
