// Stand-in for Google Play services' FusedLocationProviderClient (not the library): the last
// location is the newest of the platform LocationManager's last known locations over all its
// providers. Without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION the task fails, and its success
// listeners are not called. Under Robolectric a test sets the location with
// shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location).
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        if (!permitido(Manifest.permission.ACCESS_FINE_LOCATION)
                && !permitido(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new Task<>(null, new SecurityException("location permission not granted"));
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location ultima = null;
        if (manager != null) {
            try {
                for (String provider : manager.getAllProviders()) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (ultima == null || location.getTime() > ultima.getTime())) {
                        ultima = location;
                    }
                }
            } catch (SecurityException e) {
                return new Task<>(null, e);
            }
        }
        return new Task<>(ultima, null);
    }

    private boolean permitido(String permissao) {
        return context.checkPermission(permissao, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
