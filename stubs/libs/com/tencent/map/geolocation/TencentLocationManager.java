// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent location service: it is not reachable here, so a single-fix request answers
 * with no location (error 404, no city), which callers treat as a failed fix.
 */
public class TencentLocationManager {
    public static final int ERROR_UNKNOWN = 404;

    private TencentLocationManager() { }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager();
    }

    public void addLocationListener(TencentLocationListener listener) { }

    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(null, ERROR_UNKNOWN, "location service not available");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) { }
}
