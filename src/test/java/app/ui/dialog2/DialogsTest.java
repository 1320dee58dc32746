/*
 * Robolectric tests of the dialogs shown over SettingsActivity. They cover BaseDialog's button
 * row, labels, colours and click reports, ContentAlertDialog's fixed codes for known button ids, a
 * styled message surviving recreation, and the toast helper. Every dialog is shown through show,
 * whose listener appends each reported index to reports. The assertions can therefore read the
 * whole click history across several dialogs in one test.
 */
package app.ui.dialog2;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualazo.keyboard.AppTestBase;
import com.qualazo.keyboard.R;
import com.qualazo.keyboard.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTestBase {
    ActivityController<SettingsActivity> controller;
    SettingsActivity activity;
    /**
     * Shared by all the dialogs of one test, so later checks include the earlier reports.
     */
    List<Integer> reports = new ArrayList<>();

    @Before
    public void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    /** Shows the dialog with these labels; its listener records each report and, if keep, keeps the dialog open on button clicks. */
    ViewGroup show(BaseDialog d, boolean keep, String... labels) {
        d.buttonTexts = new ArrayList<>(Arrays.asList(labels));
        d.showCloseButton = true;
        d.listener = (dialog, which) -> {
            reports.add(which);
            // Close reports -1, so keep never holds the dialog open on close; a button index keeps
            // it open only when keep is true.
            return keep && which >= 0;
        };
        d.tryShow();
        idle();
        // Returns the button row, so callers can count and click the buttons.
        return d.getView().findViewById(R.id.superfont_base_dialog_buttons);
    }

    int color(View v) {
        // Requires the background to be a plain ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    int color(int res) {
        return activity.getColor(res);
    }

    @Test
    public void baseDialogButtonRules() {
        // Three labels: both templates are filled and the sample include gives the third.
        BaseDialog three = new BaseDialog(0, 0);
        ViewGroup row = show(three, true, "a", "b", "c");
        assertEquals(3, row.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("abc".substring(i, i + 1), ((Button) row.getChildAt(i)).getText().toString());
        }
        // The three positions get the first, center and last colours, in that order.
        assertEquals(color(R.color.superfont_dialog_button_first), color(row.getChildAt(0)));
        assertEquals(color(R.color.superfont_dialog_button_center), color(row.getChildAt(1)));
        assertEquals(color(R.color.superfont_dialog_button_last), color(row.getChildAt(2)));
        // A click reports its index; the listener's true keeps the dialog; close reports -1.
        row.getChildAt(2).performClick();
        idle();
        assertTrue(three.getDialog().isShowing());
        three.getView().findViewById(R.id.superfont_base_dialog_button_close).performClick();
        idle();
        assertNull(three.getDialog());
        assertEquals(Arrays.asList(2, -1), reports);

        // One label: the surplus template goes, the one-button background is used, a click dismisses.
        BaseDialog one = new BaseDialog(0, 0);
        row = show(one, false, "only");
        assertEquals(1, row.getChildCount());
        assertEquals(color(R.color.superfont_dialog_button_one), color(row.getChildAt(0)));
        row.getChildAt(0).performClick();
        idle();
        assertNull(one.getDialog());
        // The single click appends 0 after the earlier 2 and -1.
        assertEquals(Arrays.asList(2, -1, 0), reports);

        // No texts: the label comes from buttonTextResIds.
        BaseDialog ids = new BaseDialog(0, 0);
        ids.buttonTextResIds = new ArrayList<>(Arrays.asList(R.string.subscribe_btn_trial));
        row = show(ids, false);
        assertEquals(activity.getString(R.string.subscribe_btn_trial), ((Button) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void contentAlertDialogButtonsReportFixedCodesAfterDismiss() {
        ContentAlertDialog d = new ContentAlertDialog();
        d.buttonIds = new ArrayList<>(Arrays.asList(R.id.superfont_alert_dialog_button_ok,
                R.id.superfont_alert_dialog_button_yes, R.id.superfont_alert_dialog_button_no,
                R.id.superfont_alert_dialog_button_retry));
        ViewGroup row = show(d, true, "ok", "yes", "no", "retry", "plain");
        List<Boolean> showing = new ArrayList<>();
        // The listener is replaced after show, and it records whether the dialog is still showing
        // when it runs.
        d.listener = (dialog, which) -> {
            showing.add(dialog.getDialog().isShowing());
            reports.add(which);
            return true;
        };
        row.getChildAt(0).performClick();
        // The dialog is already dismissed by the time the first report arrives.
        assertEquals(Arrays.asList(false), showing);
        for (int i = 1; i < 5; i++) {
            row.getChildAt(i).performClick();
        }
        // ok, yes, no and retry report -2, -4, -3 and -5, while the unlisted fifth button reports
        // its index, 4.
        assertEquals(Arrays.asList(-2, -4, -3, -5, 4), reports);
    }

    @Test
    public void contentAlertDialogKeepsAStyledMessageWhenRecreated() {
        ContentAlertDialog d = new ContentAlertDialog();
        // Html.fromHtml gives a styled Spanned; after recreate, the restored fragment's message
        // shows the same text without the markup.
        d.messageText = Html.fromHtml("<b>On hold</b>");
        d.tryShow();
        idle();
        controller.recreate();
        idle();
        // The recreated activity's first fragment is taken to be the restored dialog.
        ContentAlertDialog again = (ContentAlertDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("On hold", again.messageView.getText().toString());
    }

    @Test
    public void showToastShowsTheText() {
        ToastHelper.showToast("Copied");
        View view = ShadowToast.getLatestToast().getView();
        // The toast's custom view holds the text in its toast_tips TextView.
        assertEquals("Copied", ((TextView) view.findViewById(R.id.toast_tips)).getText().toString());
    }
}
