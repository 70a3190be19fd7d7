/*
 * Opens the day screen for drivers with and without trips and checks the controls around the trip.
 * Break and Restart swap with each other and save the day state in the "Dailyride" preferences
 * under "act". End Day stops the two background services and returns to the start screen, and a
 * newer server version raises an update dialog. Two toggles show and hide the employee list and
 * the swipe panel. confirm taps a button and accepts the dialog it opens.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvilia.easygoDriver.service.LocationMonitoringService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Break, Restart and End Day; the update check; the employee list and the up/down swipe panel. */
@RunWith(RobolectricTestRunner.class)
public class DayControlsTest extends AppTestBase {
    /**
     * The -1 default tells a missing key apart from the 0 that End Day stores.
     */
    private static int act() {
        return AppHost.app().getSharedPreferences("Dailyride", 0).getInt("act", -1);
    }

    /** Taps a day button and answers YES to the question it asks. */
    private void confirm(int button) {
        AppHost.click(view(button));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void breakThenRestartSwapButtonsAndSaveAct() {
        openDay(15, "tok-chaminda-15", "Chaminda", 1);
        assertTrue(shown(R.id.takebreak));
        assertFalse(shown(R.id.restart));

        // Break asks first; only the YES answer sends the record and stores act 2.
        confirm(R.id.takebreak);
        AppHost.await("the break", () -> shown(R.id.restart));
        assertEquals("Enjoy your break", AppHost.toast());
        assertFalse(shown(R.id.takebreak));
        assertEquals(2, act());

        // Reopening with the stored act shows the screen in its break state.
        openDay(15, "tok-chaminda-15", "Chaminda", act());
        assertTrue(shown(R.id.restart));
        assertFalse(shown(R.id.takebreak));

        confirm(R.id.restart);
        AppHost.await("the restart", () -> shown(R.id.takebreak));
        assertEquals("You are on duty", AppHost.toast());
        assertFalse(shown(R.id.restart));
        assertEquals(1, act());
        // Attendance records keep their order: the break's activity 2 first, then the restart's 1.
        assertEquals("2", server.attendance().get(0).get("activity"));
        assertEquals("1", server.attendance().get(1).get("activity"));
    }

    @Test
    public void endDayStopsServicesAndReturnsToStart() {
        openDay(15, "tok-chaminda-15", "Chaminda", 1);
        // Earlier starts are dropped so that the screen End Day opens is the next one taken.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        confirm(R.id.end_day);
        AppHost.await("the end of day", rides::isFinishing);

        assertEquals("3", server.attendance().get(0).get("activity"));
        assertEquals(0, act());
        List<String> stopped = new ArrayList<>();
        // Drains the stopped-service queue into class names; their order is not checked.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(LocationMonitoringService.class.getName()));
        assertTrue(stopped.contains(FloatWidgetService.class.getName()));
        MainActivity main = (MainActivity) AppHost.next();
        assertTrue(main.findViewById(R.id.start_day).isShown());
    }

    @Test
    public void newVersionAsksForUpdate() {
        // The server now reports version 1.13, which the day screen's update check answers with a
        // dialog.
        server.publishVersion("1.13");
        openDay(15, "tok-chaminda-15", "Chaminda", 1);
        AppHost.await("the update dialog", () -> AppHost.dialog() instanceof AlertDialog && AppHost.dialog().isShowing());
        AlertDialog update = (AlertDialog) AppHost.dialog();
        assertEquals("New update is available.\nUpdate your existing app to newer version.",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        shadowOf(AppHost.app()).clearNextStartedActivities();
        AppHost.click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        // YES opens the store page for the app's own package.
        assertEquals("market://details?id=com.obvilia.easygoDriver",
                shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void employeeListToggles() {
        openDay(13, "tok-kasun-13", "Kasun", 1);
        TextView employees = (TextView) view(R.id.number_of_employee);
        assertFalse(shown(R.id.employee_listView));

        AppHost.click(employees);
        // Waits both for the list to show and for its rows to bind, numbered from 1.
        AppHost.await("the list", () -> shown(R.id.employee_listView) && AppHost.visibleTexts(rides).contains("2) Pradeep Kumara"));
        assertTrue(AppHost.visibleTexts(rides).contains("1) Ishara Gunawardena"));

        AppHost.click(employees);
        // A second tap hides the list again.
        assertFalse(shown(R.id.employee_listView));
    }

    @Test
    public void upDownPanelHidesAndShowsTheSwipe() {
        openDay(12, "tok-sunil-12", "Sunil", 1);
        assertTrue(shown(R.id.swipebtn_view));
        assertTrue(shown(R.id.up_img));

        AppHost.click(view(R.id.updown_btn));
        // The hide is checked after 500 ms of clock; the show is checked right after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shown(R.id.swipebtn_view));
        assertTrue(shown(R.id.down_img));

        AppHost.click(view(R.id.updown_btn));
        assertTrue(shown(R.id.swipebtn_view));
        assertTrue(shown(R.id.up_img));
        assertFalse(shown(R.id.down_img));
    }
}
