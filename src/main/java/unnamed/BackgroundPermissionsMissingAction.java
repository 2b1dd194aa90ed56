/*
 * A no-argument function that posts a missing-permission event to the presenter of a
 * GpsPermissionCheck. The kind fixed at construction picks the event. Kind 0 reports missing
 * foreground permissions and kind 1 missing background permissions.
 */
package unnamed;

import app.presenter.GpsPermissionCheck;
import app.presenter.MapPresenter;

public final class BackgroundPermissionsMissingAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * Must be a GpsPermissionCheck; the cast happens only in invoke, so a wrong type fails late
     * with ClassCastException.
     */
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                MapPresenter.postEvent(((GpsPermissionCheck)this.owner).presenter, MapPresenter.Event.MissingPermission.FOREGROUND_PERMISSIONS_MISSING);
                return kotlin.Unit.INSTANCE;
            case 1:
                MapPresenter.postEvent(((GpsPermissionCheck)this.owner).presenter, MapPresenter.Event.MissingPermission.BACKGROUND_PERMISSIONS_MISSING);
                return kotlin.Unit.INSTANCE;
        }

        // Any kind other than 0 or 1 ends here in a NullPointerException.
        throw null;
    }

    public BackgroundPermissionsMissingAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
