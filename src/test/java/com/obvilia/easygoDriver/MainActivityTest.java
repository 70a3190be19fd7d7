/*
 * Launches MainActivity under different saved states and checks where it goes: Login without a
 * token, straight on to the day screen for day state 1 or 2, and its own Start Day view for 3.
 * Start Day is checked on success, which stores act 1 and an attendance record, and on refusal,
 * both offline and with a token the server rejects. The helpers read and write "act" in the
 * "Dailyride" preferences and take the next started screen from the shadow queue.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Jobs 1 and 2: where the app's start sends a driver, and Start Day. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
    private static Intent started() {
        // Returns null once no started activity is left in the queue.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private static void setAct(int act) {
        // commit() writes at once, so the next launch reads the new value.
        AppHost.app().getSharedPreferences("Dailyride", 0).edit().putInt("act", act).commit();
    }

    private static int act() {
        // Here 0 is the default, and a refused Start Day must leave it unchanged.
        return AppHost.app().getSharedPreferences("Dailyride", 0).getInt("act", 0);
    }

    @Test
    public void routesByTokenAndDayState() {
        AppHost.launch(MainActivity.class);
        // With no token saved, the start screen sends the driver to Login.
        assertEquals(Login.class.getName(), started().getComponent().getClassName());

        AppHost.signIn(11, "tok-nimal-11", "Nimal Perera");
        for (int act : new int[] {1, 2}) {
            setAct(act);
            // For act 1 and 2 the start screen finishes itself and opens the day screen.
            assertTrue(AppHost.launch(MainActivity.class).isFinishing());
            assertEquals(DailyRides.class.getName(), started().getComponent().getClassName());
        }

        setAct(3);
        MainActivity main = AppHost.launch(MainActivity.class);
        // For act 3 nothing is started and Start Day shows.
        assertNull(started());
        assertTrue(main.findViewById(R.id.start_day).isShown());
        assertTrue(AppHost.visibleTexts(main).contains("Start Day"));
    }

    @Test
    public void screensOpenWhereAndroidKeepsTheDeviceId() {
        // Android 10 and up refuse the device id to ordinary apps, even with the phone-state permission.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadow refuses device-id reads despite the granted permission; both screens must
        // still open.
        shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AppHost.launch(MainActivity.class);
        assertTrue(AppHost.next().findViewById(R.id.loginBtn).isShown());
        openDay(15, "tok-chaminda-15", "Chaminda", 1);
        // The day screen still loads for a driver without a trip.
        assertTrue(shown(R.id.notrip_layout));
    }

    @Test
    public void startDayRecordsActivityOneAndOpensDayScreen() {
        AppHost.signIn(11, "tok-nimal-11", "Nimal Perera");
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.click(main.findViewById(R.id.start_day));
        // Start Day waits for the server before the screen finishes.
        AppHost.await("the day screen", main::isFinishing);

        assertEquals(DailyRides.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(1, act());
        Map<String, String> record = server.attendance().get(0);
        assertEquals("11", record.get("user_id"));
        assertEquals("1", record.get("activity"));
    }

    @Test
    public void startDayRefusedOfflineOrByServer() {
        // "tok-stale" is a token the server does not accept.
        AppHost.signIn(11, "tok-stale", "Nimal Perera");
        MainActivity main = AppHost.launch(MainActivity.class);
        View startDay = main.findViewById(R.id.start_day);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the tap is refused on the spot.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.click(startDay);
        assertEquals("Please connect to Internet", AppHost.toast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppHost.click(startDay);
        AppHost.await("the refusal", () -> "Your session has expired, please sign in again".equals(AppHost.toast()));
        // A refused start opens nothing, leaves act at 0 and sends no attendance.
        assertNull(started());
        assertEquals(0, act());
        assertTrue(server.attendance().isEmpty());
        assertTrue(startDay.isShown());
    }
}
