// Stand-in for the AMap location SDK, which can't be had here: told each position (or error).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
