/*
 * Runs two loops. GPS fixes arrive at onLocationChanged, which stores latitude and longitude as
 * strings and announces them in a local broadcast. A Handler runnable, once started, posts the
 * stored pair every interval. The two loops share only mLatitude and mLongitude, so
 * initializeLocation and callWebServiceUsingIntervalTime can be called through the LocalBinder in
 * either order, and posting waits for the first fix. onDestroy ends both loops.
 */
package com.obvilia.easygoDriver.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvilia.easygoDriver.ApiUtils;
import com.obvilia.easygoDriver.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Follows the GPS and broadcasts each fix locally. While callWebServiceUsingIntervalTime runs, the
 * last fix is posted to /tracking with the driver's trip state. DailyRides starts and binds it.
 */
public class LocationMonitoringService extends Service implements LocationListener {
    /**
     * Built from the class name; receivers register for this action with LocalBroadcastManager.
     */
    public static final String ACTION_LOCATION_BROADCAST = LocationMonitoringService.class.getName() + "LocationBroadcast";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    /**
     * Minimum time between GPS updates in ms; the minimum distance passed with it is 0, so fixes
     * keep coming while standing still.
     */
    private static final long LOCATION_INTERVAL = 5000;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Bound to the main looper, so the tracking runnable always runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private String mLatitude, mLongitude;

    /**
     * An in-process binder whose getServerInstance hands out the service object itself, usable
     * only by a client in the same process.
     */
    public class LocalBinder extends Binder {
        public LocationMonitoringService getServerInstance() {
            return LocationMonitoringService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts GPS updates. Without the fine location permission nothing is started.
     */
    public void initializeLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // mLocationManager stays null here, and onDestroy checks for that.
            return;
        }
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Registering the same listener again replaces its earlier request rather than adding a
        // second one.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, 0, this);
    }

    /**
     * Posts the last fix every interval ms until onDestroy. Nothing is posted before the first fix.
     */
    public void callWebServiceUsingIntervalTime(final long interval) {
        // Clearing first makes a second call replace the loop instead of adding one: calls with
        // 10000 and then 30000 leave only the 30000 ms loop.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLatitude != null) {
                    sendTracking();
                }
                // The runnable reposts itself whether or not it sent anything, so the first post
                // waits a full interval: with 10000 ms and a fix at 3 s, the first post goes out
                // at 10 s.
                mHandler.postDelayed(this, interval);
            }
        }, interval);
    }

    private void sendTracking() {
        SharedPreferences loginpref = getSharedPreferences("login", 0);
        SharedPreferences ridepref = getSharedPreferences("Dailyride", 0);
        // Preferences are read at each post, so trip state changes show in the next one; a missing
        // key sends "0".
        ApiUtils.getAPIService().savePost(String.valueOf(loginpref.getInt("userid", 0)), mLatitude, mLongitude,
                String.valueOf(ridepref.getInt("tripstat", 0)), String.valueOf(ridepref.getInt("tripid", 0)),
                String.valueOf(ridepref.getInt("act", 0))).enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                // A failed post is only logged; the next tick sends the newer fix instead of
                // retrying this one.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // The value is String.valueOf of the double, for example 6.9271 becomes "6.9271".
        mLatitude = String.valueOf(location.getLatitude());
        mLongitude = String.valueOf(location.getLongitude());
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra(EXTRA_LATITUDE, mLatitude);
        intent.putExtra(EXTRA_LONGITUDE, mLongitude);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Abstract in LocationListener before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Stops the updates and the posts. DailyRides may call this itself after the service was
     * already destroyed.
     */
    @Override
    public void onDestroy() {
        // Drops the pending tracking runnable so no post runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            // Nulling it makes a second onDestroy skip removeUpdates.
            mLocationManager = null;
        }
        super.onDestroy();
    }
}
