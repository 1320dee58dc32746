/*
 * Drives a rewarded video ad for callers that wait on a Boolean task. The listener callbacks do
 * three things: show the ad when it loads while the progress dialog is added, record a reward in
 * the rewarded flag, and on close complete the callback with that flag. Every close and every
 * failed load queues another load through AnalyticsHolder. rewardedAd stays null until loadAd has
 * run, so callers must check it before use. Cancelling the dialog cancels the pending callback.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.dialog2.ProgressDialog;
import app.common.task.AnalyticsHolder;
import app.common.task.Task;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import com.qualazo.keyboard.app.AppApplication;

public class RewardedAdManager implements DialogInterface.OnCancelListener, RewardedVideoAdListener {

    public static RewardedAdManager instance;

    public String adUnitId;
    public ProgressDialog dialog;
    public RewardedVideoAd rewardedAd;
    public Task<Boolean> callback;
    /**
     * VideoAdDialog resets this to false per request; only onRewarded sets it true.
     */
    public boolean rewarded;

    /**
     * Only the dialog is set up here. No ad is requested until loadAd runs.
     */
    public RewardedAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        dialog = new ProgressDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.cancelListener = this;
    }

    public void loadAd() {
        AppApplication application = AppApplication.instance;

        // On every load this fetches the shared rewarded instance and registers this listener
        // again before sending the request.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(application);
        rewardedAd.setRewardedVideoAdListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adUnitId, adRequest);
    }

    public static RewardedAdManager getInstance() {

        if (instance == null) {
            synchronized (RewardedAdManager.class) {
                if (instance == null) {
                    instance = new RewardedAdManager("YOUR_REWARDED_AD_UNIT_ID");
                }
            }
        }
        return instance;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad only if someone is still waiting behind the dialog. Otherwise the ad stays
        // loaded for the next request.
        if (dialog.isAdded()) {
            rewardedAd.show();
            dialog.dismissSafely();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {

        if (callback != null) {
            // Passes true only if onRewarded ran after the flag was last reset. A user who closes
            // the video early gets false.
            callback.setResult(rewarded);
            callback = null;
        }

        AnalyticsHolder.getInstance().execute(new RewardedLoadTask(this));
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load is retried by queuing a new load, the same as after a close.
        AnalyticsHolder.getInstance().execute(new RewardedLoadTask(this));
    }

    public void init() {
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            // The dialog is dismissed and the callback cleared only when cancel() succeeds. An
            // already finished task leaves the state alone.
            if (callback.cancel()) {
                this.dialog.dismissSafely();
                this.callback = null;
            }
        }
    }

    /**
     * Called when a screen using the offer stops: a progress dialog still waiting there is closed.
     * The callback is kept, so a reward delivered later still completes it.
     */
    public void onCleared() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Pauses the ad for the given context and closes a dialog that is still shown. The callback is
     * left pending.
     */
    public void release(Context context) {
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissSafely();
        }
    }
}
