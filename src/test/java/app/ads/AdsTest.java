/*
 * Robolectric tests of the ad flows: the main screen's banner, loading ads once from the launcher,
 * the rewarded-video offer on FirstSetupActivity and where it leads, interstitial reloads, and
 * RewardedAdManager's progress dialog. Work sent to the analytics executor runs only when drain is
 * called, and main-thread work runs only on idle. Each test therefore calls these after any action
 * whose effects it checks. The managers are process singletons, and the tests read and set their
 * fields directly.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.task.AnalyticsHolder;
import app.common.task.Task;
import app.ui.dialog.SubscribeBackDialog;

import com.google.android.gms.ads.AdListener;

import com.qualazo.keyboard.AppTestBase;
import com.qualazo.keyboard.LauncherActivity;
import com.qualazo.keyboard.R;
import com.qualazo.keyboard.activity.FirstSetupActivity;
import com.qualazo.keyboard.activity.MainActivity;
import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends AppTestBase {

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, or null; the cast requires a FragmentActivity.
     */
    static <T> T find(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Waits for the analytics executor's queued work, then runs what it posted. */
    static void drain() throws Exception {
        // The executor has one thread, so get on an empty task returns only after every runnable
        // queued before it has run; idle then runs whatever those runnables posted to the main
        // looper.
        AnalyticsHolder.getInstance().executor.submit(() -> { }).get();
        idle();
    }

    /** On FirstSetup: back and close the trial dialog three times; returns the video offer. */
    static VideoAdDialog offerVideo(FirstSetupActivity a) {
        // In each round the video offer must still be absent, back opens the SubscribeBackDialog,
        // and its close button dismisses it; after the third round the offer is expected.
        for (int i = 0; i < 3; i++) {
            assertNull(find(a, VideoAdDialog.class));
            a.onBackPressed();
            idle();
            find(a, SubscribeBackDialog.class).getView().findViewById(R.id.v_com_facebook_close).performClick();
            idle();
        }
        assertNull(find(a, SubscribeBackDialog.class));
        return find(a, VideoAdDialog.class);
    }

    static Class<?> videoReward(boolean keyboard) throws Exception {
        RewardedAdManager.getInstance().loadAd();
        idle();
        FirstSetupActivity a = Robolectric.buildActivity(FirstSetupActivity.class).setup().get();
        if (keyboard) {
            enableKeyboard();
        }
        // Accepts the video with the offer's first button; because an ad was loaded first, the
        // activity ends up finishing and starting a screen.
        offerVideo(a).buttons.get(0).performClick();
        RewardedAdManager m = RewardedAdManager.getInstance();
        // Flushes the fragment transactions queued by the click, so isAdded already reflects the
        // progress dialog's removal.
        a.getSupportFragmentManager().executePendingTransactions();
        assertFalse(m.dialog.isAdded());
        idle();
        drain();
        assertTrue(m.rewardedAd.isLoaded());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // A second read is null, so exactly one activity was started.
        assertNull(shadowOf(a).getNextStartedActivity());
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void mainShowsBannerAfterResume() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void launcherLoadsAdsOncePerProcess() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        RewardedAdManager m = RewardedAdManager.getInstance();
        Object ad = m.rewardedAd;
        assertTrue(m.rewardedAd.isLoaded());
        assertNotNull(InterstitialAdManager.instance);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        // The second launcher leaves the same rewarded ad object in place, so the ad was loaded
        // only once.
        assertSame(ad, m.rewardedAd);
    }

    @Test
    public void videoRewardOpensMainWithKeyboard() throws Exception {
        assertEquals(MainActivity.class, videoReward(true));
    }

    @Test
    public void videoRewardOpensFirstSetupWithoutKeyboard() throws Exception {
        assertEquals(FirstSetupActivity.class, videoReward(false));
    }

    @Test
    public void interstitialReloadsAfterCloseAndFailedLoad() throws Exception {
        InterstitialAdManager m = InterstitialAdManager.getInstance();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        int[] loads = {0};
        m.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loads[0]++;
            }
        });
        Task<Void> waiting = new Task<>();
        m.callback = waiting;
        // Closing the ad completes the waiting task and clears the callback; after drain, exactly
        // one load has happened.
        m.onAdClosed();
        drain();
        assertEquals(1, loads[0]);
        assertTrue(waiting.isSuccessful());
        assertNull(m.callback);
        // A failed load also triggers a new load, which brings the count to 2.
        m.onAdFailedToLoad(3);
        drain();
        assertEquals(2, loads[0]);
    }

    @Test
    public void videoWithoutAdStaysAndProgressCancelsOnTouchOutside() {
        FirstSetupActivity a = Robolectric.buildActivity(FirstSetupActivity.class).setup().get();
        // No ad was loaded in this test, so accepting the video leaves the activity open with
        // nothing started.
        offerVideo(a).buttons.get(0).performClick();
        idle();
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        RewardedAdManager m = RewardedAdManager.getInstance();
        assertTrue(shadowOf(m.dialog.getDialog()).isCancelableOnTouchOutside());
        m.dialog.getDialog().cancel();
        idle();
        assertFalse(m.dialog.isAdded());
    }

    @Test
    public void subscribeScreenPauseClosesProgressKeepsRequest() {
        ActivityController<RamdonFirstSubscribeActivity> c =
                Robolectric.buildActivity(RamdonFirstSubscribeActivity.class).setup();
        RewardedAdManager m = RewardedAdManager.getInstance();
        Task<Boolean> request = new Task<>();
        m.callback = request;
        m.dialog.tryShow();
        idle();
        assertTrue(m.dialog.isAdded());
        // Pausing removes the progress dialog but keeps the pending request as the manager's
        // callback, still not ended.
        c.pause();
        idle();
        assertFalse(m.dialog.isAdded());
        assertSame(request, m.callback);
        assertFalse(request.done);
    }
}
