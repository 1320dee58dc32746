package app.ads;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.dialog2.ProgressDialog;
import app.common.task.AnalyticsHolder;
import app.common.task.Task;

import c.d.b.c.f.a.bf;
import c.d.b.c.f.a.x32;
import c.d.b.c.f.a.ye;

import com.qualazo.keyboard.app.AppApplication;

/**
 * Singleton that loads rewarded ads and completes the pending task with whether a reward arrived.
 * VideoAdDialog sets callback and rewarded from outside.
 */
public class RewardedAdManager implements DialogInterface.OnCancelListener, c.d.b.c.a.s.c_2 {

    public static RewardedAdManager instance;

    public String adUnitId;
    public ProgressDialog dialog;
    public c.d.b.c.a.s.b_2 rewardedAd;
    public Task<Boolean> callback;
    /**
     * VideoAdDialog resets this to false per request; only a(ye) sets it true.
     */
    public boolean rewarded;

    public RewardedAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        dialog = new ProgressDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.cancelListener = this;
    }

    public void loadAd() {
        AppApplication application = AppApplication.instance;

        // Each load replaces rewardedAd with a new object, registered to this listener and built
        // on the application context.
        rewardedAd = x32.a().a(application);
        ((bf) rewardedAd).a(this);
        c.d.b.c.a.AdRequest adRequest = new c.d.b.c.a.AdRequest.Builder().a();
        ((bf) rewardedAd).a(adUnitId, adRequest);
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
    public void A() {

    }

    @Override
    public void G() {
        if (dialog.isAdded()) {
            ((bf) rewardedAd).b();
            dialog.dismissSafely();
        }
    }

    @Override
    public void J() {

        // Delivers the rewarded flag and clears callback so it completes once. A new load is
        // queued whatever the outcome.
        if (callback != null) {
            callback.setResult(rewarded);
            callback = null;
        }

        AnalyticsHolder.getInstance().execute(new RewardedLoadTask(this));
    }

    @Override
    public void b(int errorCode) {
        // Every error code queues another load, with no delay or retry limit.
        AnalyticsHolder.getInstance().execute(new RewardedLoadTask(this));
    }

    public void init() {
    }

    @Override
    public void m() {

    }

    @Override
    public void l() {
    }

    @Override
    public void a(ye reward) {
        rewarded = true;
    }

    @Override
    public void z() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same cancel rule as the interstitial: the state changes only if cancel() succeeds.
        if (callback != null) {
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

    public void release(Context context) {
        // rewardedAd stays null until the first loadAd, so releasing earlier only affects the
        // dialog.
        if (rewardedAd != null) {
            ((bf) rewardedAd).a(context);
        }
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissSafely();
        }
    }
}
