// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.tencentmap.mapsdk.maps.model;

/** Makes marker icons. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
