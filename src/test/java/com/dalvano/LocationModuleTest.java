/*
 * Runs LocationModule through JsHost. The two city setters must persist into the location_config
 * preferences. locateByGps must take the last known GPS fix, look up its city through the
 * Geocoder, and emit a locationChanged event that carries a city only when an address is found.
 * ShadowBeijingGeocoder replaces the platform geocoder for the whole class.
 */
package com.dalvano;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dalvano.location.LocationModule;
import com.dalvano.test.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModuleTest.ShadowBeijingGeocoder.class)
public class LocationModuleTest {

    /** The device's geocoder: Beijing's centre resolves to 北京市, other places to no address. */
    @Implements(Geocoder.class)
    public static class ShadowBeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets code that checks Geocoder.isPresent go on to
            // look up addresses.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A point within 0.5 degrees of 39.9, 116.4 on both axes counts as Beijing. For
            // example, 39.91, 116.39 is 0.01 off on each and matches, while 0, -30 is far outside.
            if (Math.abs(latitude - 39.9) > 0.5 || Math.abs(longitude - 116.4) > 0.5) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return new ArrayList<>(Collections.singletonList(address));
        }
    }

    @Test
    public void keepsTheCitiesAndEmitsTheGpsCity() {
        MainApplication app = MainApplication.getInstance();
        JsHost host = new JsHost(null);
        LocationModule module = host.module("LocationModule");

        module.setCurrentSelectedCity("上海");
        module.setGpsCity("杭州");
        SharedPreferences prefs = app.getSharedPreferences("location_config", Context.MODE_PRIVATE);
        assertEquals("上海", prefs.getString("current_select_city", null));
        assertEquals("杭州", prefs.getString("gps_location_city", null));

        // The fine location permission is granted and a fix is placed on the GPS provider before
        // locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(39.91, 116.39));
        module.locateByGps();
        // Idling runs whatever is queued on the main looper, so the event is recorded before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event so far, so the two setters emitted nothing.
        assertEquals(Collections.singletonList("locationChanged"), host.eventNames);
        assertEquals("北京市", host.eventData.get(0).get("city"));

        // a place without an address: the event comes once more, without city
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(0, -30));
        module.locateByGps();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("locationChanged", "locationChanged"), host.eventNames);
        assertFalse(host.eventData.get(1).containsKey("city"));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
