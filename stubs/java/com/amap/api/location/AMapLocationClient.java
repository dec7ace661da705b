// Stand-in for the AMap location SDK, which can't be had here: there is no positioning
// service, so the client reports the position given in the system property "ejianli.location",
// formatted "lat,lng[,address]" (read at each report). Without it (or when unreadable) each report
// is an error (code 12). The first report comes on the main thread right after startLocation, then
// one every interval until stopLocation, unless the option asks for one report only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String POSITION_PROPERTY = "ejianli.location";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readPosition();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                mainHandler.postDelayed(this, Math.max(1000L, option.getInterval()));
            }
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        // Nothing is read from the context: the position comes from the system property.
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    /** One listener per client; a later call replaces the earlier listener. */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        mainHandler.removeCallbacks(report);
        started = true;
        mainHandler.post(report);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readPosition() {
        AMapLocation location = new AMapLocation("standin");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty(POSITION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            location.setErrorCode(AMapLocation.ERROR_NO_POSITION);
            location.setErrorInfo("no position: system property " + POSITION_PROPERTY + " is not set");
            return location;
        }
        String[] parts = setting.split(",", 3);
        try {
            if (parts.length < 2) {
                throw new NumberFormatException("needs lat,lng");
            }
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                throw new NumberFormatException("out of range");
            }
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setLocationType(AMapLocation.LOCATION_TYPE_FIXED);
            if (parts.length > 2 && option.isNeedAddress()) {
                location.setAddress(parts[2].trim());
            }
        } catch (NumberFormatException e) {
            location.setErrorCode(AMapLocation.ERROR_NO_POSITION);
            location.setErrorInfo("no position: system property " + POSITION_PROPERTY + " \"" + setting
                    + "\" is not lat,lng[,address]");
        }
        return location;
    }
}
