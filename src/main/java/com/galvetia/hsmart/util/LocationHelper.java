/*
 * Builds a JSON string of the device position from the last known GPS location or, failing that,
 * the network one, plus a geocoded address. The static latitude and longitude keep the latest
 * values and are also written by LocationUpdateListener.
 */
package com.galvetia.hsmart.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.galvetia.hsmart.core.logging.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationHelper {

    /**
     * Both start at 0.0, so a first call that finds no location returns lat 0 and lng 0.
     */
    static double latitude, longitude;

    static {
        new LocationHelper();
    }

    public static String getLocationJson(Context context) { //현재 location 을 String 으로 전달하는 method

        // The fallback is built first for the early return: result false, the stored coordinates
        // and the text NO Location.
        JSONObject json = new JSONObject();
        try {
            json.put("result", false);
            json.put("lat", latitude);
            json.put("lng", longitude);
            json.put("address", "NO Location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String address;

        LocationUpdateListener locationListener = new LocationUpdateListener();

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //GPS 위치가 없으면 네트워크 위치를 사용
        String provName = LocationManager.GPS_PROVIDER;
        // A null from GPS switches to the network provider; a null from both returns the fallback.
        if (locationManager.getLastKnownLocation(provName) == null) {
            Logger.logWarning("BizMobLocationManager", "GPS OFF");
            provName = LocationManager.NETWORK_PROVIDER;
            if (locationManager.getLastKnownLocation(provName) == null) {
                return json.toString();
            }
        }
        latitude = locationManager.getLastKnownLocation(provName).getLatitude();
        longitude = locationManager.getLastKnownLocation(provName).getLongitude();
        // Stored before geocoding, so these become the fallback coordinates of later calls.
        address = getAddress(context, latitude, longitude);
        Logger.logInfo("BizMobLocationManager", "LAT:" + latitude + "Lng:" + longitude);
        try {
            json.put("result", true);
            json.put("lat", latitude);
            json.put("lng", longitude);
            json.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        locationManager.removeUpdates(locationListener);

        return json.toString();
    }

    private static String getAddress(Context context, double lat, double lng) {
        // Korean-locale lookup of one result; only its first address line is used, and an I/O
        // failure or an empty list keeps NO Location.
        Geocoder geoCoder = new Geocoder(context, Locale.KOREAN);
        String address = "NO Location";
        try {
            List<Address> addressList = geoCoder.getFromLocation(
                    lat, lng, 1);
            if (addressList != null && !addressList.isEmpty()) {
                address = addressList.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }
}
