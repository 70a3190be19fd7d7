/*
 * Checks the day screen's trip load and the personal trip on it. The flow runs from Reached and
 * the trip OTP through start and end to the fare summary and its required rating. It also covers
 * waiting, cancel and report, calling the customer and navigating. Each driver number gets a
 * different trip from the server: none, a trip waiting at pickup, one already under way, or a
 * corporate one. The helpers answer the latest dialog, pick the report menu's item, drain the
 * started-activity queue to its last entry, and search a dialog's views for its text field.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URI;
import java.util.Arrays;

import standin.StandInServer;

/** The day screen's load and the personal trip: Reached, OTP, start, end, summary, rating, waiting, cancel, report, call, navigate. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTripTest extends AppTestBase {
    /** Answers the latest dialog with one of its buttons. */
    private static void answer(int button) {
        ((AlertDialog) AppHost.dialog()).getButton(button).performClick();
    }

    /** Taps the driver_report icon and the one item of the menu it pops up. */
    private void reportMenu() {
        // The popup's listener is called directly with the first menu item instead of clicking a
        // shown menu.
        AppHost.click(view(R.id.driver_report));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    }

    /** The last screen the app asked Android to open, after any earlier ones. */
    private static Intent lastStarted() {
        // Emptying the queue also clears older starts, so calling this once before a tap leaves
        // only what the tap started.
        Intent last = null;
        for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first: children are searched in order and the first EditText found wins; a leaf
        // that is not an EditText gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dayWithoutTripShowsNoTripAndDayButtons() {
        openDay(15, "tok-chaminda-15", "Chaminda", 1);
        assertTrue(shown(R.id.notrip_layout));
        assertTrue(AppHost.visibleTexts(rides).containsAll(Arrays.asList("No trip assigned", "Break", "End Day")));
        assertFalse(shown(R.id.progresslayout));
    }

    @Test
    public void refreshMenuAndPanelReloadTheTrip() {
        openDay(11, "tok-nimal-11", "Nimal", 1);
        // The port is kept so the server can be restarted at the same address the app already
        // uses.
        int port = URI.create(server.url()).getPort();
        // With the server stopped, the refresh fails and the screen shows its refresh panel.
        server.stop();
        shadowOf(rides).clickMenuItem(R.id.action_refresh);
        AppHost.await("the refresh panel", () -> shown(R.id.refresh_view));
        assertEquals("Failed to get trip details, please try again", AppHost.toast());

        server = StandInServer.start(port);
        // Tapping the panel retries against the restarted server.
        AppHost.click(view(R.id.refresh_click));
        AppHost.await("the trip", () -> shown(R.id.progresslayout));
        assertEquals("Amali", text(R.id.info_text));
    }

    @Test
    public void personalTripFromReachedToRating() {
        openDay(11, "tok-nimal-11", "Nimal", 1);
        assertEquals("Amali", text(R.id.info_text));
        assertEquals("Colombo Fort Railway Station", text(R.id.pickuploc));
        assertEquals("09:30", text(R.id.pickup_time));
        // The start swipe is hidden until the customer's OTP is accepted.
        assertFalse(shown(R.id.swipe_btn));

        AppHost.click(view(R.id.reachedloc));
        assertTrue(shown(R.id.otplayout));
        ((EditText) view(R.id.otp_view)).setText("4821");
        AppHost.await("the OTP check", () -> !shown(R.id.otplayout));
        AppHost.click(view(R.id.updown_btn));
        AppHost.swipe(view(R.id.swipe_btn));
        AppHost.await("the drop stage", () -> shown(R.id.swipe_btn_end));
        assertEquals("Bambalapitiya Junction", text(R.id.droploc));

        AppHost.swipe(view(R.id.swipe_btn_end));
        AppHost.await("the summary", () -> shown(R.id.tripSummery));
        assertEquals("LKR 175.95", text(R.id.total_fare));
        assertEquals("00:00", text(R.id.trip_time));
        // No fixes were fed, so the distance is zero.
        assertEquals("0.00 km", text(R.id.trip_distance));

        // Done is refused until a rating is set.
        AppHost.click(view(R.id.tripsummery_done));
        assertEquals("Please give rating", AppHost.toast());
        assertTrue(shown(R.id.tripSummery));

        ((RatingBar) view(R.id.rating_bar)).setRating(4);
        AppHost.click(view(R.id.tripsummery_done));
        AppHost.await("back to trips", () -> shown(R.id.notrip_layout));
    }

    @Test
    public void wrongTripOtpIsRefusedWithServersMessage() {
        openDay(11, "tok-nimal-11", "Nimal", 1);
        AppHost.click(view(R.id.reachedloc));
        ((EditText) view(R.id.otp_view)).setText("1111");
        // A refused code keeps the OTP view open and the panel button hidden.
        AppHost.await("the refusal", () -> "Invalid OTP".equals(AppHost.toast()));
        assertTrue(shown(R.id.otplayout));
        assertFalse(shown(R.id.updown_btn));
    }

    @Test
    public void tripUnderWayOnLoadNavigatesToDropAndCannotEndWhileWaiting() {
        openDay(12, "tok-sunil-12", "Sunil", 1);
        assertEquals("Dinesh", text(R.id.info_text));
        assertEquals("Colombo Fort Railway Station", text(R.id.droploc));
        assertTrue(shown(R.id.swipe_btn_end));
        assertFalse(shown(R.id.reachedloc));
        // Clears earlier starts so the navigation intent is the last one.
        lastStarted();
        AppHost.click(view(R.id.navigatetomapdrop));
        assertEquals("google.navigation:?q=Colombo Fort Railway Station", lastStarted().getDataString());

        // Pausing needs confirming, after which Resume replaces Pause.
        AppHost.click(view(R.id.pause_trip));
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.await("waiting", () -> shown(R.id.resume_trip));
        // Ending while waiting is refused with a toast, and no summary shows.
        AppHost.swipe(view(R.id.swipe_btn_end));
        assertEquals("You are on waiting. Please resume and continue", AppHost.toast());
        assertFalse(shown(R.id.tripSummery));

        AppHost.click(view(R.id.resume_trip));
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.await("resumed", () -> shown(R.id.pause_trip));
        AppHost.swipe(view(R.id.swipe_btn_end));
        AppHost.await("the summary", () -> shown(R.id.tripSummery));
        assertEquals("00:25", text(R.id.trip_time));
    }

    @Test
    public void reachedIsRefusedWhileWaiting() {
        // On the corporate trip Reached works again after the start, so only waiting refuses it
        // here.
        openDay(13, "tok-kasun-13", "Kasun", 1);
        AppHost.click(view(R.id.reachedloc));
        AppHost.await("reached", () -> !view(R.id.reachedloc).isEnabled());
        AppHost.swipe(view(R.id.swipe_btn));
        AppHost.await("the start", () -> shown(R.id.pause_trip));

        AppHost.click(view(R.id.pause_trip));
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.await("waiting", () -> shown(R.id.resume_trip));
        assertEquals("On waiting", text(R.id.corporate_text));
        AppHost.click(view(R.id.reachedloc));
        assertEquals("You are on waiting. Please resume and continue", AppHost.toast());
        assertFalse(shown(R.id.otplayout));
    }

    @Test
    public void unratedSummaryComesBackAfterRestart() {
        openDay(12, "tok-sunil-12", "Sunil", 1);
        AppHost.swipe(view(R.id.swipe_btn_end));
        AppHost.await("the summary", () -> shown(R.id.tripSummery));
        String fare = text(R.id.total_fare);

        // Reopening the day screen shows the summary that was never rated, with the same figures.
        openDay(12, "tok-sunil-12", "Sunil", 1);
        assertTrue(shown(R.id.tripSummery));
        assertEquals(fare, text(R.id.total_fare));
        assertEquals("00:25", text(R.id.trip_time));
        assertEquals("0.00 km", text(R.id.trip_distance));

        ((RatingBar) view(R.id.rating_bar)).setRating(5);
        AppHost.click(view(R.id.tripsummery_done));
        AppHost.await("back to trips", () -> shown(R.id.notrip_layout));
    }

    @Test
    public void cancelBeforeStartWithAReason() {
        // The day screen opens offline, so its reasons have not loaded when the trip shows.
        network(false);
        rides = AppHost.openDay(11, "tok-nimal-11", "Nimal", 1);
        // The network returns after the screen opened, so the trip loads but the cancel reasons do
        // not.
        network(true);
        AppHost.await("the trip", () -> shown(R.id.progresslayout));
        reportMenu();
        // The first report finds no reasons and asks to try again.
        assertEquals("Failed, please try again", AppHost.toast());
        // Each poll reopens the menu until a dialog with a list of reasons shows.
        AppHost.await("the reasons", () -> {
            reportMenu();
            return AppHost.dialog() instanceof AlertDialog && ((AlertDialog) AppHost.dialog()).getListView() != null;
        });
        AlertDialog reasons = (AlertDialog) AppHost.dialog();
        ListView list = reasons.getListView();
        assertEquals("Vehicle breakdown", list.getAdapter().getItem(1));
        // Selecting an item needs a view for it, built here from the adapter at position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.await("no trip", () -> shown(R.id.notrip_layout));
        assertEquals("Trip cancelled", AppHost.toast());
    }

    @Test
    public void reportAndCancelAfterStartShowsSummary() {
        openDay(12, "tok-sunil-12", "Sunil", 1);
        reportMenu();
        // Once the trip is under way, reporting asks for text; the first EditText in the dialog
        // takes it.
        editTextIn(AppHost.dialog().getWindow().getDecorView()).setText("Customer left without paying");
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.await("the summary", () -> shown(R.id.tripSummery));
        // Cancelling an under-way trip ends it with the summary.
        assertEquals("00:25", text(R.id.trip_time));
        assertEquals("0.00 km", text(R.id.trip_distance));
    }

    @Test
    public void callCustomerAndNavigateToPickup() {
        openDay(11, "tok-nimal-11", "Nimal", 1);
        lastStarted();
        AppHost.click(view(R.id.calltocustomer));
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0712000201", dial.getDataString());

        // Drains the services the screen started before, so the next one is the navigation's.
        while (shadowOf(AppHost.app()).getNextStartedService() != null) {
            // services the day screen started before
        }
        AppHost.click(view(R.id.navigatetomap));
        Intent map = lastStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("google.navigation:?q=Colombo Fort Railway Station", map.getDataString());
        // The navigation intent is addressed to the maps app's package.
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // Navigating also starts the floating widget service.
        assertEquals(FloatWidgetService.class.getName(),
                shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
    }
}
