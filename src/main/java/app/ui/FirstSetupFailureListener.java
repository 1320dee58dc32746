/*
 * Task callback that ignores the completed task's result and always asks the activity to show its
 * account-hold dialog.
 */
package app.ui;

import app.common.task.Task;

import com.qualazo.keyboard.activity.FirstSetupActivity;

public class FirstSetupFailureListener implements Task.Callback<Boolean> {

    public final FirstSetupActivity activity;

    public FirstSetupFailureListener(FirstSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> completedTask) {
        activity.showAccountHoldDialog();
    }
}
