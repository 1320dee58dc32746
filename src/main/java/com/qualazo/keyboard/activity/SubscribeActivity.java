/*
 * Shows the subscription offer and decides where the user goes next. On creation it fills in the
 * price text, asks SubscriptionManager whether a subscription is already active, and starts a
 * price fetch. A successful purchase query from the pay button or an active subscription leads to
 * navigateAfterSetup. That method opens Main if this app's MGInputMethodService is among the
 * enabled input methods, otherwise FirstSetup, and then finishes this screen. The lifecycle
 * callbacks pass resume, pause, stop and destroy on to the shared RewardedAdManager.
 */
package com.qualazo.keyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.ads.RewardedAdManager;
import app.billing.SubscriptionManager;
import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.common.task.Task;
import com.qualazo.keyboard.R;
import com.qualazo.keyboard.ime.MGInputMethodService;

import java.util.List;

public class SubscribeActivity extends BaseActivity {
    /**
     * Compares each enabled input method's service name with the fully qualified class name of
     * MGInputMethodService. For example, a match on
     * "com.qualazo.keyboard.ime.MGInputMethodService" means the keyboard is already enabled, so
     * setup can be skipped.
     */
    public final void navigateAfterSetup() {
        String inputMethodId = MGInputMethodService.class.getName();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        for (InputMethodInfo inputMethod : inputMethodManager.getEnabledInputMethodList()) {
            if (inputMethod.getServiceName().equals(inputMethodId)) {
                ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                // The return after finish() keeps the FirstSetup fallback below from also being
                // started.
                finish();
                return;
            }
        }

        ActivityStack.getInstance().startActivityByName(".activity.FirstSetup", null, -1);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the close button, so both lead to FirstSetup.
        onClickClose(null);
    }

    public void onClickClose(View view) {
        // Unlike navigateAfterSetup, this does not call finish(), so this screen stays on the
        // activity stack beneath FirstSetup.
        ActivityStack.getInstance().startActivityByName(".activity.FirstSetup", null, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarShown(false);
        setContentView(R.layout.activity_subscribe);

        ((TextView) findViewById(R.id.tv_tips_4)).setText(SubscriptionManager.getInstance().getPriceText());

        // Only a true result moves on. A false result leaves the user on this screen to subscribe.
        SubscriptionManager.getInstance().checkSubscription().onSuccess(new Task.Callback<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.result)
                    navigateAfterSetup();
            }
        });

        SubscriptionManager.getInstance().fetchPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RewardedAdManager rewardedAdManager = RewardedAdManager.getInstance();
        // The pending reward task lives on the shared manager. It is cancelled and the field is
        // cleared so the manager no longer holds a task from this destroyed screen.
        Task<Boolean> earnTask = rewardedAdManager.callback;
        if (earnTask != null) {
            earnTask.cancel();
            rewardedAdManager.callback = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RewardedAdManager.getInstance().release(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rewarded ad is null when none has been created, so there is nothing to resume.
        RewardedVideoAd rewardedAd = RewardedAdManager.getInstance().rewardedAd;
        if (rewardedAd != null)
            rewardedAd.resume(this);
    }

    public void onPay(View view) {
        // Repeated taps in quick succession are ignored, so at most one purchase query starts per
        // tap burst.
        if (BaseActivity.isFastClick(view))
            return;

        Task<List<Purchase>> task = SubscriptionManager.getInstance().queryPurchases(this);
        // Any successful query moves on, whatever the returned purchase list contains, including
        // an empty list.
        task.onSuccess(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(Task<List<Purchase>> task) {
                navigateAfterSetup();
            }
        });
        task.onFailure(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(Task<List<Purchase>> task) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RewardedAdManager.getInstance().onCleared();
    }

    public void onUserAgreement(View view) {
        if (BaseActivity.isFastClick(view))
            return;

        Intent intent = new Intent();
        // TITLE carries a string resource id, not text, and CONTENT names the text file the
        // agreement screen shows.
        intent.putExtra("TITLE", R.string.subscribe_user_agreement);
        intent.putExtra("CONTENT", "up.txt");
        // With SINGLE_TOP, an Agreement activity already at the top of the stack is reused instead
        // of stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        ActivityStack.getInstance().startActivityByName(".activity.Agreement", intent, -1);
    }
}
