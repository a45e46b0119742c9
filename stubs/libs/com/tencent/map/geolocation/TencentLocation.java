package com.tencent.map.geolocation;

/** A location fix. */
public interface TencentLocation {
    String getCity();

    double getLatitude();

    double getLongitude();
}
