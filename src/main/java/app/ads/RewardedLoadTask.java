/*
 * Runnable that calls loadAd on its manager, queued after a rewarded ad closes or fails to load.
 */
package app.ads;

public class RewardedLoadTask implements Runnable {

    public final RewardedAdManager manager;

    public RewardedLoadTask(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadAd();
    }
}
