/*
 * Receives the end of a purchase flow and hands it to the owning BillingClient, clearing its
 * purchasing flag first.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class PurchaseListener implements PurchasesUpdatedListener {

    public final BillingClient owner;

    public PurchaseListener(BillingClient owner) {
        this.owner = owner;
    }

    /**
     * 购买流程结束时调用。
     *
     * @param result 购买结果，其中含有响应代码。
     */
    @Override
    public void onPurchasesUpdated(BillingResult result) {
        this.owner.purchasing = false;
        int code = result.getResponseCode();
        if (code == 0) {
            this.owner.finishPurchase(null, true);
        }

        // Code 3 ends with finishPurchase(null, false), and every other code goes on to
        // onPurchaseResult, including 0 after its finishPurchase(null, true) call.
        if (3 == code) {
            this.owner.finishPurchase(null, false);
        } else {
            this.owner.onPurchaseResult();
        }
    }
}
