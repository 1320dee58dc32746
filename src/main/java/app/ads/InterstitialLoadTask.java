/*
 * Runnable that calls loadAd on the given manager, letting listener callbacks queue reloads on
 * AnalyticsHolder.
 */
package app.ads;

public class InterstitialLoadTask implements Runnable{
    public final InterstitialAdManager manager;

    public InterstitialLoadTask(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadAd();
    }
}
