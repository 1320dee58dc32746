/*
 * Acts as the entry screen that decides where the user goes once app startup has finished.
 * onCreate runs the routing at once when AppApplication already reports itself initialized.
 * Otherwise it registers with the default EventBus and waits for a DefaultStartupTask event
 * delivered on the main thread. Routing sets up ads once per process, picks Main or
 * RamdonFirstSubscribe from the subscription manager and from whether this app's input method
 * service is enabled, and then finishes this activity. onStart separately opens a Branch session
 * and stores any non-empty referral channel in the default shared preferences.
 */
package com.qualazo.keyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.ads.InterstitialAdManager;
import app.ads.RewardedAdManager;
import app.billing.SubscriptionManager;
import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.common.task.AnalyticsHolder;
import app.startup.DefaultStartupTask;

import android.preference.PreferenceManager;

import com.qualazo.keyboard.app.AppApplication;
import com.qualazo.keyboard.ime.MGInputMethodService;

import com.google.android.gms.ads.MobileAds;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {
    /**
     * Static, so it outlives recreation of this activity and limits ad setup to one run per
     * process; nothing in this class resets it.
     */
    public static boolean initialized;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initializationCompleted(final DefaultStartupTask task) {
        if (AppApplication.instance.isInitialized()) {
            // ads are set up only once per process
            if (!initialized) {
                MobileAds.initialize(AppApplication.instance, null, null);
                InterstitialAdManager.getInstance().loadAd();
                RewardedAdManager.getInstance().loadAd();

                initialized = true;
            }

            // A positive cached status skips the state query and goes straight to Main. Otherwise
            // state -1 or 0 leads to RamdonFirstSubscribe, and state 1 leads to Main or
            // RamdonFirstSubscribe depending on keyboard enablement. Any other value matches no
            // case, so nothing is started and the activity is not finished.
            if (SubscriptionManager.getInstance().cachedStatus > 0) {
                ActivityStack.getInstance().startActivityByName(".activity.Main", null, -1);
                finish();
            } else {
                final int subscriptionState = SubscriptionManager.getInstance().getSubscriptionState();
                switch (subscriptionState) {
                    case -1:
                    case 0:
                        ActivityStack.getInstance().startActivityByName(".activity.RamdonFirstSubscribe", null, -1);
                        finish();
                        break;
                    case 1:
                        // go to the main screen only when the keyboard is already enabled
                        final String serviceName = MGInputMethodService.class.getName();
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        final List<InputMethodInfo> imeList = imm.getEnabledInputMethodList();

                        boolean keyboardEnabled = false;
                        // Matches on the service class name only, and stops at the first match.
                        for (InputMethodInfo imi : imeList) {
                            if (imi.getServiceName().equals(serviceName)) {
                                keyboardEnabled = true;
                                break;
                            }
                        }

                        final ActivityStack as = ActivityStack.getInstance();
                        if (keyboardEnabled) {
                            as.startActivityByName(".activity.Main", null, -1);
                        } else {
                            as.startActivityByName(".activity.RamdonFirstSubscribe", null, -1);
                        }
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_name);
        setFullScreen(true);
        setToolbarShown(false);

        setContentView(R.layout.activity_launcher);

        if (!AppApplication.instance.isInitialized()) {
            // Registration happens only on this branch, which is why onDestroy checks isRegistered
            // before unregistering.
            EventBus.getDefault().register(this);
        } else {
            initializationCompleted(null);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Storing the new intent makes getIntent in the next onStart hand this intent's data URI
        // to the Branch session instead of the launching intent's.
        setIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Branch branch = Branch.getInstance();
        // A session is opened on every start, with the current intent's data passed as the link to
        // resolve.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(final JSONObject referringParams, final BranchError error) {
                if (error == null) {
                    Log.d("BRANCH SDK", referringParams.toString());
                    // A missing ~channel becomes an empty string, and an empty value writes
                    // nothing, so a channel stored earlier is kept.
                    final String channel = referringParams.optString("~channel", "");
                    if (!TextUtils.isEmpty(channel)) {
                        // The write goes through AnalyticsHolder.execute rather than inline, and
                        // it uses commit, which writes synchronously on whichever thread runs it.
                        AnalyticsHolder.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceManager.getDefaultSharedPreferences(AppApplication.instance)
                                    .edit()
                                    .putString("adChannel", channel)
                                    .commit();
                            }
                        });
                    }
                }
                else {
                    Log.d("BRANCH SDK", error.getMessage());
                }
            }
        }, getIntent().getData(), LauncherActivity.this);
    }
}
