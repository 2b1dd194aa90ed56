/*
 * Handles clicks on rows of a SafeZoneListAdapter. Both modes pass the row's SafeZone to the
 * adapter's onZoneClick function when one is set, and do nothing when it is null.
 */
package unnamed;

import android.view.View;

import app.album.photos.SafeZoneListAdapter;
import com.prinora.domain.entity.SafeZone;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SafeZoneSelectClickListener implements View.OnClickListener {
    public final int mode;
    public final boolean enabled;
    public final Object item;
    public final Object host;

    @Override
    public final void onClick(View view) {
        Function1 function1;
        SafeZone safeZone;
        switch (mode) {
            case 0:
                // The function is read at click time, so one set after this listener was created
                // is still used.
                function1 = ((SafeZoneListAdapter) host).onZoneClick;
                if (function1 != null) {
                    safeZone = (SafeZone) item;
                    // A null item fails this check before the callback is reached.
                    Intrinsics.checkNotNullExpressionValue(safeZone, "item");
                    function1.invoke(safeZone);
                    return;
                }
                return;
            case 1:
                function1 = ((SafeZoneListAdapter) host).onZoneClick;
                if (function1 != null) {
                    safeZone = (SafeZone) item;
                    Intrinsics.checkNotNullExpressionValue(safeZone, "item");
                    function1.invoke(safeZone);
                    return;
                }
                return;
            default:
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    public SafeZoneSelectClickListener(int i, Object obj, Object obj2, boolean z) {
        this.mode = i;
        this.host = obj;
        this.item = obj2;
        this.enabled = z;
    }
}
