// Stand-in for the Maps SDK's OnMapReadyCallback: receives the map of a MapView / SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
