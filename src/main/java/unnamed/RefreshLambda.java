package unnamed;

import app.presenter.MapPresenter;
import app.presenter.RelationshipUpdateHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * host must be a RelationshipUpdateHandler. Both modes trigger the same reload.
 */
public final class RefreshLambda extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final Object host;

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                // Mask 15 (binary 1111) marks all four null arguments as omitted, so
                // loadRelationship uses its own defaults for each.
                MapPresenter.loadRelationship$default(((RelationshipUpdateHandler) host).presenter, null, null, null, null, 15);
                return Unit.INSTANCE;
            case 1:
                MapPresenter.loadRelationship$default(((RelationshipUpdateHandler) host).presenter, null, null, null, null, 15);
                return Unit.INSTANCE;
        }
        // An unknown mode throws NullPointerException.
        throw null;
    }

    public RefreshLambda(int i, Object obj) {
        super(0);
        this.mode = i;
        this.host = obj;
    }
}
