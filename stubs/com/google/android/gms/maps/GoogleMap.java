// Stand-in for the Maps SDK's GoogleMap (the map needs the Play services app): the map model is
// g.g.a.b.i.b, the app's short name for it; this adds the listener types the app implements.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public final class GoogleMap extends g.g.a.b.i.b {
    /** a(): the camera move was cancelled; b(): it finished. */
    public interface CancelableCallback extends g.g.a.b.i.b.a {
    }

    public interface OnMarkerClickListener {
        /** True when the click is handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }
}
