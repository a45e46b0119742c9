// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.tencentmap.mapsdk.maps.model;

/** A marker icon: a drawable resource. */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
