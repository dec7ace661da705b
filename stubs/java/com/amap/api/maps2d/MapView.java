// Stand-in for the AMap 2-D map SDK, which can't be had here: a plain view that draws the
// lines, markers and my-location dot of its AMap on a flat background (no map tiles), pans the
// camera when dragged and hands marker taps to the marker click listener. Usable from XML.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.List;

/**
 * Draws its AMap's lines, then markers, then the my-location dot each frame through AMap's
 * projection, and turns touches into camera drags or marker taps; unlike the AMap SDK view,
 * nothing is drawn beneath them but the flat background colour.
 */
public class MapView extends FrameLayout {

    private static final String STATE_LAT = "amap.camera.lat";
    private static final String STATE_LNG = "amap.camera.lng";
    private static final String STATE_ZOOM = "amap.camera.zoom";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF point = new PointF();
    private final Path path = new Path();
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
    }

    public AMap getMap() {
        return map;
    }

    /** Takes back the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_LAT)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG));
            map.restoreCamera(new CameraPosition(target, savedInstanceState.getFloat(STATE_ZOOM), 0f, 0f));
        }
    }

    /** Nothing runs in the background here, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background here, so there is nothing to pause. */
    public void onPause() {
    }

    /** Switches the location source off and drops pending camera reports. */
    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_LAT, camera.target.latitude);
        outState.putDouble(STATE_LNG, camera.target.longitude);
        outState.putFloat(STATE_ZOOM, camera.zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.polylinesForDrawing()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            path.reset();
            for (int i = 0; i < points.size(); i++) {
                map.toScreen(points.get(i), point);
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markersForDrawing()) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            map.toScreen(m.getPosition(), point);
            canvas.drawBitmap(m.getIcon().getBitmap(),
                    point.x - m.getAnchorU() * m.getIcon().getWidth(),
                    point.y - m.getAnchorV() * m.getIcon().getHeight(), paint);
        }
        Location me = map.getMyLocation();
        if (map.isMyLocationEnabled() && me != null) {
            map.toScreen(new LatLng(me.getLatitude(), me.getLongitude()), point);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, 13f, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(point.x, point.y, 10f, paint);
        }
    }

    /**
     * Only one-finger drags and taps are handled: pinching does not zoom, unlike the AMap SDK
     * view, and a two-finger move pans by the first finger's position alone, since getX and getY
     * read pointer 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    dragging = Math.hypot(x - downX, y - downY) > slop;
                }
                if (dragging) {
                    map.dragBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.dragEnd();
                } else if (!map.tap(x, y)) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.dragEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
