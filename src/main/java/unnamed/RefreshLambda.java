/*
 * When invoked, asks the presenter held by a RelationshipUpdateHandler to reload relationship
 * data; modes 0 and 1 make the same call.
 */
package unnamed;

import app.presenter.MapPresenter;
import app.presenter.RelationshipUpdateHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshLambda extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    /**
     * Holds the RelationshipUpdateHandler, which is cast on each invoke.
     */
    public final Object host;

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                // With no arguments, loadRelationship uses its own defaults for each.
                ((RelationshipUpdateHandler) host).getPresenter().loadRelationship();
                return Unit.INSTANCE;
            case 1:
                ((RelationshipUpdateHandler) host).getPresenter().loadRelationship();
                return Unit.INSTANCE;
        }
        // Modes other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public RefreshLambda(int i, Object obj) {
        super(0);
        this.mode = i;
        this.host = obj;
    }
}
