// Stand-in for the Facebook SDK's anonymous id: a random UUID made once and kept in the
// default shared preferences.
package c.c.f0;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class l {

    private static final String KEY = "analytics_anonymous_id";

    private l() {
    }

    /** The anonymous id, made on first use. */
    public static synchronized String b(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
