// Stands for androidx.core.view.ViewCompat: C() sets a view's elevation.
package x0.i.j;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class n {
    private n() {}

    public static void C(View view, float elevation) { ViewCompat.setElevation(view, elevation); }
}
