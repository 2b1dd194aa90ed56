// Stand-in for the push SDK that the app calls under the name app.util.g2 (not served under this
// name; nothing is assumed about it past the app's calls). No push server is contacted: the SDK is
// set up by the app's builder calls, keeps the external user id it is given, and reports it as set.
package app.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class g2 {
    private static Context context;
    private static Object handler;
    private static p displayOption;
    private static boolean started;
    private static boolean flag;
    private static String externalUserId;

    private g2() {
    }

    /** Log levels of a(). */
    public enum l { VERBOSE, DEBUG, INFO, WARN, ERROR }

    /** The display option the builder is given. */
    public enum p { None }

    /** Told the outcome of D() per channel, as {"push": {"success": true|false}}. */
    public interface o {
        void a(JSONObject results);
    }

    public static final class Builder {
        private final Context context;
        private Object handler;
        private p displayOption;

        Builder(Context context) {
            this.context = context;
        }

        public Builder c(Object handler) {
            this.handler = handler;
            return this;
        }

        public Builder a(p displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /** Starts the SDK with what the builder was given. */
        public void b() {
            g2.context = context.getApplicationContext();
            g2.handler = handler;
            g2.displayOption = displayOption;
            g2.started = true;
        }
    }

    public static Builder I(Context context) {
        return new Builder(context);
    }

    public static void F(boolean value) {
        flag = value;
    }

    public static void a(l level, String message, Throwable error) {
        int priority = level == l.ERROR ? Log.ERROR : level == l.WARN ? Log.WARN : level == l.INFO ? Log.INFO
                : level == l.DEBUG ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, "g2", error == null ? message : message + "\n" + Log.getStackTraceString(error));
    }

    /** Keeps id as the external user id; the push channel succeeds once the SDK is started. */
    public static void D(String id, o callback) {
        boolean success = started && id != null && !id.isEmpty();
        if (success) {
            externalUserId = id;
        }
        try {
            callback.a(new JSONObject().put("push", new JSONObject().put("success", success)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The external user id last kept by D(), or null. */
    public static String externalUserId() {
        return externalUserId;
    }
}
