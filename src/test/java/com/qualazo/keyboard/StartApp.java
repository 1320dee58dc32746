package com.qualazo.keyboard;

import android.app.Activity;
import android.content.Intent;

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
        // The app's startup runs about a second in the background, then the launcher routes.
        AppTestBase.awaitStartup();
        Activity top = AppTestBase.openNext(launcher);
        if (top == null) {
            System.out.println("Now on top: LauncherActivity, title \"" + launcher.getTitle() + "\"");
        } else {
            System.out.println("Launcher finished: " + launcher.isFinishing());
            System.out.println("Now on top: " + top.getClass().getSimpleName() + ", title \"" + top.getTitle() + "\"");
        }
    }
}
