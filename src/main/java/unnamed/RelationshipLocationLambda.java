/*
 * Runs an action for one RelationshipMember through a MapPresenter. Mode 0 shows the member's last
 * known location on the MeetingMapView navigator, together with the presenter's map. Mode 1 opens
 * a chat using the member's msisdn.
 */
package unnamed;

import app.navigation.view.MeetingMapView;
import app.presenter.BasePresenter;
import app.presenter.MapPresenter;
import com.prinora.domain.entity.GeoPoint;
import com.prinora.domain.entity.RealtimeInfo;
import com.prinora.domain.entity.RelationshipMember;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RelationshipLocationLambda extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final Object map;
    public final Object member;
    public final Object host;

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                // Only members with a known last location can be shown on the map
                RealtimeInfo realtimeInfo = ((RelationshipMember) member).user.realtimeInfo;
                // If the realtime info or the location is missing, the call does nothing but still
                // returns Unit.
                if (realtimeInfo != null) {
                    GeoPoint geoPoint = realtimeInfo.location;
                    if (geoPoint != null) {
                        // The navigator is read through BasePresenter and cast to MeetingMapView,
                        // because showLocation is called on it.
                        BasePresenter mapPresenter = (MapPresenter) host;
                        MeetingMapView meetingMapView = (MeetingMapView) mapPresenter.navigator;
                        meetingMapView.showLocation(geoPoint, mapPresenter.map);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ((MapPresenter) host).navigator.openChatWith(((RelationshipMember) member).user.msisdn);
                return Unit.INSTANCE;
        }
        // Modes other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public RelationshipLocationLambda(int i, Object obj, Object obj2, Object obj3) {
        super(0);
        this.mode = i;
        this.member = obj;
        this.host = obj2;
        this.map = obj3;
    }
}
