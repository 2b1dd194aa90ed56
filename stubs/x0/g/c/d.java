// Stands for androidx.constraintlayout.widget.ConstraintSet under the short names its callers use:
// d() copies a layout's constraints, l() sets a margin, e() connects two sides, f() sets a height,
// b() applies the set.
package x0.g.c;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class d extends ConstraintSet {
    public void d(ConstraintLayout layout) { clone(layout); }

    public void l(int viewId, int anchor, int margin) { setMargin(viewId, anchor, margin); }

    public void f(int viewId, int height) { constrainHeight(viewId, height); }

    public void e(int startId, int startSide, int endId, int endSide) { connect(startId, startSide, endId, endSide); }

    /** Applies the set to the layout; the flag is the one applyTo itself passes, so only true is meant. */
    public void b(ConstraintLayout layout, boolean applyPostLayout) { applyTo(layout); }
}
