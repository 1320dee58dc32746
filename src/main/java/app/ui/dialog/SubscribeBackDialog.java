/*
 * Trial-offer dialog that shows the subscription price. Its button calls onFreeTrial on the top
 * activity when that activity is FirstSetupActivity. Each dismissal increments a static counter
 * shared with FirstSetupActivity. On the third dismissal the counter is reset and a rewarded video
 * offer appears. If a reward is granted, restartApp opens Main when this keyboard is an enabled
 * input method, and FirstSetup otherwise.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.ads.VideoAdDialog;
import app.billing.SubscriptionManager;
import app.activity.ActivityStack;
import app.ui.dialog2.BaseDialog;
import app.common.task.Task;

import com.qualazo.keyboard.R;
import com.qualazo.keyboard.activity.FirstSetupActivity;
import com.qualazo.keyboard.ime.MGInputMethodService;

import java.util.List;

public class SubscribeBackDialog extends BaseDialog {
    public SubscribeBackDialog() {
        super(0, 0);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_subscribe_backcall;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The close view dismisses the dialog, so closing it also goes through onDismiss and
        // counts toward the video offer.
        view.findViewById(R.id.v_com_facebook_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView priceText = view.findViewById(R.id.tv_3_day_free_trail_then_billed);
        priceText.setText(SubscriptionManager.getInstance().getPriceText());
        return view;
    }

    public static Task<Boolean> createTrialDialog() {
        Task<Boolean> task = new Task<>();
        BaseDialog dialog = new SubscribeBackDialog();
        dialog.setButtonTextResIds(new Integer[]{R.string.subscribe_btn_trial});
        dialog.setCancelableFlag(true);
        dialog.listener = new ButtonClickListener() {
            @Override
            public boolean onButtonClick(BaseDialog baseDialog, int which) {
                // The button acts only when the top activity is a FirstSetupActivity. On any other
                // screen the press only does what BaseDialog does itself.
                if (ActivityStack.getInstance().getTopActivity() instanceof FirstSetupActivity) {
                    ((FirstSetupActivity) ActivityStack.getInstance().getTopActivity()).onFreeTrial(null);
                }

                return false;
            }
        };
        dialog.tryShow();
        return task;
    }

    /**
     * Compares each enabled input method's service name with the MGInputMethodService class name.
     * On the first match it finishes the top activity and starts Main. If nothing matches,
     * including an empty list, it finishes the top activity and starts FirstSetup instead.
     */
    public final void restartApp() {
        String serviceName = MGInputMethodService.class.getName();

        InputMethodManager manager = (InputMethodManager)
                ActivityStack.getInstance().getTopActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> infos = manager.getEnabledInputMethodList();
        for (InputMethodInfo info : infos) {
            if (info.getServiceName().equals(serviceName)) {
                ActivityStack.getInstance().getTopActivity().finish();
                ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                return;
            }
        }
        ActivityStack.getInstance().getTopActivity().finish();
        ActivityStack.getInstance().startActivityByName(".activity.FirstSetup", null, -1);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The counter is static, so it survives across dialog instances. Dismissals one and two
        // leave it at 1 and 2. The third makes it 3, which passes the check below and resets it to
        // 0.
        FirstSetupActivity.requestCounter++;

        // Every third dismissal offers a rewarded video; a reward restarts the setup flow.
        if (FirstSetupActivity.requestCounter >= 3) {
            FirstSetupActivity.requestCounter = 0;

            VideoAdDialog.showVideoAd().addCallback(new Task.Callback<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> completedTask) {
                    // Restarts only when the rewarded flag came back true. A closed video without
                    // a reward leaves the current screen as it is.
                    if (completedTask.result) {
                        restartApp();
                    }
                }
            });

        }
    }
}
