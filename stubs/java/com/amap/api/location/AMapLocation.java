// Stand-in for the AMap location SDK, which can't be had here: one position report. Error
// code 0 means a position; any other code means none, with getErrorInfo saying why.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** Source of a position taken from the setting (see AMapLocationClient). */
    static final int LOCATION_TYPE_FIXED = 1;
    /** No position is set. */
    static final int ERROR_NO_POSITION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String address = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    /** The name of the place; the setting names a place only by its address, so it is the address. */
    public String getPoiName() {
        return address;
    }
}
