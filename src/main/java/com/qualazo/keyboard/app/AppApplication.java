/*
 * Application entry point that wires up third-party SDKs when the process starts. The constructor
 * stores the instance in a static field. onCreate first registers the instance with AppContext,
 * because isMainProcess reads it back. In the main process only, it then builds and configures the
 * Branch singleton and the Facebook SDK settings by assigning their fields directly. After that,
 * AnalyticsHolder is initialised in every process. initBranch later marks the app as initialised
 * and announces this on the default EventBus.
 */
package com.qualazo.keyboard.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.UserSettingsManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;

import app.util.device.DeviceUtils;
import app.core.AppContext;
import app.common.task.AnalyticsHolder;
import app.startup.AdvertisingStartupTask;
import app.startup.DefaultStartupTask;

import io.branch.referral.Branch;
import io.branch.referral.BranchUtil;
import io.branch.referral.PrefHelper;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends Application {
    /**
     * Set in the constructor, so it is available before onCreate runs.
     */
    public static AppApplication instance;

    /**
     * Starts empty; getTag returns it as is.
     */
    public String tag = "";

    /**
     * Only initBranch sets this to true; isInitialized reads it.
     */
    public boolean initialized = false;

    public AppApplication() {
        instance = this;
    }

    /**
     * True only when this process's name equals the package name; processes declared with their
     * own name differ. If the current pid is missing from the running list, the name stays empty
     * and the result is false. It reads AppContext's application, so that must be set first.
     */
    public boolean isMainProcess() {
        String packageName = getApplicationInfo().packageName;

        Context context = AppContext.getInstance().application;
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        // Stops at the first entry whose pid matches this process.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == myPid) {
                processName = appProcess.processName;
                break;
            }
        }
        if (packageName.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before isMainProcess, which reads this application.
        AppContext.getInstance().application = this;

        if (isMainProcess()) {
            // Auto session mode is set before the singleton is built and set again after it is
            // configured.
            Branch.isAutoSessionMode_ = true;
            Branch.customReferrableSettings_ = Branch.CUSTOM_REFERRABLE_SETTINGS.USE_DEFAULT;
            boolean liveMode = !BranchUtil.checkTestMode(this);
            // The null check means only the first onCreate builds the Branch singleton.
            if (Branch.branchReferral_ == null) {
                Branch.branchReferral_ = new Branch(getApplicationContext());
                boolean testMode = BranchUtil.checkTestMode(this);
                // Test mode ends up on only when both checkTestMode calls return true.
                BranchUtil.isTestModeEnabled_ = liveMode ? false : testMode;

                // Branch key: manifest meta-data first, then string resources
                String branchKey;
                // In test mode the test key is looked up first.
                String keyName = BranchUtil.isTestModeEnabled_ ? "io.branch.sdk.BranchKey.test" : "io.branch.sdk.BranchKey";
                branchKey = null;
                try {
                    ApplicationInfo applicationInfo = getPackageManager()
                            .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo.metaData != null) {
                        branchKey = applicationInfo.metaData.getString(keyName);
                        // In test mode with no test key in meta-data, the live key from meta-data
                        // is used instead.
                        if (branchKey == null && BranchUtil.isTestModeEnabled_)
                            branchKey = applicationInfo.metaData.getString("io.branch.sdk.BranchKey");
                    }
                } catch (Exception e) {
                }
                // Second source: a string resource with the same name. If the resource is missing,
                // getIdentifier returns 0, getString throws, and branchKey stays empty.
                if (TextUtils.isEmpty(branchKey)) {
                    try {
                        Resources resources = getResources();
                        branchKey = resources.getString(resources.getIdentifier(keyName, "string", getPackageName()));
                    } catch (Exception e) {
                    }
                }

                boolean keyChanged;
                // Third source is the io.branch.apiKey string resource. If that is also empty, a
                // warning is logged and a fixed literal key is stored.
                if (TextUtils.isEmpty(branchKey)) {
                    String apiKey = null;
                    try {
                        Resources resources = getResources();
                        apiKey = resources.getString(resources.getIdentifier("io.branch.apiKey", "string", getPackageName()));
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(apiKey)) {
                        keyChanged = Branch.branchReferral_.prefHelper_.setBranchKey(apiKey);
                    } else {
                        PrefHelper.Debug("Warning: Please enter your branch_key in your project's Manifest file!");
                        keyChanged = Branch.branchReferral_.prefHelper_.setBranchKey("bnc_no_value");
                    }
                } else {
                    keyChanged = Branch.branchReferral_.prefHelper_.setBranchKey(branchKey);
                }
                // Only when setBranchKey reports a new key are the link cache and the request
                // queue reset.
                if (keyChanged) {
                    Branch.branchReferral_.linkCache_.clear();
                    Branch.branchReferral_.requestQueue_.clear();
                }
                // The context is assigned after the key is stored, and then the lifecycle observer
                // is registered on this application.
                Branch.branchReferral_.context_ = getApplicationContext();
                Branch.isAutoSessionMode_ = true;
                Branch.branchReferral_.setActivityLifeCycleObserver(this);
            }

            FacebookSdk.isDebugEnabled = false;
            UserSettingsManager.autoInitEnabled.value = true;
            // Each timestamp is taken before the setting is written to the cache or the settings
            // are initialised, depending on whether they are initialised already.
            UserSettingsManager.autoInitEnabled.lastTS = System.currentTimeMillis();
            if (UserSettingsManager.isInitialized.get()) {
                UserSettingsManager.writeSettingToCache(UserSettingsManager.autoInitEnabled);
            } else {
                UserSettingsManager.initializeIfNotInitialized();
            }
            // This casts FacebookSdk.applicationContext to Application, so that context must
            // already hold the Application when this runs.
            ActivityLifecycleTracker.startTracking((Application) FacebookSdk.applicationContext, FacebookSdk.applicationId);
            UserSettingsManager.autoLogAppEventsEnabled.value = true;
            UserSettingsManager.autoLogAppEventsEnabled.lastTS = System.currentTimeMillis();
            if (UserSettingsManager.isInitialized.get()) {
                UserSettingsManager.writeSettingToCache(UserSettingsManager.autoLogAppEventsEnabled);
            } else {
                UserSettingsManager.initializeIfNotInitialized();
            }
            // The Facebook anonymous device GUID is kept in DeviceUtils for other code to read.
            DeviceUtils.anonymousId = AppEventsLogger.getAnonymousAppDeviceGUID(this);
        }

        // This sits outside the main-process branch, so it runs in every process of the app.
        AnalyticsHolder.getInstance().init(this, new AdvertisingStartupTask());
    }

    public String getTag() {
        return tag;
    }

    /**
     * The flag is set before posting, so EventBus subscribers that check isInitialized already see
     * true.
     */
    public void initBranch() {
        initialized = true;

        EventBus.getDefault().post(new DefaultStartupTask());
    }

    public boolean isInitialized() {
        return initialized;
    }
}
