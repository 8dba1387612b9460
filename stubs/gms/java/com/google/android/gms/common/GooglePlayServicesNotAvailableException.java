// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not the library):
// the app catches it around PlaceAutocomplete.IntentBuilder.build; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
