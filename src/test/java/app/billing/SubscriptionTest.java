/*
 * Tests SubscriptionManager against the in-memory Store. They cover the cached subscription check,
 * a stored status lapsing when the store owns nothing, and the price text. They also cover
 * purchase flows that are cancelled, that fail, or that find only a purchase whose signature does
 * not verify.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import app.common.task.Task;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Store;

import com.qualazo.keyboard.AppTestBase;
import com.qualazo.keyboard.app.AppApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SubscriptionTest extends AppTestBase {

    /**
     * Drops the singleton, so each call starts from a new manager with no cached check.
     */
    static SubscriptionManager fresh() {
        SubscriptionManager.instance = null;
        return SubscriptionManager.getInstance();
    }

    /**
     * The stored status, or -1 when none was ever saved.
     */
    static int status() {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getInt("subscription-status", -1);
    }

    @Test
    public void unpaidStoreAnswersFalseThenFromMemory() {
        SubscriptionManager sm = fresh();
        Task<Boolean> first = sm.checkSubscription();
        assertTrue(first.isSuccessful());
        assertFalse(first.result);
        long checked = sm.lastCheckTime;
        assertTrue(checked > 0);
        sm.saveSubscriptionStatus(1);
        // The second check answers from memory: it repeats the first answer and does not stamp a
        // new check time.
        Task<Boolean> second = sm.checkSubscription();
        assertTrue(second.isSuccessful());
        assertFalse(second.result);
        assertEquals(checked, sm.lastCheckTime);
        assertEquals(1, status()); // a store query would have turned it into 7
    }

    @Test
    public void storedSubscriptionLapsesWhenStoreOwnsNothing() {
        for (int stored : new int[] {1, 2, 0}) {
            SubscriptionManager sm = fresh();
            sm.saveSubscriptionStatus(stored);
            assertFalse(sm.checkSubscription().result);
            // A stored 1 or 2 becomes 7 once the store owns nothing; a stored 0 stays 0.
            assertEquals(stored == 0 ? 0 : 7, status());
        }
    }

    @Test
    public void priceTextShowsDefaultUntilStoreListsProduct() {
        SubscriptionManager sm = fresh();
        sm.fetchPrice();
        assertEquals("3-day free trial, then $199.99/year", sm.getPriceText());
        // Once the store lists the product, its price string replaces the default price in the
        // text.
        Store.listProduct("fancyfonts.one", "$2.49", 2490000, "USD");
        sm.fetchPrice();
        assertEquals("3-day free trial, then $2.49/year", sm.getPriceText());
    }

    @Test
    public void purchaseFlowCancelledOrFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionManager sm = fresh();
        // The flow ends without a purchase, so the task is cancelled rather than failed.
        Task<List<Purchase>> cancelled = sm.queryPurchases(activity);
        assertTrue(cancelled.isCancelled());
        Store.setFlowResponse(3);
        Task<List<Purchase>> failed = sm.queryPurchases(activity);
        assertTrue(failed.isFailed());
        // Response 3 ends in the code 3 BillingException from finishPurchase; purchasing is
        // cleared and no status is saved.
        assertEquals(3, ((BillingException) failed.error).code);
        assertFalse(BillingClient.instance.purchasing);
        assertEquals(-1, status());
    }

    @Test
    public void unsignedGrantedPurchaseIsNotCounted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The granted purchase's signature does not verify against the app's key, so
        // verifiedPurchases drops it: the check stays false and the flow is cancelled.
        Store.grantPurchase(Store.purchaseJson("fancyfonts.one"), "c2lnbmF0dXJl");
        SubscriptionManager sm = fresh();
        assertFalse(sm.checkSubscription().result);
        Store.setFlowResponse(0);
        assertTrue(sm.queryPurchases(activity).isCancelled());
        assertFalse(sm.subscribed);
        assertEquals(-1, status());
    }
}
