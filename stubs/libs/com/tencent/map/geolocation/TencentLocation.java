// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.map.geolocation;

/** A location fix. */
public interface TencentLocation {
    String getCity();

    double getLatitude();

    double getLongitude();
}
