/*
 * Tracks subscription state in two layers. One is an in-memory flag stamped with its check time
 * and trusted for five minutes; the other is a status integer persisted in default shared
 * preferences. checkSubscription answers from the fresh memory cache, and otherwise queries
 * purchases through BillingClient.instance and refreshes both layers. queryPurchases launches the
 * purchase flow and, on success, updates both layers and starts analytics. getInstance also
 * initialises BillingClient, whose static instance the query methods read.
 */
package app.billing;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import app.common.task.Task;
import app.core.util.Utf8Codec;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.qualazo.keyboard.R;
import com.qualazo.keyboard.app.AppApplication;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 查询订阅信息并缓存
 */
public class SubscriptionManager {
    public static SubscriptionManager instance;

    public boolean subscribed = false;

    public long lastCheckTime = 0;

    public int cachedStatus = 0;

    public String price = null;

    /**
     * A stored 7 becomes 2 and any other value becomes 1, so 2 records a subscription taken after
     * a lapse.
     */
    public static void updateSubscriptionStatus(SubscriptionManager manager) {
        manager.saveSubscriptionStatus(manager.getSubscriptionStatus() == 7 ? 2 : 1);
    }

    public static SubscriptionManager getInstance(){
        if (instance == null) {
            // Double-checked creation means BillingClient.init runs once, together with the
            // manager; an exception from it is printed and swallowed, so the manager is still
            // returned.
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                    try {
                        BillingClient.init(AppApplication.instance, "YOUR_BASE64_PUBLIC_KEY");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 查询商品的价格字符串
     */
    public void fetchPrice() {
        // The lookup is asynchronous: price stays null until a non-null SKU detail arrives, and
        // getPriceText uses its fallback until then.
        Task<SkuDetails> priceTask = BillingClient.instance.querySkuDetails("fancyfonts.one");
        priceTask.addCallback(new Task.Callback<SkuDetails>() {
            @Override
            public void onComplete(Task<SkuDetails> task) {
                if(task.result != null) {
                    price = task.result.getPrice();
                }
            }
        });
    }

    // 订阅状态：
    //      1或2表示已订阅，0表示未订阅。
    //      7表示曾经订阅过，但订阅已失效。
    public final int getSubscriptionStatus(){
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getInt("subscription-status", 0);
    }
    public final void saveSubscriptionStatus(int value) {
        PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit().putInt("subscription-status", value).apply();
    }

    /**
     * 返回订阅提示的文字。
     */
    public String getPriceText() {
        String text = AppApplication.instance.getString(R.string.subscribe_tip_5);
        try {
            // $199.99 stands in while price is empty; if formatting throws, the unformatted
            // resource string is returned.
            text = String.format(text, TextUtils.isEmpty(price)? "$199.99" : price);
        }catch (Exception e){
        }
        return text;
    }

    /**
     * 查询是否有订阅过[订阅查询]
     */
    public Task<Boolean> checkSubscription() {
        final Task<Boolean> resultTask = new Task<>();

        // A fresh memory cache answers at once; lastCheckTime starts at 0, so the first call
        // always queries.
        int subscriptionStatus = getSubscriptionState();
        if(subscriptionStatus >= 0){
            resultTask.setResult(subscriptionStatus == 1);
            return resultTask;
        }

        Task<List<Purchase>> task = BillingClient.instance.queryPurchases("fancyfonts.one");

        //单独处理返回结果，更新缓存。
        task.addCallback(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(Task<List<Purchase>> task) {
                if (task.isSuccessful()) {
                    // Only a successful query acknowledges purchases and refreshes the memory flag
                    // and its timestamp; after a failure the stale cache makes the next call query
                    // again.
                    BillingClient.instance.acknowledgePurchases(task.result, "");

                    if (task.result != null && task.result.size() > 0) {
                        subscribed = true;
                        lastCheckTime = System.currentTimeMillis();
                        reportPurchase(task.result.get(0));
                    }else{
                        subscribed = false;
                        lastCheckTime = System.currentTimeMillis();
                    }
                }
            }
        });
        // The continuation maps the list to the result and persists the status: any purchase marks
        // it subscribed, while an empty list turns a stored 1 or 2 into 7 and leaves 0 or 7
        // unchanged.
        task.continueWith(resultTask, new Task.Continuation<List<Purchase>, Boolean>() {
            @Override
            public Boolean apply(List<Purchase> list) {
                boolean subscribed = (list != null) && (list.size() > 0);
                if(subscribed){
                    updateSubscriptionStatus(SubscriptionManager.this);
                }else{
                    int status = getSubscriptionStatus();
                    if(status == 1 ||
                            status == 2){
                        saveSubscriptionStatus(7);
                    }
                }
                return subscribed;
            }
        });
        return resultTask;
    }

    /**
     * 启动内购流程
     */
    public Task<List<Purchase>> queryPurchases(Activity activity) {
        BillingClient s = BillingClient.instance;

        String af_ref = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance)
                .getString("adChannel", "NULL");

        // The developer payload is JSON holding the ad channel and the app tag; if building it
        // throws, "{}" is sent instead.
        JSONObject json = new JSONObject();
        String developerPayload = "{}";
        try{
            json.put("adChannel", af_ref);
            json.put("aaid", AppApplication.instance.getTag());
            developerPayload = json.toString();
        }catch (Exception e){
        }

        // The custom user ID is "A:" plus unpadded, unwrapped Base64 of the tag with hyphens
        // removed, so "ab-cd" gives "A:YWJjZA"; an empty tag leaves it null.
        String aaid = AppApplication.instance.getTag();
        String afCustomUserId = null;
        if(!TextUtils.isEmpty(aaid)){
            aaid = aaid.replace("-", "");
            afCustomUserId = "A:" + Base64.encodeToString(Utf8Codec.encode(aaid), Base64.NO_PADDING | Base64.NO_WRAP);
        }

        String adChannel = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance)
                .getString("adChannel", "NULL");

        // The partner ID is "C:" plus unpadded Base64 of the ad channel, which reads as the text
        // NULL when unset.
        String afPartnerId = "C:" + Base64.encodeToString(adChannel.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);

        Task<List<Purchase>> task = s.launchPurchase(activity, "fancyfonts.one", developerPayload, afCustomUserId, afPartnerId);
        task.addCallback(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(Task<List<Purchase>> task) {
                // On success the memory cache is set, the first purchase is posted, its SKU
                // details are fetched for the analytics listener and the stored status is marked
                // subscribed.
                if (task.isSuccessful()) {
                    subscribed = true;
                    lastCheckTime = System.currentTimeMillis();
                    reportPurchase(task.result.get(0));

                    if (task.isSuccessful() && task.result.size() != 0) {
                        Purchase item = task.result.get(0);
                        BillingClient.instance.querySkuDetails(item.getSku()).addCallback(new PurchaseAnalyticsListener(item));
                    }
                    updateSubscriptionStatus(SubscriptionManager.this);
                }
            }
        });
        return task;
    }

    /**
     * 发布订阅商品的购买事件。
     */
    public final void reportPurchase(Purchase purchase) {
        EventBus.getDefault().post(purchase);
    }

    // 缓存5分钟内有效，过期时返回-1
    public int getSubscriptionState(){
        // For a check at time t, a call at t+299999 ms returns 1 or 0 from subscribed, and a call
        // at t+300001 ms returns -1.
        if(System.currentTimeMillis() - lastCheckTime > (5 * 60 * 1000)){
            return -1;
        }else{
            return subscribed?1:0;
        }
    }

}
