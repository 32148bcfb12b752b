package com.sylanex.oxinspection.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.sylanex.oxinspection.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's position once and turns it into an address. With Google Play services the
 * location settings are checked first (a refusal the user can fix is asked through request code
 * 55, which the host passes on to Step1) and one fused fix is taken; without them, or when they
 * give no fix, the platform's location providers are asked. The listener is called on the main
 * thread with the coordinates and, when the Geocoder finds one, the address line. When no
 * position can be had, the user is told so and sent to the location settings with request code
 * 55, whose cancelled result makes the caller close its progress dialog.
 */
public class GeoLocation {

    /** How long the platform providers may take for a fix. */
    private static final long TIMEOUT_MS = 30000;

    public interface AddressFetchedListener {
        void onAddressFetched(Address address);
    }

    private final Activity activity;
    private AddressFetchedListener listener;

    public GeoLocation(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(AddressFetchedListener listener) {
        this.listener = listener;
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            platformFix();
            return;
        }
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).setMaxUpdates(1).build();
        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(request).build())
                .addOnSuccessListener(activity, response -> LocationServices.getFusedLocationProviderClient(activity)
                        .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                        .addOnCompleteListener(activity, task -> {
                            if (task.isSuccessful() && task.getResult() != null) {
                                geocode(task.getResult());
                            } else {
                                platformFix();
                            }
                        }))
                .addOnFailureListener(activity, e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, 55);
                            return;
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                    }
                    platformFix();
                });
    }

    /** One new fix from the first enabled provider that gives one within TIMEOUT_MS. */
    @SuppressLint("MissingPermission")
    private void platformFix() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            failed();
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        LocationListener once = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                handler.removeCallbacksAndMessages(null);
                geocode(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
        }
        handler.postDelayed(() -> {
            manager.removeUpdates(once);
            failed();
        }, TIMEOUT_MS);
    }

    /** Looks the address up off the main thread; without one the coordinates alone are given. */
    private void geocode(Location location) {
        new Thread(() -> {
            Address address = new Address(Locale.getDefault());
            try {
                List<Address> found = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (IOException | IllegalArgumentException ignored) {
            }
            address.setLatitude(location.getLatitude());
            address.setLongitude(location.getLongitude());
            Address result = address;
            activity.runOnUiThread(() -> listener.onAddressFetched(result));
        }).start();
    }

    private void failed() {
        Toast.makeText(activity, R.string.location_not_found, Toast.LENGTH_LONG).show();
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 55);
    }
}
