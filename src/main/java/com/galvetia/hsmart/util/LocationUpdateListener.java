/*
 * Receives location updates and copies latitude and longitude into LocationHelper's static fields,
 * which getLocationJson reports when no last known location is found; the provider and status
 * callbacks do nothing.
 */
package com.galvetia.hsmart.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.galvetia.hsmart.core.logging.Logger;

final class LocationUpdateListener implements LocationListener {

    public void onLocationChanged(Location location) {
        Logger.logWarning("BizMobLocationManager", "Lat:" + location.getLatitude()
                + "Lng:" + location.getLongitude());

        LocationHelper.latitude = location.getLatitude();
        LocationHelper.longitude = location.getLongitude();
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
