package com.qualazo.keyboard.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;

import c.c.e0;
import c.c.f0.l;
import c.c.f0.z.a_2;
import c.c.k;

import app.util.device.DeviceUtils;
import app.core.AppContext;
import app.common.task.AnalyticsHolder;
import app.startup.AdvertisingStartupTask;
import app.startup.DefaultStartupTask;

import d.a.b.d_2;
import d.a.b.j;
import d.a.b.t;

import org.greenrobot.eventbus.EventBus;

/**
 * The constructor stores the instance, so it is reachable before onCreate runs.
 */
public class AppApplication extends Application {
    public static AppApplication instance;

    public String tag = "";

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
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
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

        // SDK setup runs only in the main process. The analytics init at the end runs in every
        // process.
        if (isMainProcess()) {
            d_2.D = true;
            d_2.F = d_2.e_2.USE_DEFAULT;
            boolean liveMode = !j.a(this);
            // The null check means only the first onCreate builds the d_2 singleton.
            if (d_2.C == null) {
                d_2.C = new d_2(getApplicationContext());
                boolean testMode = j.a(this);
                // j.a ends up true only when both j.a(this) calls return true.
                j.a = liveMode ? false : testMode;

                // Branch key: manifest meta-data first, then string resources
                String branchKey;
                if (TextUtils.isEmpty(null)) {
                    // Lookup order: manifest meta-data under the mode's key name. In test mode, a
                    // missing test key falls back to the live name. Then a string resource with
                    // the same name is tried. Lookup errors are swallowed and leave the key null.
                    String keyName = j.a ? "io.branch.sdk.BranchKey.test" : "io.branch.sdk.BranchKey";
                    branchKey = null;
                    try {
                        ApplicationInfo applicationInfo = getPackageManager()
                                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        if (applicationInfo.metaData != null) {
                            branchKey = applicationInfo.metaData.getString(keyName);
                            if (branchKey == null && j.a)
                                branchKey = applicationInfo.metaData.getString("io.branch.sdk.BranchKey");
                        }
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(branchKey)) {
                        try {
                            Resources resources = getResources();
                            branchKey = resources.getString(resources.getIdentifier(keyName, "string", getPackageName()));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    branchKey = null;
                }

                boolean keyChanged;
                // With no key found, the io.branch.apiKey string resource is tried. If that is
                // empty too, a warning is logged and the literal "bnc_no_value" is stored.
                if (TextUtils.isEmpty(branchKey)) {
                    String apiKey = null;
                    try {
                        Resources resources = getResources();
                        apiKey = resources.getString(resources.getIdentifier("io.branch.apiKey", "string", getPackageName()));
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(apiKey)) {
                        keyChanged = d_2.C.d_4.f(apiKey);
                    } else {
                        t.i("Warning: Please enter your branch_key in your project's Manifest file!");
                        keyChanged = d_2.C.d_4.f("bnc_no_value");
                    }
                } else {
                    keyChanged = d_2.C.d_4.f(branchKey);
                }
                // Only when f reports true are k_2 and h_3 reset.
                if (keyChanged) {
                    d_2.C.k_2.clear();
                    d_2.C.h_3.a();
                }
                d_2.C.f = getApplicationContext();
                d_2.D = true;
                d_2.C.a(this);
            }

            k.i = false;
            e0.d.b = true;
            // Each timestamp is taken before the flag is handed to e0.b or e0.d, depending on
            // e0.a.
            e0.d.d = System.currentTimeMillis();
            if (e0.a.get()) {
                e0.b(e0.d);
            } else {
                e0.d();
            }
            a_2.a((Application) k.k_2, k.c_4);
            e0.e.b = true;
            e0.e.d = System.currentTimeMillis();
            if (e0.a.get()) {
                e0.b(e0.e);
            } else {
                e0.d();
            }
            DeviceUtils.anonymousId = l.b(this);
        }

        AnalyticsHolder.getInstance().init(this, new AdvertisingStartupTask());
    }

    public String getTag() {
        return tag;
    }

    public void initBranch() {
        // The flag is set before the startup task is posted.
        initialized = true;

        EventBus.getDefault().post(new DefaultStartupTask());
    }

    public boolean isInitialized() {
        return initialized;
    }
}
