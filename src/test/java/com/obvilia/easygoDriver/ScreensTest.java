/*
 * Robolectric tests that drive the app from the day screen's options menu and check each opened
 * screen against the server's seeded trips for driver 15. openDay puts every test on that screen.
 * menu clicks an item and takes the started activity from AppHost.next. AppHost.await is given the
 * condition that marks a screen as loaded, and values are read only after it. Dates are chosen
 * through the screen's own DatePickerDialog by pickDay, list rows are tapped by tapRow, and the
 * expected totals are sums of seeded fares, such as 809.37 + 981.80 = 1791.17 for today.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Profile, History, Earnings, Earning details and Helpline, opened from the day screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {
    // The stand-in bills driver 15's seeded trips: today 401 (809.37) and 402 (981.80), 3 days ago 404 (1653.93).
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    @Before
    public void openDay() {
        // Runs before each test, so every test begins signed in as driver 15 and on the day screen
        // held in rides.
        rides = AppHost.openDay(15, "tok-chaminda-15", "Chaminda", 1);
        AppHost.await("the day screen", () -> shown(R.id.notrip_layout));
    }

    /** Picks a menu item of the day screen and opens the screen it starts. */
    private Activity menu(int item) {
        // The menu item is clicked on the day screen itself; the activity it launches is then
        // taken from AppHost.next.
        shadowOf(rides).clickMenuItem(item);
        return AppHost.next();
    }

    /**
     * Callers must pass the id of a TextView on that screen, or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a day in the date picker the screen opened and confirms it. */
    private static void pickDay(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) AppHost.dialog();
        // DatePicker months count from 0 while LocalDate's getMonthValue counts from 1, so May (5)
        // is passed as 4.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The dialog hands the date to the screen's listener only when its positive button is
        // clicked; updateDate alone just moves the picker.
        AppHost.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Lays the list out and taps its row at position. */
    private static void tapRow(Activity screen, int list, int position) {
        RecyclerView recycler = screen.findViewById(list);
        // A RecyclerView creates view holders only for rows it has laid out. Without this measure
        // and the 1000 x 2000 layout, findViewHolderForAdapterPosition would return null and the
        // click would fail.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        AppHost.click(recycler.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void profileShowsServerValues() {
        // Android creates the manifest's providers when the app starts; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obvilia.easygoDriver.com.squareup.picasso");
        Activity profile = menu(R.id.action_profile);
        // The name is filled only after the profile call answers, so a non-empty name marks the
        // load as done.
        AppHost.await("the profile", () -> text(profile, R.id.dr_name).length() > 0);
        assertEquals("Chaminda Bandara", text(profile, R.id.dr_name));
        assertEquals("0771000015", text(profile, R.id.dr_mobile));
        assertEquals("chaminda@easygo.example", text(profile, R.id.dr_email));
        assertEquals("CAB-1015", text(profile, R.id.vh_number));
        assertEquals("Suzuki Wagon R", text(profile, R.id.vh_model));
        assertEquals("3", text(profile, R.id.trips_total));
        assertEquals("4.5", text(profile, R.id.ratings));
        ImageView picture = profile.findViewById(R.id.profile_image); // driver 15 has no picture
        // With no picture the view keeps the userpro drawable, which is checked through the
        // resource it was created from.
        assertEquals(R.drawable.userpro, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // With the server stopped, a second profile screen is read at once, without await, so
        // these values must come from what the app kept from the first load.
        server.stop();
        Activity cached = menu(R.id.action_profile);
        assertEquals("Chaminda Bandara", text(cached, R.id.dr_name));
        assertEquals("4.5", text(cached, R.id.ratings));
    }

    @Test
    public void historyShowsTodayAndAnEmptyDay() {
        Activity history = menu(R.id.action_history);
        // The table is shown only once the day's trips have arrived.
        AppHost.await("today's trips", () -> history.findViewById(R.id.EarningTableLayout).isShown());
        assertEquals("Summery for Today", text(history, R.id.trip_date));
        // There are three rows, yet the gross is only the two billed fares, 809.37 + 981.80 =
        // 1791.17, so one of today's listed trips adds nothing to it.
        assertEquals(3, ((RecyclerView) history.findViewById(R.id.tripList_recycler_view)).getAdapter().getItemCount());
        assertEquals("1791.17", text(history, R.id.grossValue));
        List<String> texts = AppHost.visibleTexts(history);
        // Passing texts as the message prints everything visible when the trip code or the place
        // is missing.
        assertTrue(texts.toString(), texts.contains("EG0401") && texts.contains("Kollupitiya"));

        // The date item opens the date picker that pickDay then answers.
        shadowOf(history).clickMenuItem(R.id.action_date);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDay(yesterday);
        // Yesterday has no trips, so the screen swaps the table for its no-trip view and titles
        // itself with the dd-MM-yyyy date instead of Today.
        AppHost.await("the no-trip view", () -> history.findViewById(R.id.no_tripHistory).isShown());
        assertEquals("Summery for " + yesterday.format(DAY), text(history, R.id.trip_date));
        assertFalse(history.findViewById(R.id.EarningTableLayout).isShown());
    }

    @Test
    public void earningsShowTodayAndOpenDayDetails() {
        Activity earnings = menu(R.id.action_earnings);
        AppHost.await("today's earnings", () -> text(earnings, R.id.totEarnings).length() > 0);
        assertEquals("LKR 1791.17", text(earnings, R.id.totEarnings));

        // Row 0 must be today's entry, as the date extra of the started intent then shows.
        tapRow(earnings, R.id.earningsList_recycler_view, 0);
        // peekNextStartedActivity leaves the intent queued, so AppHost.next can still open the
        // details screen from it.
        Intent opened = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(LocalDate.now().format(DAY), opened.getStringExtra("date"));
        Activity details = AppHost.next();
        AppHost.await("the day's trips", () -> details.findViewById(R.id.EarningTableLayout).isShown());
        // The details screen repeats the three trips and the 1791.17 gross that history shows for
        // today.
        assertEquals("Summery for " + LocalDate.now().format(DAY), text(details, R.id.earningsTrip_date));
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.earningsTripList_recycler_view)).getAdapter().getItemCount());
        assertEquals("1791.17", text(details, R.id.grossValue));
    }

    @Test
    public void toDateBeforeFromDateIsRefused() {
        Activity earnings = menu(R.id.action_earnings);
        AppHost.await("today's earnings", () -> text(earnings, R.id.totEarnings).length() > 0);
        // Asking for an end date before any start date is chosen is turned away with a toast.
        AppHost.click(earnings.findViewById(R.id.to_select));
        assertEquals("Please select from date", AppHost.toast());

        LocalDate from = LocalDate.now().minusDays(3);
        AppHost.click(earnings.findViewById(R.id.from_select));
        pickDay(from);
        AppHost.click(earnings.findViewById(R.id.to_select));
        // The end-date picker's minimum must be the chosen start date, read back from epoch
        // milliseconds in the device's zone.
        long firstDay = ((DatePickerDialog) AppHost.dialog()).getDatePicker().getMinDate();
        assertEquals(from, Instant.ofEpochMilli(firstDay).atZone(ZoneId.systemDefault()).toLocalDate());
        // A day two days before the start is confirmed anyway. The expected toast shows the range
        // was refused, and the total stays at today's 1791.17.
        pickDay(from.minusDays(2));
        AppHost.await("the refusal", () -> "Failed to get earnings details, Please try again later".equals(AppHost.toast()));
        assertEquals("LKR 1791.17", text(earnings, R.id.totEarnings));

        AppHost.click(earnings.findViewById(R.id.to_select));
        pickDay(LocalDate.now());
        // The range from 3 days ago to today takes in 1791.17 for today plus 1653.93 for trip 404,
        // giving 3445.10 over two day rows.
        AppHost.await("the range's earnings", () -> text(earnings, R.id.totEarnings).equals("LKR 3445.10"));
        assertEquals(2, ((RecyclerView) earnings.findViewById(R.id.earningsList_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void helplineListsContactsAndDials() {
        Activity helpline = menu(R.id.action_support);
        AppHost.await("the contacts", () -> AppHost.visibleTexts(helpline).contains("Driver Support"));
        assertTrue(AppHost.visibleTexts(helpline).contains("EasyGo Head Office"));

        // Row 1 is the second contact. Its number goes to the dialer instead of being called
        // directly, hence ACTION_DIAL and a tel: URI.
        tapRow(helpline, R.id.helplineList_recycler_view, 1);
        // getNextStartedActivity takes the intent off the queue, unlike the peek in the earnings
        // test.
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0112345611", dial.getData().toString());
    }
}
