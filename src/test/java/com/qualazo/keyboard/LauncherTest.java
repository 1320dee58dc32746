/*
 * Tests how LauncherActivity routes once the app has started, and how a link's channel ends up in
 * default preferences under adChannel. launch() builds the activity from a MAIN intent, with an
 * optional link as data. Analytics work runs on AnalyticsHolder's executor, so drain() waits for
 * it and then runs the main looper before anything is asserted. The last test checks
 * ActivityRecord's clone, equality and hash.
 */
package com.qualazo.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.activity.ActivityRecord;
import app.billing.SubscriptionManager;
import app.common.task.AnalyticsHolder;
import app.startup.AdvertisingStartupTask;

import com.qualazo.keyboard.activity.MainActivity;
import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;
import com.qualazo.keyboard.app.AppApplication;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LauncherTest extends AppTestBase {

    /**
     * Null data launches as from the home screen; a string is parsed as the intent's data URI, as
     * when the app is opened from a link.
     */
    static Activity launch(String data) {
        Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.qualazo.keyboard", LauncherActivity.class.getName());
        if (data != null) {
            i.setData(Uri.parse(data));
        }
        return Robolectric.buildActivity(LauncherActivity.class, i).setup().get();
    }

    /** Waits until the analytics executor has run all it was given, then runs the main looper. */
    static void drain() throws Exception {
        // get() blocks the test thread until the empty task has run on the executor.
        AnalyticsHolder.getInstance().executor.submit(() -> { }).get();
        idle();
    }

    static String prefAdChannel() {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getString("adChannel", null);
    }

    @Test
    public void freshInstallStartupRoutesToSubscribe() throws Exception {
        AppApplication app = AppApplication.instance;
        // Clearing the flag and the tag makes the app look freshly started, so the launcher has
        // nothing to route on yet.
        app.initialized = false;
        app.tag = "";
        Activity launcher = launch(null);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Runs the advertising startup task through analytics; drain() lets it finish and post its
        // result, after which the launcher routes.
        AnalyticsHolder.getInstance().init(app, new AdvertisingStartupTask());
        drain();
        assertTrue(app.isInitialized());
        assertFalse(app.getTag().isEmpty());
        // After startup the subscription state is 0, and the launcher sends that state to
        // RamdonFirstSubscribeActivity.
        assertEquals(0, SubscriptionManager.getInstance().getSubscriptionState());
        assertTrue(launcher.isFinishing());
        assertTrue(openNext(launcher) instanceof RamdonFirstSubscribeActivity);
    }

    @Test
    public void subscribedWithKeyboardRoutesToMain() throws Exception {
        SubscriptionManager sm = SubscriptionManager.getInstance();
        // Marks the manager as subscribed and just checked. With the keyboard enabled too, the
        // launcher routes to MainActivity with no drain().
        sm.subscribed = true;
        sm.lastCheckTime = System.currentTimeMillis();
        enableKeyboard();
        Activity launcher = launch(null);
        assertTrue(launcher.isFinishing());
        assertTrue(openNext(launcher) instanceof MainActivity);
    }

    @Test
    public void channelParameterIsStored() throws Exception {
        // The link's ~channel query parameter is the value expected in adChannel.
        launch("https://fancy.app.link/x?~channel=promo");
        drain();
        assertEquals("promo", prefAdChannel());
    }

    @Test
    public void noChannelOrBranchErrorStoresNothing() throws Exception {
        // A link without ~channel leaves the preference unset.
        launch("https://fancy.app.link/x?other=1");
        drain();
        assertNull(prefAdChannel());
        Branch real = Branch.branchReferral_;
        // Swaps the Branch singleton for one whose session always fails, so the launch below takes
        // the error path even though its link has a channel.
        Branch.branchReferral_ = new Branch(AppApplication.instance) {
            @Override
            public void initSession(BranchReferralInitListener l, Uri data, Activity a) {
                l.onInitFinished(null, new BranchError("no session"));
            }
        };
        try {
            launch("https://fancy.app.link/x?~channel=promo");
            drain();
            assertNull(prefAdChannel());
            // The error's message is expected in the log under the BRANCH SDK tag.
            assertTrue(ShadowLog.getLogsForTag("BRANCH SDK").stream().anyMatch(l -> l.msg.equals("no session")));
        } finally {
            // Restores the real singleton so later tests in this JVM use it.
            Branch.branchReferral_ = real;
        }
    }

    @Test
    public void activityRecordCloneIsEqualCopyWithTheSameHash() throws Exception {
        ActivityRecord r = new ActivityRecord();
        r.what = 1;
        r.arg1 = 2;
        r.arg2 = 3L;
        r.obj = "x";
        // clone must give a new object carrying what, arg1, arg2 and obj that equals the original
        // and hashes the same.
        Object c = r.clone();
        assertNotSame(r, c);
        assertEquals(r, c);
        assertEquals(r.hashCode(), c.hashCode());
    }
}
