package com.obvilia.easygoDriver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** A fresh stand-in server for each test, and the day screen that a test opens on it. */
public abstract class AppTestBase {
    protected StandInServer server;
    protected DailyRides rides;

    @Before
    public void startServer() {
        // Runs before every test, so each test gets its own server and the properties point at it.
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device's network goes up or down and Android tells the app. */
    protected static void network(boolean up) {
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app's isNetworkAvailable report offline.
        shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The idle below delivers this broadcast to the app's connectivity receivers before
        // returning.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the day screen as the app's start does, and waits until it shows what it loaded. */
    protected void openDay(int driver, String token, String name, int act) {
        rides = AppHost.openDay(driver, token, name, act);
        // Returns as soon as any one of the three views shows.
        AppHost.await("the day screen", () -> shown(R.id.progresslayout) || shown(R.id.notrip_layout) || shown(R.id.tripSummery));
    }

    protected View view(int id) {
        return rides.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean shown(int id) {
        // The id must be in the current layout; findViewById returns null otherwise.
        return view(id).isShown();
    }
}
