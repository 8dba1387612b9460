// Stand-in for Google Play services' PlaceAutocomplete (not the library). The search screen lives
// in Google Play services, which this host hasn't got: build() gives an Intent with ACTION, and
// whoever answers it (a test, through the activity's result) returns the place as extras of the
// result Intent, made by resultIntent(Place).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;

    public static final String ACTION = "com.google.android.gms.location.places.ui.PlaceAutocomplete";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LAT_LNG = "place_lat_lng";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        LatLng latLng = intent.getParcelableExtra(EXTRA_LAT_LNG);
        return new Place(intent.getCharSequenceExtra(EXTRA_NAME),
                intent.getCharSequenceExtra(EXTRA_ADDRESS), latLng);
    }

    /** The result Intent that carries place back to the caller of the search. */
    public static Intent resultIntent(Place place) {
        return new Intent()
                .putExtra(EXTRA_NAME, place.getName())
                .putExtra(EXTRA_ADDRESS, place.getAddress())
                .putExtra(EXTRA_LAT_LNG, place.getLatLng());
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION).putExtra(EXTRA_MODE, mode);
        }
    }
}
