// Stand-in for the Branch install-attribution SDK instance (the object behind Branch.i()).
// A session's referring parameters are the query parameters of the opening URI (e.g.
// "...?~channel=ads" gives {"~channel":"ads"}), empty with no URI; no server is contacted.
package d.a.b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class d_2 extends Branch {

    /** The instance, built once by the application. */
    public static volatile d_2 C;
    /** A setup switch the application turns on; nothing here depends on it. */
    public static volatile boolean D;
    /** The mode the application picks for the SDK. */
    public static volatile e_2 F;

    /** The stored Branch key. */
    public final KeyStore d_4 = new KeyStore();
    /** The latest session's referring parameters; cleared when the key changes. */
    public final Map<String, String> k_2 = new HashMap<>();
    /** Session numbering; reset when the key changes. */
    public final SessionCounter h_3 = new SessionCounter();
    public Context f;

    public d_2(Context context) {
        this.f = context;
    }

    /** Attaches the SDK to the application. */
    public void a(Application application) {
        Log.i("BranchSDK", "ready for " + application.getPackageName() + ", key " + d_4.key);
    }

    @Override
    public void a(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        synchronized (k_2) {
            k_2.clear();
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    String value = data.getQueryParameter(name);
                    k_2.put(name, value);
                    try {
                        params.put(name, value);
                    } catch (JSONException ignored) {
                        // only a null name throws, and query names are never null
                    }
                }
            }
        }
        Log.i("BranchSDK", "session " + h_3.next() + ": " + params);
        if (listener != null) {
            listener.onInitFinished(params, null);
        }
    }

    public enum e_2 {
        USE_DEFAULT
    }

    public static final class KeyStore {
        private String key;

        /** Stores the key; true if it differs from the one stored before. */
        public synchronized boolean f(String key) {
            boolean changed = !key.equals(this.key);
            this.key = key;
            return changed;
        }
    }

    public static final class SessionCounter {
        private int count;

        synchronized int next() {
            return ++count;
        }

        /** Resets the numbering. */
        public synchronized void a() {
            count = 0;
        }
    }
}
