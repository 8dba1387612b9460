// Stand-in for Google Play services' GooglePlayServicesRepairableException (not the library):
// the app catches it around PlaceAutocomplete.IntentBuilder.build; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
