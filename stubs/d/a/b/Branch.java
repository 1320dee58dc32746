// Stand-in for the Branch install-attribution SDK's public face. Branch.i() is the instance the
// application built (d_2.C); a(listener, uri, activity) starts a session whose referring
// parameters are the query parameters of the URI that opened the app.
package d.a.b;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

public abstract class Branch {

    Branch() {
    }

    /** The SDK instance built by the application (null before that). */
    public static Branch i() {
        return d_2.C;
    }

    /**
     * Starts a session for the activity opened with the data URI (may be null) and reports its
     * referring parameters to the listener.
     */
    public abstract void a(BranchReferralInitListener listener, Uri data, Activity activity);

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
