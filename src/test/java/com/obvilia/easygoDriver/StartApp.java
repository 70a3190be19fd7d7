package com.obvilia.easygoDriver;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: launches MainActivity under Robolectric against the stand-in server
 * at -Deasygo.api.url, follows the screens it opens and prints where it lands and what it shows.
 * -Ddriver=USERID:TOKEN:NAME starts it as a driver who signed in before.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // The one server answers both the API and /tracking, so the tracking client gets the same
        // base URL.
        System.setProperty("easygo.tracking.url", System.getProperty("easygo.api.url", ""));
        String driver = System.getProperty("driver");
        if (driver != null) {
            // Split on every ':', so the token and name may not hold one; fewer than three fields
            // throws.
            String[] login = driver.split(":");
            AppHost.signIn(Integer.parseInt(login[0]), login[1], login[2]);
        }
        AppHost.hostLocationService();
        Activity screen = AppHost.launch(MainActivity.class);
        // Follows each screen the launch starts, in turn, until none is left; the last one is
        // where the app landed.
        for (Activity opened = AppHost.next(); opened != null; opened = AppHost.next()) {
            screen = opened;
        }
        // Three seconds of wall time for late answers to reach the screen before it is printed.
        long settle = System.currentTimeMillis() + 3000;
        AppHost.await("the screen to settle", () -> System.currentTimeMillis() > settle);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
