// Stand-in for the AMap 2-D map SDK, which can't be had here: a camera move, made by
// CameraUpdateFactory and carried out by AMap.moveCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {

    static final int CHANGE_LATLNG = 1;
    static final int ZOOM_TO = 2;
    static final int NEW_LATLNG_BOUNDS = 3;

    final int type;
    final LatLng latLng;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int type, LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        this.type = type;
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
