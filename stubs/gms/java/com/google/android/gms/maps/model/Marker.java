// Stand-in for Google Play services' Marker (not the library): a marker on a GoogleMap stand-in,
// holding its options; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> mapa;

    /** Made by GoogleMap.addMarker; mapa is the map's list of markers, to which it is added. */
    public Marker(MarkerOptions options, List<Marker> mapa) {
        this.options = options;
        this.mapa = mapa;
        mapa.add(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void remove() {
        mapa.remove(this);
    }
}
