/*
 * Stand-in for the Baidu location SDK's LocationClient, handing on to Android: start() asks LocationManager for
 * network fixes (and GPS ones when the option opens GPS) every scan span, and hands the last known fix to the
 * listeners at once; requestLocation() hands on the last known fix again. Each fix goes out on the main thread
 * with the address Geocoder finds for it (when the option asks for the address; getGeocoder gives the one used).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private static Geocoder geocoder;
    private static Context geocoderApp;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.scanSpan >= 1000) {
            for (String provider : providers()) {
                if (manager.getProvider(provider) != null) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
                }
            }
        }
        requestLocation();
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    /** Hands the newest last known fix of the providers in use to the listeners. */
    public void requestLocation() {
        Location best = null;
        for (String provider : providers()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        if (best != null) {
            final Location fix = best;
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    /** The Geocoder that finds the address, one per application: a test sets its answers through it. */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoderApp != app) {
            geocoder = new Geocoder(app, Locale.CHINA);
            geocoderApp = app;
        }
        return geocoder;
    }

    private String[] providers() {
        return option.openGps ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER};
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        Address address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = getGeocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (IOException e) {
                // no address: the fix goes out without one
            }
        }
        BDLocation bd = new BDLocation(location, address);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bd);
        }
    }
}
