// Stand-in for Google Play services' Api (not the library): the type of LocationServices.API,
// which the app hands to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
