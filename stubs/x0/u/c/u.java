// Stands for androidx.recyclerview's PagerSnapHelper under its short name: a() attaches it to a
// list, so a fling stops with one card centred.
package x0.u.c;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class u extends PagerSnapHelper {
    public void a(RecyclerView list) { attachToRecyclerView(list); }
}
