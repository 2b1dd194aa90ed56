// Stands for androidx.core.content.ContextCompat: a() tells whether a permission is granted.
package x0.i.c;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class a {
    private a() {}

    public static int a(Context context, String permission) { return ContextCompat.checkSelfPermission(context, permission); }
}
