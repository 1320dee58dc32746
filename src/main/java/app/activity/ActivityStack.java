/*
 * Process-wide registry of live activities kept in creation order, with the last entry treated as
 * the top. BaseActivity adds itself on create, moves itself to the end on resume and removes
 * itself on destroy. Activities are started by short name, from the top activity when there is one
 * and from the application context otherwise. The empty lifecycle hooks are called by BaseActivity
 * and do nothing here.
 */
package app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.core.AppContext;

import common.util.StringHelper;

import java.util.LinkedList;

public class ActivityStack {

    /**
     * Order matters: peekLast gives the top, and BaseActivity reads size() to decide whether to
     * show a back icon.
     */
    public final LinkedList<Activity> activities = new LinkedList<>();
    /**
     * A resuming BaseActivity that equals this clears the field and finishes itself.
     */
    public Activity currentActivity;
    public void onActivitySaved() {
    }

    public void onActivityStopped() {
    }

    public void onActivityPaused() {
    }

    public String packageName;

    public static volatile ActivityStack instance;
    /**
     * Double-checked locking; the volatile field makes an instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static ActivityStack getInstance() {
        ActivityStack st;
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
                st = instance;
            }
            return st;
        }
        return instance;
    }

    public ActivityStack() {
        // packageName stays null when no Application has been recorded yet.
        if (AppContext.getInstance().application != null) {
            this.packageName = AppContext.getInstance().application.getPackageName();
        }
    }



    public Activity getTopActivity() {
        return this.activities.peekLast();
    }



    public void onActivityStarted() {
    }

    public boolean startActivityByName(String actionName, Intent intent, int flag) {
        Activity topActivity = getTopActivity();
        if (intent == null) {
            intent = new Intent();
        }
        // A null or empty actionName leaves the intent's target untouched, so a caller can pass a
        // fully built intent.
        if (!(actionName == null || "".equals(actionName))) {
            String pkg;
            if (topActivity != null) {
                pkg = topActivity.getApplicationContext().getPackageName();
            } else {
                pkg = AppContext.getInstance().application.getPackageName();
            }
            StringBuilder className = new StringBuilder();
            // Example: with packageName a.b, ".Settings" becomes a.b.SettingsActivity, while
            // "x.Main" is used as given and becomes x.MainActivity.
            if (actionName.startsWith(".")) {
                className = StringHelper.newBuilder(this.packageName);
            }
            className.append(actionName).append("Activity");
            intent.setClassName(pkg, className.toString());
        }
        try {
            //startActivity needs Intent.FLAG_ACTIVITY_NEW_TASK when start at different task
            if (topActivity != null) {
                // flag is passed as the request code for the result.
                topActivity.startActivityForResult(intent, flag);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().application.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
