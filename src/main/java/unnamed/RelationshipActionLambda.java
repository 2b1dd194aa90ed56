/*
 * Runs a navigation action from a SearchPresenter. Mode 0 passes a string item to
 * UtilsKt.showDefault with the presenter's navigator. Mode 1 shows a SearchItem's relationship on
 * that MeetingMapView navigator.
 */
package unnamed;

import app.navigation.view.MeetingMapView;
import app.presenter.SearchPresenter;
import app.util.UtilsKt;
import com.prinora.domain.entity.Relationship;
import com.prinora.domain.entity.SearchItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RelationshipActionLambda extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    /**
     * Holds a String in mode 0 and a SearchItem in mode 1; the constructor takes it as the third
     * argument, after the host.
     */
    public final Object item;
    public final Object host;

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                UtilsKt.showDefault(((SearchPresenter) host).navigator, (String) item, null, null, null, 14, null);
                return Unit.INSTANCE;
            case 1:
                MeetingMapView meetingMapView = ((SearchPresenter) host).navigator;
                Relationship relationship = ((SearchItem) item).relationship;
                // A SearchItem without a relationship fails this check before any navigation
                // happens.
                Intrinsics.checkNotNull(relationship);
                meetingMapView.showRelationship(relationship);
                return Unit.INSTANCE;
        }
        // Modes other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public RelationshipActionLambda(int i, Object obj, Object obj2) {
        super(0);
        this.mode = i;
        this.host = obj;
        this.item = obj2;
    }
}
