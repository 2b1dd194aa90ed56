// Stand-in for the Maps SDK's Projection: converts between positions and screen pixels of the map
// view, for the map's camera (Web Mercator, 256 dp wide world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private static final double EARTH_RADIUS_METERS = 6378137.0;
    private final LatLng target;
    private final float centerX;
    private final float centerY;
    private final double worldSize;

    public Projection(CameraPosition camera, float centerX, float centerY, float density) {
        target = camera.target;
        this.centerX = centerX;
        this.centerY = centerY;
        worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(LatLng position) {
        return (position.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng position) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, position.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng position) {
        return new Point(
                (int) Math.round(centerX + (worldX(position) - worldX(target)) * worldSize),
                (int) Math.round(centerY + (worldY(position) - worldY(target)) * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(target) + (point.x - centerX) / worldSize;
        double y = worldY(target) + (point.y - centerY) / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }

    /** Screen length of a distance in meters at a latitude. */
    public double metersToPixels(double meters, double latitude) {
        return meters * worldSize / (2 * Math.PI * EARTH_RADIUS_METERS * Math.cos(Math.toRadians(latitude)));
    }
}
