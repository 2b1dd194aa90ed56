// Stand-in for a part of the SDK that WolaMapsApplication.onCreate builds from g.j.b.t, o, w, b0, i
// and u (not served under these names; nothing is assumed about them past the app's calls): it is
// made from the application context and kept by the parts built on it.
package g.j.b;

import android.content.Context;

public final class o {
    final Context context;

    public o(Context context) {
        this.context = context;
    }
}
