// Stand-in for the Maps SDK's MapView (a renderer that needs the Play services app): a plain View
// that hands its map (GoogleMap) to getMapAsync, draws each circle and marker
// as a plain shape at its place, and passes clicks at a marker and drags of the camera to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private static final int LAND_COLOR = 0xFFE8EAD6;
    private static final int MARKER_COLOR = 0xFFD32F2F;
    private final GoogleMap map = new GoogleMap();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerRadius = 10 * getResources().getDisplayMetrics().density;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map.view = this;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The lifecycle calls the app forwards; the stand-in map holds nothing that needs them. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND_COLOR);
        Projection projection = map.getProjection();
        List<Circle> circles = new ArrayList<>(map.circles);
        circles.sort(Comparator.comparingDouble(circle -> circle.zIndex));
        for (Circle circle : circles) {
            if (!circle.isVisible()) continue;
            Point center = projection.toScreenLocation(circle.getCenter());
            float radius = (float) projection.metersToPixels(circle.getRadius(), circle.getCenter().latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.fillColor);
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.strokeWidth);
            paint.setColor(circle.strokeColor);
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort(Comparator.comparingDouble(marker -> marker.zIndex));
        for (Marker marker : markers) {
            if (!marker.isVisible()) continue;
            Point point = projection.toScreenLocation(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MARKER_COLOR);
            // Each marker is drawn as a red dot centred on its position, whatever its icon,
            // rotation or anchor; the Maps SDK draws the icon, turned by its rotation, with its
            // anchor point (by default the bottom centre) on the position.
            canvas.drawCircle(point.x, point.y, markerRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(markerRadius / 4);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(point.x, point.y, markerRadius, paint);
        }
    }

    /**
     * Only taps and one-finger drags are handled here; the pinch, double-tap and rotate gestures
     * that the Maps SDK handles by default do nothing in this stub.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean start = !dragging;
                if (start && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                map.dragBy(event.getX() - lastX, event.getY() - lastY, start);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    map.clickAt(event.getX(), event.getY(), 2 * markerRadius);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
