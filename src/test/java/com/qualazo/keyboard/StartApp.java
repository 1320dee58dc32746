package com.qualazo.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: opens the app from its launcher activity on Robolectric's Android and prints
 * the screen it went to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.qualazo.keyboard", LauncherActivity.class.getName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        Intent next = null;
        // The app's startup runs on a background thread for about a second before it routes.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The launcher stayed on top: " + launcher.getTitle());
            return;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity top = Robolectric.buildActivity(type, next).setup().get();
        System.out.println("Launcher finished: " + launcher.isFinishing());
        System.out.println("Now on top: " + type.getSimpleName() + ", title \"" + top.getTitle() + "\"");
    }
}
