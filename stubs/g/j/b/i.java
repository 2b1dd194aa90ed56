// Stand-in for a part of the SDK that WolaMapsApplication.onCreate builds from g.j.b.t, o, w, b0, i
// and u (not served under these names; nothing is assumed about them past the app's calls): made
// from the other parts and handed to u.
package g.j.b;

import android.content.Context;

public final class i {
    final Context context;
    final w ui;
    final Object option;
    final t db;
    final o provider;
    final b0 session;

    public i(Context context, w ui, Object option, t db, o provider, b0 session) {
        this.context = context;
        this.ui = ui;
        this.option = option;
        this.db = db;
        this.provider = provider;
        this.session = session;
    }
}
