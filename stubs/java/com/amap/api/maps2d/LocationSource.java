// Stand-in for the AMap 2-D map SDK, which can't be had here: supplies the my-location layer
// with positions. The map calls activate when the layer is on and this source is set, and
// deactivate when the layer goes off, the source is replaced or the map is destroyed.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
