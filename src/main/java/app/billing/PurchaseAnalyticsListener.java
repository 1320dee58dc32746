/*
 * Reports a finished purchase to analytics, taking the order ID from the Purchase given at
 * construction and the price, currency and SKU from the SkuDetails result of the completed task.
 * All the work happens in onComplete, which sends one Facebook app event and then three Branch
 * events. The listener keeps no state beyond that purchase.
 */
package app.billing;

import android.os.Bundle;
import android.text.TextUtils;

import app.common.task.Task;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import com.qualazo.keyboard.app.AppApplication;

/**
 * 将购买结果上报到统计服务
 */
public final class PurchaseAnalyticsListener implements Task.Callback<SkuDetails> {

    public final Purchase subscription;

    public PurchaseAnalyticsListener(Purchase subscription) {
        this.subscription = subscription;
    }

    @Override
    public void onComplete(Task<SkuDetails> task) {
        final Purchase item = this.subscription;
        // The price is read from the task result in micros, so dividing by 1000000 turns 199990000
        // into 199.99 for both the Facebook value and the Branch revenue.
        final SkuDetails detail = task.result;
        {
            Bundle parameters = new Bundle();
            parameters.putString("fb_order_id", item.getOrderId());
            parameters.putString("fb_currency", detail.getPriceCurrencyCode());
            parameters.putString("fb_subscription_id", detail.getSku());
            // The Facebook event is logged through the application instance, with the converted
            // price as its value and the order, currency and SKU as parameters.
            AppEventsLogger.newLogger(AppApplication.instance)
                    .logEvent("StartTrial", ((double) detail.getPriceAmountMicros()) / 1000000, parameters);
        }

        {
            String currency = detail.getPriceCurrencyCode();
            // A null or empty currency code falls back to USD, and the code is upper-cased before
            // it is looked up in CurrencyType.
            if(TextUtils.isEmpty(currency)){
                currency = "USD";
            }
            currency = currency.toUpperCase();

            BranchEvent event;
            // Three Branch events share the same transaction ID, currency, revenue and SKU
            // description, and are logged in turn: start trial, purchase and add to cart.
            event = new BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL);
            event.setTransactionID(item.getOrderId());
            event.setCurrency(CurrencyType.getValue(currency));
            event.setRevenue(((double) detail.getPriceAmountMicros()) / 1000000);
            event.setDescription(detail.getSku());
            event.logEvent(AppApplication.instance);

            event = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);
            event.setTransactionID(item.getOrderId());
            event.setCurrency(CurrencyType.getValue(currency));
            event.setRevenue(((double) detail.getPriceAmountMicros()) / 1000000);
            event.setDescription(detail.getSku());
            event.logEvent(AppApplication.instance);

            event = new BranchEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART);
            event.setTransactionID(item.getOrderId());
            event.setCurrency(CurrencyType.getValue(currency));
            event.setRevenue(((double) detail.getPriceAmountMicros()) / 1000000);
            event.setDescription(detail.getSku());
            event.logEvent(AppApplication.instance);
        }
    }
}
