/*
 * Covers the two corporate trip types through the day screen. In a drop trip, Reached switches the
 * card to the drop address and each employee's OTP marks one drop. In a pickup trip, each OTP
 * marks one pickup and the card turns to the drop once everyone is aboard. The helpers work as a
 * chain: openDay waits for the trip card, gps advances the clock and feeds a fix, and enterOtp
 * opens the OTP view and waits for either a success text or a refusal toast.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Corporate drop (type 1) and pickup (type 2) trips, from the day screen's load to the corporate summary. */
@RunWith(RobolectricTestRunner.class)
public class CorporateTripTest extends AppTestBase {
    /** The day screen as the app opens it for a driver whose day has started, with location allowed. */
    private void openDay(int driver, String token, String name) {
        // Location is granted first so the location service the screen starts can report the fixes
        // fed by gps.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        rides = AppHost.openDay(driver, token, name, 1);
        // The trip card appears only after the server's trip load returns.
        AppHost.await("the trip", () -> shown(R.id.progresslayout));
    }

    /** The phone's GPS reports a fix, at the 5 s interval the location service asks for. */
    private static void gps(double latitude, double longitude) {
        // The 5 s pass before the fix, so the service's interval has elapsed when the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Delivers the fix, and anything it posted, before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Reached, types the code into the OTP view it opens, and waits for the server's answer. */
    private void enterOtp(String otp, String answer) {
        AppHost.click(view(R.id.reachedloc));
        assertTrue(shown(R.id.otplayout));
        ((EditText) view(R.id.otp_view)).setText(otp);
        // A success shows as text on screen and a refusal as a toast, so either one ends the wait.
        AppHost.await(answer, () -> AppHost.visibleTexts(rides).contains(answer) || answer.equals(AppHost.toast()));
        // On success the OTP view closes; on a refusal it stays open, and the toast already
        // matched ends this wait at once.
        AppHost.await("the trip", () -> !shown(R.id.otplayout) || answer.equals(AppHost.toast()));
    }

    @Test
    public void dropTripFromReachedToSummary() {
        openDay(13, "tok-kasun-13", "Kasun");
        assertEquals("Lanka Softworks", text(R.id.info_text));
        assertEquals("Pickup Location", text(R.id.pickup_header));
        assertEquals("Lanka Softworks, Union Place", text(R.id.pickuploc));
        assertEquals("Total Employees: 2", text(R.id.number_of_employee));
        // The start swipe stays hidden until Reached is tapped.
        assertFalse(shown(R.id.swipe_btn));

        AppHost.click(view(R.id.reachedloc));
        AppHost.await("reached", () -> "Drop Location".equals(text(R.id.pickup_header)));
        assertEquals("Dehiwala, Mount Lavinia", text(R.id.pickuploc));
        // Reached is disabled until the trip starts, then enabled again for the drops.
        assertFalse(view(R.id.reachedloc).isEnabled());

        // The first fix is fed before the start swipe; the second comes before the last drop.
        gps(6.9147, 79.8560);
        AppHost.swipe(view(R.id.swipe_btn));
        AppHost.await("the start", () -> shown(R.id.pause_trip));
        assertTrue(view(R.id.reachedloc).isEnabled());

        enterOtp("1357", "Ishara Gunawardena dropped");
        // After the first of two drops the summary must not show yet.
        assertFalse(shown(R.id.corp_tripSummery));
        gps(6.8390, 79.8650);
        enterOtp("2468", "Pradeep Kumara dropped");
        AppHost.await("the corporate summary", () -> shown(R.id.corp_tripSummery));
        assertEquals("00:00", text(R.id.trip_time_corp));
        // 8.48 km matches the straight distance between the two fixes: about 8.42 km north to
        // south and 0.99 km east to west.
        assertEquals("8.48 km", text(R.id.trip_distance_corp));

        AppHost.click(view(R.id.corp_tripsummery_done));
        AppHost.await("no trip", () -> shown(R.id.notrip_layout));
    }

    @Test
    public void pickupTripEndsOnceAllArePickedUp() {
        openDay(14, "tok-ruwan-14", "Ruwan");
        assertEquals("Ceylon Data Centre", text(R.id.info_text));
        assertEquals("Pickup Location", text(R.id.pickup_header));
        assertEquals("Maharagama Town", text(R.id.pickuploc));

        // A code the server rejects leaves the OTP view open.
        enterOtp("9999", "Invalid OTP");
        assertTrue(shown(R.id.otplayout));
        enterOtp("3141", "Nadeesha Rathnayake picked up");
        assertEquals("Pickup Location", text(R.id.pickup_header));
        // The end swipe stays hidden while an employee is still to be picked up.
        assertFalse(shown(R.id.swipe_btn_end));
        AppHost.click(view(R.id.number_of_employee));
        RecyclerView list = (RecyclerView) view(R.id.employee_listView);
        AppHost.await("the employee list", () -> list.getChildCount() == 2);
        // The first row shows its status and the second, not yet picked up, does not.
        assertTrue(list.getChildAt(0).findViewById(R.id.employee_stat).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.employee_stat).isShown());

        enterOtp("2718", "Sajith Premadasa picked up");
        // Once both are aboard, the card turns to the drop address.
        assertEquals("Drop Location", text(R.id.pickup_header));
        assertEquals("Ceylon Data Centre, Malabe", text(R.id.pickuploc));
        AppHost.click(view(R.id.reachedloc));
        // At the drop, Reached no longer opens the OTP view.
        assertFalse(shown(R.id.otplayout));
        AppHost.swipe(view(R.id.swipe_btn_end));
        AppHost.await("the corporate summary", () -> shown(R.id.corp_tripSummery));
        assertEquals("00:00", text(R.id.trip_time_corp));
        // No GPS fixes were fed in this test, so the distance is zero.
        assertEquals("0.00 km", text(R.id.trip_distance_corp));
    }
}
