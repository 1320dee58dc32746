/*
 * Before each test, waits for the application's background startup and then puts static state back
 * to a clean slate. Subclasses share four static helpers. They run queued main-looper work, make
 * the system report the app's keyboard service as an enabled input method, and start whichever
 * activity a screen asked for. That last one is needed because Robolectric records started intents
 * without starting them.
 */
package com.qualazo.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.activity.ActivityStack;
import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.billing.SubscriptionManager;
import app.ui.dialog2.ToastHelper;

import com.android.billingclient.api.Store;

import com.qualazo.keyboard.activity.FirstSetupActivity;
import com.qualazo.keyboard.app.AppApplication;
import com.qualazo.keyboard.ime.MGInputMethodService;

import java.lang.reflect.Field;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lets the app's own startup finish, then clears the singletons that outlive a test in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetApp() throws Exception {
        // Waiting comes first, so the startup work the application began is done before the
        // singletons below are cleared.
        awaitStartup();
        ActivityStack.instance = null;
        SubscriptionManager.instance = null;
        InterstitialAdManager.instance = null;
        RewardedAdManager.instance = null;
        ToastHelper.instance = null;
        LauncherActivity.initialized = false;
        FirstSetupActivity.requestCounter = 0;
        Store.reset();
        // EventBus keeps its default bus in a private static field. Setting it to null by
        // reflection makes the next getDefault() build a fresh bus, so subscribers registered in
        // earlier tests are dropped.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Waits until the startup task started by AppApplication.onCreate has posted its event. */
    public static void awaitStartup() throws InterruptedException {
        // Polls at most 200 times, 20 ms apart, which is about 4 seconds. It returns without
        // failing if startup never ends, so a caller's later asserts show it. Each pass runs the
        // main looper so the startup's posted result can be delivered.
        for (int i = 0; i < 200 && !AppApplication.instance.isInitialized(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        // Runs the tasks already due on the main looper; tasks delayed past the current clock stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // InputMethodManager reports this list as the enabled input methods, so code that checks
        // whether the app's keyboard is on sees it as on.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualazo.keyboard", MGInputMethodService.class.getName(), "Keyboard", null)));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity openNext(Activity from) throws Exception {
        // Takes and removes the next recorded start, so a second call moves on to the start after
        // it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through create, start, resume and visible with the recorded
        // intent, so its extras and data reach the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
