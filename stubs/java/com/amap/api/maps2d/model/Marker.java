// Stand-in for the AMap 2-D map SDK, which can't be had here: a marker on the map, made by
// AMap.addMarker. Two markers are equal only when they are the same marker.
package com.amap.api.maps2d.model;

public final class Marker {

    private LatLng position;
    private final float anchorU;
    private final float anchorV;
    private final boolean draggable;
    private final boolean visible;
    private final BitmapDescriptor icon;
    private final Runnable onChange;

    /**
     * @param onChange run when the marker changes, so its map can redraw
     */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.draggable = options.isDraggable();
        this.visible = options.isVisible();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        this.onChange = onChange;
    }

    /** Null for a marker made without a position; it is not drawn. */
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (onChange != null) {
            onChange.run();
        }
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
