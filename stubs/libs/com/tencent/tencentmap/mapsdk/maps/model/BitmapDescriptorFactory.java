package com.tencent.tencentmap.mapsdk.maps.model;

/** Makes marker icons. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
