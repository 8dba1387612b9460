// Stand-in for Google Play services' Polyline (not the library): a line on a GoogleMap stand-in,
// holding its options; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> mapa;

    /** Made by GoogleMap.addPolyline; mapa is the map's list of lines, to which it is added. */
    public Polyline(PolylineOptions options, List<Polyline> mapa) {
        this.options = options;
        this.mapa = mapa;
        mapa.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        mapa.remove(this);
    }
}
