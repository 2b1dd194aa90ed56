// Stand-in for the SDK set-up call the app makes as g.d.a0.m.a(context) (not served under this name;
// nothing is assumed about it past that call).
package g.d.a0;

import android.content.Context;

public final class m {
    private static Context context;

    private m() {
    }

    public static void a(Context context) {
        m.context = context.getApplicationContext();
    }
}
