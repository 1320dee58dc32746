/*
 * Guides the user through enabling this app's keyboard and then drives the subscription step.
 * onCreate binds the views, sets the FirstIn preference to false and shows the price text.
 * onResume sets the button states from isImeEnabled and, once the keyboard is enabled, starts a
 * subscription check whose outcome goes to FirstSetupResultListener or FirstSetupFailureListener.
 * The first button opens the system input method settings, and the free trial button starts a
 * purchase query that leads to Main on success or to the trial back dialog on cancel. Back, the
 * close image and closeFlow all show that same dialog instead of leaving the screen.
 */
package com.qualazo.keyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.billing.SubscriptionManager;
import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.ui.dialog2.BaseDialog;
import app.ui.dialog2.ContentAlertDialog;
import app.common.task.Task;
import app.ui.FirstSetupFailureListener;
import app.ui.FirstSetupResultListener;
import app.ui.dialog.SubscribeBackDialog;

import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;

import com.qualazo.keyboard.R;
import com.qualazo.keyboard.app.AppApplication;
import com.qualazo.keyboard.ime.MGInputMethodService;

import java.util.List;

public class FirstSetupActivity extends BaseActivity {

    public static int requestCounter = 0;
    /**
     * Kept between calls so that a second call does not stack another dialog while the first is
     * still added.
     */
    public ContentAlertDialog accountHoldDialog;
    public Button firstButton;
    public Button secondButton;
    public TextView statusText;
    public ImageView closeImage;
    public TextView tipsText;
    /**
     * Returned by isImeEnabled when the service is missing from the enabled list; it starts false.
     */
    public boolean imeFallbackEnabled = false;

    public final void goToMain() {
        ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
        finish();
    }

    /**
     * A new dialog is built and shown only when getSubscriptionStatus returns 7 and the previous
     * dialog is null or no longer added.
     */
    public final void showAccountHoldDialog() {
        if (SubscriptionManager.getInstance().getSubscriptionStatus() == 7
            && (accountHoldDialog == null || !accountHoldDialog.isAdded())) {
            accountHoldDialog = new ContentAlertDialog();
            accountHoldDialog.messageText = null;
            accountHoldDialog.messageResId = R.string.purchase_helper_account_hold;
            accountHoldDialog.setButtonTextResIds(new Integer[]{
                R.string.ok,
                R.string.purchase_helper_to_fix,
            });
            accountHoldDialog.setCancelableFlag(true);
            accountHoldDialog.listener = new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onButtonClick(final BaseDialog dialog, final int buttonId) {
                    // Button id 1 matches the second label, purchase_helper_to_fix, and opens a
                    // view intent on the store's subscriptions page.
                    if (buttonId == 1) {
                        final Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    return false;
                }
            };
            accountHoldDialog.tryShow();
        }
    }

    @Override
    public void onBackPressed() {
        SubscribeBackDialog.createTrialDialog();
    }

    public void onClickClose(final View closeEntry) {
        SubscribeBackDialog.createTrialDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarShown(false);
        setContentView(R.layout.activity_firstsetup);

        firstButton = findViewById(R.id.btn_1);
        secondButton = findViewById(R.id.btn_2);
        statusText = findViewById(R.id.tv_tips_4);
        tipsText = findViewById(R.id.tv_tips_2);
        closeImage = findViewById(R.id.btn_close);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance);
        // FirstIn is read and then stored as false; the value read is not used further in this
        // class.
        boolean isFirstIn = sp.getBoolean("FirstIn", true);
        if(isFirstIn){
            sp.edit().putBoolean("FirstIn", false).apply();
        }
        statusText.setText(SubscriptionManager.getInstance().getPriceText());
    }

    public void onGoFontSetting(final View settingsEntry) {
        // isFastClick drops repeated taps on the same view.
        if (isFastClick(settingsEntry)){
            return;
        }
        final Intent intent = new Intent();

        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // Request code 1981 is the one onActivityResult matches.
        startActivityForResult(intent, 1981);
        // This check uses the enablement state at the moment of the tap: if the keyboard is
        // already enabled and the state is -1 or 0, this screen moves to RamdonFirstSubscribe and
        // finishes.
        if(isImeEnabled()){
            int state = SubscriptionManager.getInstance().getSubscriptionState();
            if(state == -1 || state == 0){
                ActivityStack.getInstance().startActivityByName(".activity.RamdonFirstSubscribe", null, -1);
                finish();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs when returning from the input method settings, so the buttons reflect
        // whatever the user changed there.
        boolean isImeEnabled = isImeEnabled();
        // With the keyboard disabled only the first button is active and its check mark is
        // cleared. With it enabled the second button and the close image become available and the
        // first button gets the check mark. tipsText gets new text but stays GONE in both
        // branches.
        if(!isImeEnabled) {
            firstButton.setEnabled(true);
            secondButton.setEnabled(false);
            secondButton.setText(R.string.first_setup_btn2e);
            firstButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            tipsText.setVisibility(View.GONE);
        }else{
            closeImage.setVisibility(View.VISIBLE);
            secondButton.setEnabled(true);
            secondButton.setText(R.string.first_setup_btn2e);

            firstButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_checked, 0);
            tipsText.setVisibility(View.GONE);
            tipsText.setText(SubscriptionManager.getInstance().getPriceText()+"\n"+getString(R.string.subscribe_tip_4));

            // A new check starts on every resume while the keyboard is enabled, and its listeners
            // hold this activity.
            final Task<Boolean> task = SubscriptionManager.getInstance().checkSubscription();
            task.onSuccess(new FirstSetupResultListener(this));
            task.onFailure(new FirstSetupFailureListener(this));
        }
    }

    /**
     * Scans the enabled input method list for MGInputMethodService's class name and returns true
     * on the first match, or else the fallback flag.
     */
    public final boolean isImeEnabled() {
        final String serviceName = MGInputMethodService.class.getName();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> imeList = imm.getEnabledInputMethodList();

        for (final InputMethodInfo imi : imeList) {
            if (imi.getServiceName().equals(serviceName)) {
                return true;
            }
        }
        return imeFallbackEnabled;
    }

    public final void closeFlow() {
        SubscribeBackDialog.createTrialDialog();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1981) {
            // The returned value is discarded; the visible state is refreshed by onResume, which
            // runs after this callback.
            isImeEnabled();
        }
    }

    public void onFreeTrial(final View trialEntry) {
        if (isFastClick(trialEntry)) {
            return;
        }

        // Success goes to Main and finishes this screen; cancel shows the trial back dialog and
        // leaves the screen open.
        final Task<List<Purchase>> task = SubscriptionManager.getInstance().queryPurchases(this);
        task.onSuccess(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(final Task<List<Purchase>> task) {
                goToMain();
            }
        });
        task.onCancel(new Task.Callback<List<Purchase>>() {
            @Override
            public void onComplete(final Task<List<Purchase>> task) {
                closeFlow();
            }
        });
    }
}
