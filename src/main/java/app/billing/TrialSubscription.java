/*
 * Wraps a Purchase so that isAcknowledged can be forced while the other reads delegate to the
 * wrapped object. The base object is built from an empty JSON object, so any Purchase getter not
 * overridden here reads that empty data rather than the wrapped purchase.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * 包装{@link Purchase}类，可覆盖{@link #isAcknowledged()}的返回值。
 */
public class TrialSubscription extends Purchase {

    public Purchase wrapped;

    public Boolean trialOverride;

    public TrialSubscription(Purchase wrapped, Boolean trialOverride) throws JSONException {
        super("{}", "");
        this.wrapped = wrapped;
        this.trialOverride = trialOverride;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing delegate to the wrapped purchase.
        return this.wrapped.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.wrapped.hashCode();
    }

    @Override
    public String getOrderId() {
        return this.wrapped.getOrderId();
    }

    @Override
    public String getOriginalJson() {
        return this.wrapped.getOriginalJson();
    }

    @Override
    public int getPurchaseState() {
        return this.wrapped.getPurchaseState();
    }

    @Override
    public String getSignature() {
        return this.wrapped.getSignature();
    }

    @Override
    public String getPurchaseToken() {
        return this.wrapped.getPurchaseToken();
    }

    @Override
    public String getSku() {
        return this.wrapped.getSku();
    }

    @Override
    public boolean isAcknowledged() {
        // A null override defers to the wrapped purchase, and true or false replaces its answer;
        // BillingResultLogger sets true after a successful acknowledgement.
        if (this.trialOverride == null) {
            return this.wrapped.isAcknowledged();
        }
        return this.trialOverride;
    }

    @Override
    public String toString() {
        return this.wrapped.toString();
    }
}
