/*
 * Clears a pending badge through the ClearPeoplePendingBadgeUseCase of a SearchPresenter. Kind 0
 * clears it for a relationship id, and kind 1 clears it for the live relationship of a SearchItem.
 */
package unnamed;

import app.usecase.ClearPeoplePendingBadgeUseCase;
import app.usecase.ClearPeoplePendingBadgeUseCase.ClearPeoplePendingBadgeRequestValues.ClearLiveRequestValues;
import app.usecase.ClearPeoplePendingBadgeUseCase.ClearPeoplePendingBadgeRequestValues.ClearRelationshipRequestValues;
import app.presenter.SearchPresenter;
import com.prinora.domain.entity.LiveRelationshipPartial;
import com.prinora.domain.entity.SearchItem;

import kotlin.jvm.internal.Intrinsics;

public final class RelationshipUpdateAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * The field roles swap with kind. For kind 0, target is the String id and payload the
     * presenter; for kind 1, target is the presenter and payload the SearchItem. Building an
     * action with them the wrong way round fails with ClassCastException on invoke.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0: {
                ClearPeoplePendingBadgeUseCase clearUseCase = ((SearchPresenter)this.payload).clearPeoplePendingBadgeUseCase;
                String relationshipId = (String)this.target;
                Intrinsics.checkNotNullParameter(relationshipId, "value");
                clearUseCase.getClass();
                // The id is null-checked under two names before the request is built, and either
                // check throws for null.
                Intrinsics.checkNotNullParameter(relationshipId, "relationshipId");
                clearUseCase.executeUseCase(new ClearRelationshipRequestValues(relationshipId, null), null);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ClearPeoplePendingBadgeUseCase clearUseCase = ((SearchPresenter)this.target).clearPeoplePendingBadgeUseCase;
                LiveRelationshipPartial partial = ((SearchItem)this.payload).getLiveRelationship();
                // A SearchItem with no live relationship makes checkNotNull throw, so kind 1 needs
                // items that have one.
                Intrinsics.checkNotNull(partial);
                String id = partial.getId();
                clearUseCase.getClass();
                // A null id from the partial throws here, before executeUseCase is reached.
                Intrinsics.checkNotNullParameter(id, "liveRelationshipId");
                clearUseCase.executeUseCase(new ClearLiveRequestValues(id), null);
                return kotlin.Unit.INSTANCE;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public RelationshipUpdateAction(int kind, Object target, Object payload) {
        super(0);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
