// Stand-in for Google Play services' SupportMapFragment (not the library): an android.support
// Fragment, so the app can find it by id and inflate it from a <fragment class=...> layout tag.
// Its view is a plain empty View. getMapAsync posts onMapReady to the main looper with the
// fragment's one GoogleMap stand-in, which tests reach through getGoogleMap().
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public GoogleMap getGoogleMap() {
        return map;
    }
}
