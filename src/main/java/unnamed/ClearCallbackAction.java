/*
 * A no-argument action that makes the navigator of a GeofenceEditorViewModel go back.
 */
package unnamed;

import app.navigation.view.ActivityView;
import app.presenter.GeofenceEditorViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both kinds behave the same. Each reads the view model's activityView at invocation time and
 * calls goBack with null.
 */
public final class ClearCallbackAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * Cast to GeofenceEditorViewModel only on invoke, so a wrong owner type fails late with
     * ClassCastException.
     */
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                ActivityView view = ((GeofenceEditorViewModel)this.owner).getNavigator();
                // If getNavigator returns null at call time, checkNotNull throws rather than
                // skipping goBack.
                Intrinsics.checkNotNull(view);
                view.goBack(null);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ActivityView view = ((GeofenceEditorViewModel)this.owner).getNavigator();
                Intrinsics.checkNotNull(view);
                view.goBack(null);
                return kotlin.Unit.INSTANCE;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public ClearCallbackAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
