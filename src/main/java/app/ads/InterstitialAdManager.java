/*
 * Wraps one interstitial ad and one progress dialog so that a waiting caller sees the ad as soon
 * as it is ready. The ad listener callbacks drive everything. A load finishing while the dialog is
 * added shows the ad and closes the dialog. A close completes any pending callback with null. A
 * close or a failed load queues a new load. Cancelling the dialog cancels the pending callback.
 */
package app.ads;

import android.content.DialogInterface;

import app.ui.dialog2.ProgressDialog;
import app.common.task.AnalyticsHolder;
import app.common.task.Task;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.qualazo.keyboard.app.AppApplication;

/**
 * Lazily created singleton holding one interstitial and a ProgressDialog for waiting callers. It
 * queues a fresh load after both onAdClosed() and onAdFailedToLoad(int).
 */
public class InterstitialAdManager extends AdListener implements DialogInterface.OnCancelListener {

    public static InterstitialAdManager instance;

    public ProgressDialog dialog;
    public InterstitialAd interstitialAd;
    /**
     * Pending waiter, or null. It is cleared once it is completed on close or successfully
     * cancelled, so a later close cannot complete the same task a second time.
     */
    public Task<Void> callback;

    public InterstitialAdManager(String adUnitId) {

        interstitialAd = new InterstitialAd(AppApplication.instance);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(this);
        dialog = new ProgressDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.cancelListener = this;
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Builds the instance on the first call, under the class lock. The second null check keeps two
     * threads that both saw null from each constructing a manager.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager("YOUR_INTERSTITIAL_AD_UNIT_ID");
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdClosed() {
        if (callback != null) {
            callback.setResult(null);
            callback = null;
        }
        AnalyticsHolder.getInstance().execute(new InterstitialLoadTask(this));
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown only while the dialog is attached, meaning a caller is waiting.
        // Otherwise the loaded ad is left unshown for a later request.
        if (dialog.isAdded()) {
            interstitialAd.show();
            dialog.dismissSafely();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // On failure the load is queued again through AnalyticsHolder, the same way as after a
        // close.
        AnalyticsHolder.getInstance().execute(new InterstitialLoadTask(this));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            // The dialog is dismissed and the callback dropped only when cancel() returns true. If
            // the task had already finished, nothing changes.
            if (callback.cancel()) {
                this.dialog.dismissSafely();
                this.callback = null;
            }
        }
    }
}
