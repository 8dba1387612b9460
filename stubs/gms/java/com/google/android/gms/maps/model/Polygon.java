// Stand-in for Google Play services' Polygon (not the library): a polygon on a GoogleMap
// stand-in, holding its options; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final PolygonOptions options;
    private final List<Polygon> mapa;

    /** Made by GoogleMap.addPolygon; mapa is the map's list of polygons, to which it is added. */
    public Polygon(PolygonOptions options, List<Polygon> mapa) {
        this.options = options;
        this.mapa = mapa;
        mapa.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void remove() {
        mapa.remove(this);
    }
}
