// Stand-in for the AMap 2-D map SDK, which can't be had here: the look of the my-location dot;
// the map draws it as a blue dot whatever the style.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
}
