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
