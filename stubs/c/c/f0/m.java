// Stand-in for the Facebook SDK's app-events logger. m.a is the SDK's holder and m.a.a the
// logger; logging an event writes it to android.util.Log (no server is contacted).
package c.c.f0;

import android.os.Bundle;
import android.util.Log;

public final class m {

    /** The holder of the process-wide logger. */
    public static final Holder a = new Holder();

    private m() {
    }

    /** Logs an event with a value to sum and its parameters (may be null). */
    public void a(String eventName, double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder("event ").append(eventName)
                .append(" value=").append(valueToSum);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i("AppEvents", line.toString());
    }

    public static final class Holder {
        /** The logger. */
        public final m a = new m();

        private Holder() {
        }
    }
}
