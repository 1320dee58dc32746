/*
 * Subscription offer screen with an auto-scrolling image carousel and purchase, agreement and
 * close actions. onCreate fills the pager with five images repeated 500 times. It then starts a
 * subscription check that moves on when the result is true, fetches the price and schedules the
 * first carousel advance. goToNext is the common exit, opening Main when this app's input method
 * is enabled and FirstSetup otherwise. A cancelled purchase shows a persuasion dialog whose
 * buttons retry the purchase and whose other outcomes call goToNext, while lifecycle methods stop
 * the carousel and pass the shared rewarded ad through resume, release, clear and cancel calls.
 */
package com.qualazo.keyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.RewardedAdManager;
import app.billing.SubscriptionManager;
import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.ui.dialog2.BaseDialog;
import app.ui.anim.ScaleTransformer;
import app.common.task.AnalyticsHolder;
import app.common.task.Task;
import ui.pager.ItemPagerAdapter;
import app.ui.EmptyPageListener;
import app.ui.PersuadeDialog;
import app.ui.SubscribePageListener;
import app.ui.TouchForwardListener;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import com.qualazo.keyboard.R;
import com.qualazo.keyboard.foundation.widget.viewpagerutil.ClipViewPager;
import com.qualazo.keyboard.ime.MGInputMethodService;

import java.util.ArrayList;
import java.util.List;

public class RamdonFirstSubscribeActivity extends BaseActivity implements ItemPagerAdapter.ItemClickListener {
    public ClipViewPager pager;
    public FrameLayout imageContainer;
    public TextView subscribeText;
    public ItemPagerAdapter pagerAdapter;
    public int currentPage;
    /**
     * Message 0 advances the pager one page and reschedules itself 3 s later. After the first
     * message the carousel keeps going until onDestroy removes the pending messages.
     */
    public Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0: {
                    // Restart
                    autoScrollHandler.removeMessages(0);
                    // Removing before sending keeps at most one advance pending, even if message 0
                    // arrives twice.
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3 * 1000);

                    // With 2500 entries the last index is 2499: at 2499 currentPage wraps to 0,
                    // and otherwise it steps by one. For example, index 4 goes to 5, which shows
                    // the first image again.
                    int lastPage = imageResIds.size() - 1;
                    if (lastPage > currentPage) {
                        currentPage += 1;
                    } else {
                        currentPage = 0;
                    }
                    pager.setCurrentItem(currentPage, true);
                    break;
                }
            }
        }
    };

    @Override
    public void onItemClick(final int position, final View view) {
    }

    /**
     * Five drawables, added in this order and repeated to build imageResIds in onCreate.
     */
    public int page1Image = R.drawable.superfont_add_place_1;
    public int page2Image = R.drawable.superfont_add_place_2;
    public int page3Image = R.drawable.superfont_add_place_3;
    public int page4Image = R.drawable.superfont_add_place_4;
    public int page5Image = R.drawable.superfont_add_place_5;

    public List<Integer> imageResIds = new ArrayList<>();

    /**
     * A match on MGInputMethodService's class name in the enabled list opens Main, and no match
     * opens FirstSetup; both paths finish this activity.
     */
    public final void goToNext() {
        String serviceName = MGInputMethodService.class.getName();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> imeList = imm.getEnabledInputMethodList();

        for (final InputMethodInfo imi : imeList) {
            if (imi.getServiceName().equals(serviceName)) {
                ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                finish();
                return;
            }
        }
        ActivityStack.getInstance().startActivityByName(".activity.FirstSetup", null, -1);
        finish();
    }

    public final void showTrialDialog() {
        final BaseDialog dialog = new PersuadeDialog();
        dialog.showCloseButton = true;
        dialog.setButtonTextResIds(new Integer[]{
            R.string.subscribe_btn_trial
        });
        dialog.listener = new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onButtonClick(final BaseDialog dialog, final int buttonId) {
                // Non-negative ids restart the purchase through onPay with the dialog's view, and
                // any negative id goes to goToNext instead.
                if (buttonId >= 0) {
                    onPay(dialog.getView());
                } else {
                    goToNext();
                }
                return false;
            }
        };
        dialog.tryShow();

    }

    /**
     * Opens FirstSetup without finishing this activity, so this screen stays underneath; back
     * press takes the same path.
     */
    public void onClickClose(final View closeEntry) {
        ActivityStack.getInstance().startActivityByName(".activity.FirstSetup", null, -1);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarShown(false);
        setContentView(R.layout.activity_ramdon_first_subscribe);

        pager = findViewById(R.id.pagerMainImages);
        imageContainer = findViewById(R.id.flMainImages);
        subscribeText = findViewById(R.id.tv_subscribe_btn_trial_);

        imageResIds.clear();
        // 500 rounds of five images give 2500 pages for the carousel to cycle through.
        for (int i=0;i<500;i++) {
            imageResIds.add(page1Image);
            imageResIds.add(page2Image);
            imageResIds.add(page3Image);
            imageResIds.add(page4Image);
            imageResIds.add(page5Image);
        }

        pagerAdapter = new ItemPagerAdapter(imageResIds);
        pagerAdapter.listener = this;
        pager.setAdapter(pagerAdapter);
        pager.setSpeedScroller(300);
        pager.setPageTransformer(true, new ScaleTransformer());
        pager.setOffscreenPageLimit(3);
        // This margin is replaced a few lines below by zero dp, which applyDimension converts to 0
        // pixels.
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_10));
        pager.setOnPageChangeListener(new SubscribePageListener(this));
        imageContainer.setOnTouchListener(new TouchForwardListener(this));

        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
            getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.addOnPageChangeListener(new EmptyPageListener(this));

        subscribeText.setText(SubscriptionManager.getInstance().getPriceText());
        // Only success is handled, and a true result calls goToNext.
        SubscriptionManager.getInstance().checkSubscription().onSuccess(new Task.Callback<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                boolean isPaid = task.result;
                if (isPaid) {
                    goToNext();
                }
            }
        });

        SubscriptionManager.getInstance().fetchPrice();

        //Slide Show, Loop
        try {
            // The first advance comes after 3 s, unless the screen is destroyed by then; the
            // handler schedules every later one itself.
            AnalyticsHolder.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        autoScrollHandler.sendEmptyMessage(0);
                    }
                }
            }, 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removing pending messages first keeps the self-rescheduling carousel from moving the
        // pager after destruction.
        autoScrollHandler.removeMessages(0);
        super.onDestroy();
        final RewardedAdManager adManager = RewardedAdManager.getInstance();
        // A pending rewarded-ad task held by the shared manager is cancelled and cleared, so it
        // does not outlive this screen.
        final Task<Boolean> pendingTask = adManager.callback;
        if (pendingTask != null) {
            pendingTask.cancel();
            adManager.callback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The rewarded ad lives in the RewardedAdManager singleton and may be null; onPause
        // releases it and onStop clears the manager.
        RewardedVideoAd rewardedAd = RewardedAdManager.getInstance().rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
    }

    public void onUserAgreement(final View agreementEntry) {
        if (isFastClick(agreementEntry)) {
            return;
        }

        final Intent intent = new Intent();
        // TITLE and CONTENT are the extras AgreementActivity reads, and SINGLE_TOP lets an
        // Agreement instance already on top receive the intent through onNewIntent.
        intent.putExtra("TITLE", R.string.subscribe_user_agreement);
        intent.putExtra("CONTENT", "up.txt");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityStack.getInstance().startActivityByName(".activity.Agreement", intent, -1);
    }

    @Override
    public void onBackPressed() {
        onClickClose(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        RewardedAdManager.getInstance().release(this);
    }


    public void onPay(final View paymentEntry) {
        if (isFastClick(paymentEntry)) {
            return;
        }
        // Success goes to goToNext, and cancel shows the trial dialog, whose button can call onPay
        // again.
        final Task<List<Purchase>> task = SubscriptionManager.getInstance().queryPurchases(this);
        task.onSuccess(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(final Task<List<Purchase>> task) {
                goToNext();
            }
        });
        task.onCancel(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(final Task<List<Purchase>> task) {
                showTrialDialog();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RewardedAdManager.getInstance().onCleared();
    }

}
