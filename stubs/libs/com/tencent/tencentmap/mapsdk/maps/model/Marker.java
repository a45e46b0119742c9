// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/** A marker on the map. */
public class Marker {
    public final MarkerOptions options;
    private final List<Marker> owner;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this(options, null);
    }

    /** owner: the markers of the map the marker is on, which remove() takes it from. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    /** Takes the marker off its map, as the SDK's Marker.remove() does. */
    public void remove() {
        if (owner != null) owner.remove(this);
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable = enable;
    }

    public void showInfoWindow() {
        infoWindowShown = options.infoWindowEnable;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
