// Stand-in for the Branch SDK's event: a standard event with transaction id, currency,
// revenue and description. Logging it writes one android.util.Log line with its data (no
// server is contacted).
package d.a.b.o0;

import android.content.Context;
import android.util.Log;

public class c_2 {

    private final a_2 name;
    private String transactionId;
    private e_2 currency;
    private double revenue;
    private String description;

    public c_2(a_2 name) {
        this.name = name;
    }

    public void b(String transactionId) {
        this.transactionId = transactionId;
    }

    public void a(e_2 currency) {
        this.currency = currency;
    }

    public void a(double revenue) {
        this.revenue = revenue;
    }

    public void a(String description) {
        this.description = description;
    }

    /** Logs the event. */
    public void a(Context context) {
        Log.i("BranchSDK", "event " + name + " transaction_id=" + transactionId
                + " currency=" + currency + " revenue=" + revenue + " description=" + description);
    }
}
