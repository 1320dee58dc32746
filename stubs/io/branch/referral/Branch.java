// Stand-in for the Branch install-attribution SDK. Branch.getInstance() is the instance the
// application built (branchReferral_). A session's referring parameters are the query
// parameters of the URI that opened the app (e.g. "...?~channel=ads" gives
// {"~channel":"ads"}), empty with no URI; no server is contacted.
package io.branch.referral;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    /** The instance, built once by the application. */
    public static volatile Branch branchReferral_;
    /** A setup switch the application turns on; nothing here depends on it. */
    public static volatile boolean isAutoSessionMode_;
    /** The mode the application picks for the SDK. */
    public static volatile CUSTOM_REFERRABLE_SETTINGS customReferrableSettings_;

    /** Holds the Branch key. */
    public final PrefHelper prefHelper_ = new PrefHelper();
    /** Links made under the current key; cleared when the key changes. */
    public final Map<String, String> linkCache_ = new HashMap<>();
    /** Session numbering; reset when the key changes. */
    public final ServerRequestQueue requestQueue_ = new ServerRequestQueue();
    public Context context_;

    public Branch(Context context) {
        this.context_ = context;
    }

    /** The SDK instance built by the application (null before that). */
    public static Branch getInstance() {
        return branchReferral_;
    }

    /** Attaches the SDK to the application. */
    public void setActivityLifeCycleObserver(Application application) {
        Log.i("BranchSDK", "ready for " + application.getPackageName() + ", key " + prefHelper_.branchKey);
    }

    /**
     * Starts a session for the activity opened with the data URI (may be null) and reports its
     * referring parameters to the listener.
     */
    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                try {
                    params.put(name, data.getQueryParameter(name));
                } catch (JSONException ignored) {
                    // only a null name throws, and query names are never null
                }
            }
        }
        Log.i("BranchSDK", "session " + requestQueue_.next() + ": " + params);
        if (listener != null) {
            listener.onInitFinished(params, null);
        }
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public enum CUSTOM_REFERRABLE_SETTINGS {
        USE_DEFAULT
    }

    public static final class ServerRequestQueue {
        private int count;

        synchronized int next() {
            return ++count;
        }

        /** Resets the numbering. */
        public synchronized void clear() {
            count = 0;
        }
    }
}
