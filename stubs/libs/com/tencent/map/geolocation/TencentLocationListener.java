// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.map.geolocation;

/** Told of location fixes and status changes. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
