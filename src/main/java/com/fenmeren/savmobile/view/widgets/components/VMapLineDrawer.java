package com.fenmeren.savmobile.view.widgets.components;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the route between two places on the given map and hands the drawn lines to the callback.
 * No directions service is used: the route is the straight line from start to destination.
 */
public class VMapLineDrawer {

    public interface MapPolylineDrawerCallback {
        void drawAllLines(List<Polyline> polylines);
    }

    public static void drawLineBetweenPlaces(MapPolylineDrawerCallback callback, GoogleMap map,
                                             LatLng inicio, LatLng destino) {
        List<Polyline> linhas = new ArrayList<>();
        linhas.add(map.addPolyline(new PolylineOptions().add(inicio, destino)
                .color(Color.parseColor("#3F51B5")).width(8)));
        callback.drawAllLines(linhas);
    }
}
