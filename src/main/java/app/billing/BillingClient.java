package app.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.util.Log;

import app.common.task.Task;
import com.android.billingclient.api.Store;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The app's client of the store: product details, owned purchases, acknowledgement and the
 * purchase flow. Only purchases whose signature verifies against the public key count.
 */
public class BillingClient {

    public static BillingClient instance;

    /** Null when the key given to init is not a valid key; then no purchase verifies. */
    public final PublicKey publicKey;

    /** True while a purchase flow is open; PurchaseListener clears it when the flow ends. */
    public boolean purchasing = false;

    // The open launch task and its sku.
    private Task<List<Purchase>> purchaseTask;
    private String purchaseSku;

    private final PurchaseListener purchaseListener = new PurchaseListener(this);

    private BillingClient(String base64PublicKey) {
        this.publicKey = parseKey(base64PublicKey);
    }

    /**
     * Makes the instance. A bad key does not throw: it only means nothing verifies.
     */
    public static void init(Application application, String base64PublicKey) {
        instance = new BillingClient(base64PublicKey);
    }

    /**
     * Details of sku; the result is null when the store lists no such product.
     */
    public Task<SkuDetails> querySkuDetails(String sku) {
        Task<SkuDetails> task = new Task<>();
        task.setResult(Store.productDetails(sku));
        return task;
    }

    /**
     * The owned, verified purchases of sku, each wrapped in a TrialSubscription.
     */
    public Task<List<Purchase>> queryPurchases(String sku) {
        Task<List<Purchase>> task = new Task<>();
        try {
            task.setResult(verifiedPurchases(sku));
        } catch (JSONException e) {
            task.setError(e);
        }
        return task;
    }

    /**
     * Acknowledges the purchases not yet acknowledged; each result goes to a BillingResultLogger.
     */
    public void acknowledgePurchases(List<Purchase> purchases, String payload) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                continue;
            }
            Task<Boolean> task = new Task<>();
            task.addCallback(new BillingResultLogger(this, purchase));
            BillingResult result = Store.acknowledge(purchase.getPurchaseToken(), payload);
            if (result.getResponseCode() == 0) {
                task.setResult(true);
            } else {
                task.setError(new BillingException(result.getResponseCode(), "acknowledge failed"));
            }
        }
    }

    /**
     * Starts the purchase flow. The task succeeds with the verified purchases of sku, is
     * cancelled when the flow ends without one, and fails with code 3 when billing is unavailable.
     * While a flow is open, its task is returned again.
     */
    public Task<List<Purchase>> launchPurchase(Activity activity, String sku, String payload,
                                        String accountId, String profileId) {
        if (purchasing && purchaseTask != null) {
            return purchaseTask;
        }
        Task<List<Purchase>> task = new Task<>();
        purchaseTask = task;
        purchaseSku = sku;
        purchasing = true;
        Store.launch(activity, sku, payload, accountId, profileId, purchaseListener);
        return task;
    }

    /**
     * Called when the flow ends. ok false means billing is unavailable (code 3). With ok true, a
     * null list means the owned purchases are read from the store; an empty one leaves the task
     * open for onPurchaseResult.
     */
    public void finishPurchase(List<Purchase> purchases, boolean ok) {
        Task<List<Purchase>> task = purchaseTask;
        if (task == null) {
            return;
        }
        if (!ok) {
            purchaseTask = null;
            task.setError(new BillingException(3, "billing unavailable"));
            return;
        }
        if (purchases == null) {
            try {
                purchases = verifiedPurchases(purchaseSku);
            } catch (JSONException e) {
                Log.w("billing", "purchase unreadable", e);
            }
        }
        if (purchases != null && !purchases.isEmpty()) {
            purchaseTask = null;
            task.setResult(purchases);
        }
    }

    /**
     * Called after every flow but a code 3 one: a task still open got no verified purchase, so it
     * is cancelled.
     */
    public void onPurchaseResult() {
        Task<List<Purchase>> task = purchaseTask;
        purchaseTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    private List<Purchase> verifiedPurchases(String sku) throws JSONException {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : Store.ownedPurchases()) {
            if (purchase.getSku().equals(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && verify(purchase)) {
                list.add(new TrialSubscription(purchase, null));
            }
        }
        return list;
    }

    // SHA1withRSA over the original JSON; any exception means "does not verify".
    private boolean verify(Purchase purchase) {
        if (publicKey == null || purchase.getSignature() == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey parseKey(String base64PublicKey) {
        try {
            byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            Log.w("billing", "invalid public key, no purchase will verify");
            return null;
        }
    }
}
