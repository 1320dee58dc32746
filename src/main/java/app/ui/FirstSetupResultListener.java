/*
 * Handles the Boolean outcome of a first-setup task. A false result asks the activity for its
 * account-hold dialog. A true result goes to the main screen. When the subscription status equals
 * 2, the main screen is reached only after the user confirms an alert dialog stored on the
 * activity.
 */
package app.ui;

import app.billing.SubscriptionManager;
import app.ui.dialog2.BaseDialog;
import app.ui.dialog2.ContentAlertDialog;
import app.common.task.Task;

import com.qualazo.keyboard.R;
import com.qualazo.keyboard.activity.FirstSetupActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirstSetupResultListener implements Task.Callback<Boolean> {

    public final FirstSetupActivity activity;

    public FirstSetupResultListener(FirstSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> completedTask) {
        if (completedTask.result) {
            // Status code 2 is the only value that routes through the recovery alert. Any other
            // status goes straight to goToMain.
            boolean onHold = SubscriptionManager.getInstance().getSubscriptionStatus() == 2;
            // A new dialog is built only when none is stored on the activity or the stored one
            // fails isAdded(). This keeps repeated completions from stacking dialogs.
            if (onHold && (activity.accountHoldDialog == null || !activity.accountHoldDialog.isAdded())) {
                activity.accountHoldDialog = new ContentAlertDialog();
                ContentAlertDialog dialog = activity.accountHoldDialog;
                dialog.messageText = null;
                dialog.messageResId = R.string.purchase_helper_recovered;
                dialog.setButtonTextResIds(new Integer[]{R.string.ok});
                List<Integer> buttonIds = Arrays.asList(new Integer[]{R.id.superfont_alert_dialog_button_ok});
                // Arrays.asList returns a fixed-size list of the private class Arrays.ArrayList,
                // not java.util.ArrayList. So this check is false and the else branch copies the
                // list into a new ArrayList.
                if (buttonIds instanceof ArrayList) {
                    dialog.buttonIds = (ArrayList<Integer>) buttonIds;
                } else {
                    dialog.buttonIds = new ArrayList<>(buttonIds);
                }
                dialog.listener = new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onButtonClick(BaseDialog baseDialog, int which) {
                        // The main screen opens only when the user presses the alert's button.
                        activity.goToMain();
                        return false;
                    }
                };
                dialog.tryShow();
            } else {
                activity.goToMain();
            }
        } else {
            activity.showAccountHoldDialog();
        }
    }
}
