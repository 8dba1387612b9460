// Stand-in for Google Play services' ConnectionResult (not the library): Play services is not on
// this host, so no connection is ever made and nothing creates one; the app only names the type.
package com.google.android.gms.common;

public class ConnectionResult {
}
