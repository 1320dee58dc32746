/*
 * Checks the app's screens one at a time. Each test builds an activity through Robolectric and
 * acts on its views as a user would. It then asserts what is shown, which dialog fragment opened,
 * or which activity was started next. Helpers find layout views by position, read the class of the
 * next recorded start, and look up a dialog by type among the support fragments. Timed behaviour
 * such as the subscribe slideshow is driven by moving the main looper's clock with idleFor.
 */
package com.qualazo.keyboard.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.ui.PersuadeDialog;
import app.ui.dialog.SubscribeBackDialog;
import app.ui.dialog2.ContentAlertDialog;

import com.qualazo.keyboard.AppTestBase;
import com.qualazo.keyboard.R;
import com.qualazo.keyboard.app.AppApplication;
import com.qualazo.keyboard.foundation.widget.Toolbar;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends AppTestBase {
    /**
     * The trial and price text that both subscribe screens and the trial dialog are expected to
     * show.
     */
    static final String PRICE = "3-day free trial, then $199.99/year";

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The i-th view of the screen's own layout. */
    static View item(BaseActivity a, int i) {
        // The screen's inflated layout is the first child of fragmentContainer, and i counts that
        // layout's direct children. Reordering the layout changes which view a test clicks.
        return ((ViewGroup) ((ViewGroup) a.fragmentContainer).getChildAt(0)).getChildAt(i);
    }

    static String next(Activity a) {
        // Consumes the recorded start, so calling it again reads the start after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static <T> T dialog(Activity a, Class<T> type) {
        // Returns the first support fragment of that type, or null. Callers idle first so a dialog
        // shown by a fragment transaction is attached.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The image of the page the pager shows: pages lie side by side, one pager width apart. */
    static int shownImage(RamdonFirstSubscribeActivity a) {
        for (int i = 0; i < a.pager.getChildCount(); i++) {
            View page = a.pager.getChildAt(i);
            // Pager children are not kept in page order, so the shown page is the one whose left
            // edge equals the current item times the pager width. For example, item 2 in a
            // 1080-wide pager is the page at left 2160. Returns 0 when no page matches.
            if (page.getLeft() == a.pager.getCurrentItem() * a.pager.getWidth()) {
                ImageView image = page.findViewById(R.id.img_subscribe_four_age_num);
                // getCreatedFromResId gives the drawable resource the image was loaded from, so it
                // can be compared with R.drawable ids.
                return shadowOf(image.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    @Test
    public void ramdonSubscribeShowsPagesAdvancingEvery3sAndThePrice() {
        RamdonFirstSubscribeActivity a = start(RamdonFirstSubscribeActivity.class);
        assertEquals(PRICE, a.subscribeText.getText().toString());
        assertEquals(R.drawable.superfont_add_place_1, shownImage(a));
        // At 2900 ms the first page is still shown; the step falls at 3000 ms, so the next 100 ms
        // brings the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, a.pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.superfont_add_place_2, shownImage(a));
        // Another 3 seconds reaches the third page, so the step repeats every 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.superfont_add_place_3, shownImage(a));
        // Two steps on, earlier pages are dropped from the pager. Once the screen is drawn (the
        // pager scrolls as it draws), a tap on the shown page keeps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        View screen = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        screen.draw(canvas);
        screen.draw(canvas);
        // The tap lands on the pager's centre in screen coordinates: its on-screen origin plus
        // half its width and height.
        int[] at = new int[2];
        a.pager.getLocationOnScreen(at);
        // A down and an up at the same point with no move in between is a tap, not a swipe.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + a.pager.getWidth() / 2, at[1] + a.pager.getHeight() / 2, 0));
        }
        // The third page came at 6000 ms. With 6500 ms more the clock is at 12500 ms, and the
        // fifth page appeared at 12000 ms. The tap must leave it shown.
        assertEquals(R.drawable.superfont_add_place_5, shownImage(a));
    }

    @Test
    public void ramdonSlideshowStopsWhenClosedBeforeItsFirstStep() {
        ActivityController<RamdonFirstSubscribeActivity> c = Robolectric.buildActivity(RamdonFirstSubscribeActivity.class).setup();
        // The screen is closed before the first 3-second step. After 4 seconds, no message with
        // what 0 may be left on the slideshow handler.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(c.get().autoScrollHandler.hasMessages(0));
    }

    @Test
    public void ramdonPayOnUnpaidStoreShowsTrialDialogWhoseCloseGoesToFirstSetup() {
        RamdonFirstSubscribeActivity a = start(RamdonFirstSubscribeActivity.class);
        // Item 3 of the layout is pressed; the store was reset to unpaid before the test, and the
        // trial dialog is expected.
        item(a, 3).performClick();
        // Runs the main looper so the dialog fragment's transaction is committed before it is
        // looked up.
        idle();
        PersuadeDialog trial = dialog(a, PersuadeDialog.class);
        assertEquals(PRICE, ((TextView) trial.getView().findViewById(R.id.dlg_tips_4)).getText().toString());
        trial.getView().findViewById(R.id.superfont_base_dialog_button_close).performClick();
        // Closing the trial dialog starts FirstSetupActivity and finishes this screen.
        assertEquals(FirstSetupActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void ramdonAgreementLinkOpensAgreement() throws Exception {
        RamdonFirstSubscribeActivity a = start(RamdonFirstSubscribeActivity.class);
        // Item 4 of the layout is the agreement link.
        item(a, 4).performClick();
        AgreementActivity agreement = (AgreementActivity) openNext(a);
        assertEquals(a.getString(R.string.subscribe_user_agreement), agreement.getToolbar().getTitle().toString());
        // The agreement body must equal the bundled asset read as UTF-8, using a path relative to
        // the project directory the test runs from.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/up.txt")), "UTF-8"),
                ((TextView) agreement.findViewById(R.id.mainWords)).getText().toString());
    }

    @Test
    public void subscribeShowsPriceAndCloseAndBackOpenFirstSetup() {
        SubscribeActivity a = start(SubscribeActivity.class);
        assertEquals(PRICE, ((TextView) a.findViewById(R.id.tv_tips_4)).getText().toString());
        // Item 0 is the close control. Both it and Back must start first setup, and because next()
        // consumes each start, the second assert checks the start that Back made.
        item(a, 0).performClick();
        assertEquals(FirstSetupActivity.class.getName(), next(a));
        a.onBackPressed();
        assertEquals(FirstSetupActivity.class.getName(), next(a));
    }

    @Test
    public void firstSetupButtonsFollowTheKeyboardState() {
        // The controller is kept so the screen can be paused and resumed after the keyboard state
        // changes.
        ActivityController<FirstSetupActivity> c = Robolectric.buildActivity(FirstSetupActivity.class).setup();
        FirstSetupActivity a = c.get();
        assertTrue(a.firstButton.isEnabled());
        assertFalse(a.secondButton.isEnabled());
        assertEquals(View.GONE, a.closeImage.getVisibility());
        // Index 2 of the relative compound drawables is the end drawable; there is none while the
        // keyboard is off.
        assertNull(a.firstButton.getCompoundDrawablesRelative()[2]);

        enableKeyboard();
        // Pausing and resuming makes the screen read the keyboard state again.
        c.pause().resume();
        assertTrue(a.secondButton.isEnabled());
        assertEquals(View.VISIBLE, a.closeImage.getVisibility());
        assertEquals(R.drawable.ic_checked, shadowOf(a.firstButton.getCompoundDrawablesRelative()[2]).getCreatedFromResId());
    }

    @Test
    public void firstSetupBackShowsTrialDialog() {
        FirstSetupActivity a = start(FirstSetupActivity.class);
        // Back shows SubscribeBackDialog; idle() commits its fragment so it can be found.
        a.onBackPressed();
        idle();
        assertNotNull(dialog(a, SubscribeBackDialog.class));
    }

    @Test
    public void firstSetupWithStatus7AndKeyboardEnabledShowsAccountHold() {
        // commit() writes at once, so the status is stored before the screen is created.
        PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit().putInt("subscription-status", 7).commit();
        enableKeyboard();
        FirstSetupActivity a = start(FirstSetupActivity.class);
        idle();
        ContentAlertDialog hold = dialog(a, ContentAlertDialog.class);
        assertEquals(a.getString(R.string.purchase_helper_account_hold), hold.messageView.getText().toString());
    }

    @Test
    public void mainShowsItsTitle() {
        MainActivity a = start(MainActivity.class);
        assertEquals("Fancy Font Keyboard", a.getToolbar().getTitle().toString());
    }

    @Test
    public void resumeFinishesOnlyTheActivityMarkedOnTheStack() {
        // MainActivity is marked as the stack's current activity; the settings screen started
        // after it must stay open through resume.
        ActivityStack.getInstance().currentActivity = start(MainActivity.class);
        assertFalse(start(SettingsActivity.class).isFinishing());
    }

    @Test
    public void settingsShowsVersionAndBackIcon() {
        SettingsActivity a = start(SettingsActivity.class);
        assertEquals("v1.8.1", a.versionText.getText().toString());
        assertNotNull(a.getToolbar().getNavigationIcon());
    }

    @Test
    public void toolbarMenuOpensAndPickingAnItemSetsTitleAndCallsListener() {
        MainActivity a = start(MainActivity.class);
        Toolbar bar = a.getCustomToolbar();
        List<Integer> picked = new ArrayList<>();
        // Setting the menu puts its first entry in the title.
        bar.setNavigationMenu(Arrays.<CharSequence>asList("Serif", "Script"));
        bar.setNavigationMenuItemClickListener((parent, view, position, id) -> picked.add(position));
        assertEquals("Serif", bar.titleView.getText().toString());
        // Tapping the title area opens the popup menu.
        bar.titleContainer.performClick();
        assertTrue(bar.isPopupShowing());
        // Picking position 1 sets the title to its entry, calls the listener once with 1, records
        // 1 as the selection and closes the popup.
        bar.popupMenu.performItemClick(1);
        assertEquals("Script", bar.titleView.getText().toString());
        assertEquals(Arrays.asList(1), picked);
        assertEquals(1, bar.getSelectedNavigationMenuItem());
        assertFalse(bar.isPopupShowing());
    }
}
