package com.obvilia.easygoDriver;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** A fresh stand-in server for each test, and the day screen that a test opens on it. */
public abstract class AppTestBase {
    protected StandInServer server;
    protected DailyRides rides;

    @Before
    public void startServer() {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the day screen as the app's start does, and waits until it shows what it loaded. */
    protected void openDay(int driver, String token, String name, int act) {
        rides = AppHost.openDay(driver, token, name, act);
        AppHost.await("the day screen", () -> shown(R.id.progresslayout) || shown(R.id.notrip_layout) || shown(R.id.tripSummery));
    }

    protected View view(int id) {
        return rides.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return view(id).isShown();
    }
}
