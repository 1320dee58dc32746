package app.billing;

import android.os.Bundle;
import android.text.TextUtils;

import app.common.task.Task;
import c.a.a.a.h;
import c.a.a.a.j;
import c.c.f0.m;
import d.a.b.o0.a_2;
import d.a.b.o0.c_2;
import d.a.b.o0.e_2;

import com.qualazo.keyboard.app.AppApplication;

/**
 * 将购买结果上报到统计服务
 */
public final class PurchaseAnalyticsListener implements Task.Callback<j> {

    public final h subscription;

    public PurchaseAnalyticsListener(h subscription) {
        this.subscription = subscription;
    }

    /**
     * Sends one event to one analytics service and three events (START_TRIAL, PURCHASE,
     * ADD_TO_CART) to another. All carry the same order id, price and subscription id.
     */
    @Override
    public void onComplete(Task<j> task) {
        final h item = this.subscription;
        final j detail = task.result;
        {
            Bundle parameters = new Bundle();
            parameters.putString("fb_order_id", item.a());
            parameters.putString("fb_currency", detail.b());
            parameters.putString("fb_subscription_id", detail.c());
            // The price comes in micro-units: 1990000 is sent as 1.99.
            m.a.a.a("StartTrial", ((double) detail.a()) / 1000000, parameters);
        }

        {
            String currency = detail.b();
            // A null or empty currency becomes "USD"; the upper-casing happens after this
            // fallback.
            if(TextUtils.isEmpty(currency)){
                currency = "USD";
            }
            currency = currency.toUpperCase();

            c_2 event;
            event = new c_2(a_2.START_TRIAL);
            event.b(item.a());
            event.a(e_2.a(currency));
            event.a(((double) detail.a()) / 1000000);
            event.a(detail.c());
            event.a(AppApplication.instance);

            event = new c_2(a_2.PURCHASE);
            event.b(item.a());
            event.a(e_2.a(currency));
            event.a(((double) detail.a()) / 1000000);
            event.a(detail.c());
            event.a(AppApplication.instance);

            event = new c_2(a_2.ADD_TO_CART);
            event.b(item.a());
            event.a(e_2.a(currency));
            event.a(((double) detail.a()) / 1000000);
            event.a(detail.c());
            event.a(AppApplication.instance);
        }
    }
}
