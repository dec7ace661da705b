// Stand-in for the AMap 2-D map SDK, which can't be had here: the map's state. It keeps the
// camera, markers, lines, my-location layer and listeners it is given, and projects points with
// the Web Mercator projection (256 px world at zoom 0) for MapView to draw and hit-test. Camera
// changes made through moveCamera are reported to the camera listener set at that time, on the
// main thread; drags on the view are reported as they happen.
package com.amap.api.maps2d;

import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** @return true when the click was handled */
        boolean onMarkerClick(Marker marker);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.invalidate();
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private LocationSource activeSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private boolean destroyed;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        CameraPosition next;
        switch (update.type) {
            case CameraUpdate.CHANGE_LATLNG:
                next = new CameraPosition(update.latLng, camera.zoom, camera.tilt, camera.bearing);
                break;
            case CameraUpdate.ZOOM_TO:
                next = new CameraPosition(camera.target, clampZoom(update.zoom), camera.tilt, camera.bearing);
                break;
            case CameraUpdate.NEW_LATLNG_BOUNDS:
                next = new CameraPosition(update.bounds.getCenter(), fitZoom(update.bounds, update.padding),
                        camera.tilt, camera.bearing);
                break;
            default:
                return;
        }
        camera = next;
        view.invalidate();
        final OnCameraChangeListener listener = cameraChangeListener;
        final CameraPosition reported = next;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onCameraChange(reported);
                        listener.onCameraChangeFinish(reported);
                    }
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    // ---- markers and lines ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        if (options != null) {
            polylines.add(options);
            view.invalidate();
        }
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** The lines on the map, oldest first. */
    public List<PolylineOptions> getPolylines() {
        return new ArrayList<PolylineOptions>(polylines);
    }

    /** Removes all markers and lines. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /** This map loads no tiles, so there is no tile cache to drop. */
    public void removecache() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    // ---- my-location layer ----

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /** The last position the active location source gave, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void updateLocationSource() {
        LocationSource wanted = (myLocationEnabled && !destroyed) ? locationSource : null;
        if (wanted == activeSource) {
            return;
        }
        LocationSource old = activeSource;
        activeSource = wanted;
        if (old != null) {
            old.deactivate();
        }
        if (wanted != null) {
            final LocationSource source = wanted;
            wanted.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Positions from a source that was deactivated since are not shown.
                    if (activeSource == source && location != null) {
                        myLocation = location;
                        view.invalidate();
                    }
                }
            });
        }
    }

    // ---- used by MapView ----

    void destroy() {
        destroyed = true;
        updateLocationSource();
        mainHandler.removeCallbacksAndMessages(null);
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
    }

    List<Marker> markersForDrawing() {
        return markers;
    }

    List<PolylineOptions> polylinesForDrawing() {
        return polylines;
    }

    /** Moves the camera by a finger drag of (dx, dy) px and reports it to the camera listener. */
    void dragBy(float dx, float dy) {
        LatLng target = fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void dragEnd() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Hands a tap at (x, y) to the marker click listener when it hits a drawn marker. */
    boolean tap(float x, float y) {
        PointF p = new PointF();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            toScreen(m.getPosition(), p);
            BitmapDescriptor icon = m.getIcon();
            float left = p.x - m.getAnchorU() * icon.getWidth();
            float top = p.y - m.getAnchorV() * icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                return markerClickListener != null && markerClickListener.onMarkerClick(m);
            }
        }
        return false;
    }

    // ---- projection ----

    private double scale() {
        return 256.0 * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        s = Math.max(-0.9999, Math.min(0.9999, s));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    void toScreen(LatLng point, PointF out) {
        double scale = scale();
        out.x = (float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * scale + view.getWidth() / 2.0);
        out.y = (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * scale + view.getHeight() / 2.0);
    }

    LatLng fromScreen(float x, float y) {
        double scale = scale();
        double wx = worldX(camera.target.longitude) + (x - view.getWidth() / 2.0) / scale;
        double wy = worldY(camera.target.latitude) + (y - view.getHeight() / 2.0) / scale;
        double lng = wx * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, lng);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The highest zoom at which the box fits the view less padding; the current zoom before layout. */
    private float fitZoom(LatLngBounds bounds, int padding) {
        double availW = view.getWidth() - 2.0 * padding;
        double availH = view.getHeight() - 2.0 * padding;
        if (availW <= 0 || availH <= 0) {
            return camera.zoom;
        }
        double spanX = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
        double spanY = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, Math.log(availW / (256.0 * spanX)) / Math.log(2));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, Math.log(availH / (256.0 * spanY)) / Math.log(2));
        }
        return clampZoom((float) Math.floor(zoom * 100) / 100f);
    }
}
