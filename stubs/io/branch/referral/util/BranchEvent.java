// Stand-in for the Branch SDK's event: a standard event with transaction id, currency,
// revenue and description. Logging it writes one android.util.Log line with its data (no
// server is contacted).
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

public class BranchEvent {

    private final BRANCH_STANDARD_EVENT name;
    private String transactionId;
    private CurrencyType currency;
    private double revenue;
    private String description;

    public BranchEvent(BRANCH_STANDARD_EVENT name) {
        this.name = name;
    }

    public void setTransactionID(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCurrency(CurrencyType currency) {
        this.currency = currency;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Logs the event. */
    public void logEvent(Context context) {
        Log.i("BranchSDK", "event " + name + " transaction_id=" + transactionId
                + " currency=" + currency + " revenue=" + revenue + " description=" + description);
    }
}
