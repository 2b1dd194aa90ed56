// Stands for androidx.multidex.MultiDex: e() installs the secondary dex files of the app.
package x0.t;

import android.content.Context;

import androidx.multidex.MultiDex;

public final class e {
    private e() {}

    public static void e(Context context) { MultiDex.install(context); }
}
