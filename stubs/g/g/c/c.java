// Stand-in for the SDK entry point the app calls as g.g.c.c (not served under this name; nothing is
// assumed about it past the app's call): g(context) sets it up once for the application.
package g.g.c;

import android.content.Context;

public final class c {
    private static c instance;

    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static synchronized c g(Context context) {
        if (instance == null) {
            instance = new c(context.getApplicationContext());
        }
        return instance;
    }
}
