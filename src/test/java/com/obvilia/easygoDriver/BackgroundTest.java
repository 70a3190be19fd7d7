/*
 * Runs the day screen against the test server and drives Android's shadows to check the work
 * around a trip rather than on it. It covers a simulated GPS fix reaching the tracking posts and
 * the break record, and the floating bubble that the navigate button starts. It also covers a push
 * message reaching the open screen once, a refreshed push token being sent at sign-in, and the
 * offline banner following connectivity. Each test waits on server records or view state with
 * AppHost.await, because the app's requests finish off the main thread.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.obvilia.easygoDriver.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Location tracking, the floating widget, push messages and the network banner, as DailyRides joins them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {
    @Test
    public void locationFixIsSentWithDayCallsAndTracking() {
        // Location permission is granted before the day screen opens, since the location service
        // starts with that screen.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openDay(15, "tok-chaminda-15", "Chaminda", 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Advancing the clock 5 s lets the periodic tracking send run with the fix just simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polls until the server has recorded at least one tracking post; the first post must
        // carry the simulated fix.
        AppHost.await("a tracking post", () -> !server.trackingPosts().isEmpty());
        Map<String, String> post = server.trackingPosts().get(0);
        assertEquals("15", post.get("user_id"));
        assertEquals("6.9271", post.get("curr_lattitude"));
        assertEquals("79.8612", post.get("curr_longitude"));
        // The activity sent with each position matches the day state 1 passed to openDay.
        assertEquals("1", post.get("activity"));

        AppHost.click(rides.findViewById(R.id.takebreak));
        ((AlertDialog) AppHost.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await("the break", () -> !server.attendance().isEmpty());
        // The break record reuses the last known fix, so its coordinates equal the tracking
        // post's.
        assertEquals("6.9271", server.attendance().get(0).get("lattitude"));
        assertEquals("79.8612", server.attendance().get(0).get("longitude"));
    }

    @Test
    public void widgetShowsWhileNavigatingAndTapBringsDayScreenBack() {
        // Overlay drawing is allowed first, because the bubble is a window drawn over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        openDay(11, "tok-nimal-11", "Nimal", 1);
        AppHost.click(rides.findViewById(R.id.navigatetomap));
        assertEquals("google.navigation:?q=Colombo Fort Railway Station",
                shadowOf(AppHost.app()).getNextStartedActivity().getData().toString());
        Intent started = shadowOf(AppHost.app()).getNextStartedService(); // the location service, started with the screen
        // Started services queue in order; this skips earlier ones until it reaches the widget
        // service's intent, which then builds the service below.
        while (!started.getComponent().getClassName().equals(FloatWidgetService.class.getName())) {
            started = shadowOf(AppHost.app()).getNextStartedService();
        }

        ShadowWindowManagerImpl windows = Shadow.extract(AppHost.app().getSystemService(Context.WINDOW_SERVICE));
        // Windows already attached are copied before the service is created, so removing them
        // afterwards leaves only what create() added: exactly one bubble.
        List<View> screens = new ArrayList<>(windows.getViews());
        ServiceController<FloatWidgetService> widget = Robolectric.buildService(FloatWidgetService.class, started).create();
        List<View> bubbles = new ArrayList<>(windows.getViews());
        bubbles.removeAll(screens);
        assertEquals(1, bubbles.size());

        // Tapping the bubble reopens the day screen and the service stops itself.
        AppHost.click(bubbles.get(0));
        Intent back = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(DailyRides.class.getName(), back.getComponent().getClassName());
        assertTrue(shadowOf(widget.get()).isStoppedBySelf());
        // destroy() must remove the bubble's window; the bubbles list still holds the view, so its
        // absence can be checked.
        widget.destroy();
        assertFalse(windows.getViews().contains(bubbles.get(0)));
    }

    @Test
    public void pushMessageIsToastedAndReloadsTrip() {
        openDay(11, "tok-nimal-11", "Nimal", 1);
        AppHost.click(rides.findViewById(R.id.reachedloc));
        assertTrue(shown(R.id.otplayout));
        // The driver leaves the day screen and comes back: it still hears each message once.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rides);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(rides);
        // Baseline toast count: after the pause and resume, one push must add exactly one toast,
        // so toasts + 1 fails if the screen hears it twice.
        int toasts = ShadowToast.shownToastCount();

        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The push carries its text in a data entry keyed "message".
        push.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Pickup moved to Gate 2"), null));
        // Runs the work the service posted to the main thread, where the toast and the reload
        // happen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Pickup moved to Gate 2"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The reload replaces the OTP layout that the Reached tap opened with the trip's button
        // row.
        AppHost.await("the trip reloaded", () -> !shown(R.id.otplayout) && shown(R.id.btns_layout));
        NotificationManager notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The same text is also posted as a system notification; "android.text" is the key
        // Notification.EXTRA_TEXT names.
        assertEquals("Pickup moved to Gate 2",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void newTokenIsSentAtSignIn() {
        AppHost.launch(MainActivity.class);
        Login login = (Login) AppHost.next();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The token arrives before any sign-in and is kept in the "ah_firebase" preferences under
        // "regId".
        push.onNewToken("fcm-token-15");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-15", AppHost.app().getSharedPreferences("ah_firebase", 0).getString("regId", null));

        ((EditText) login.findViewById(R.id.loginmobile)).setText("0771000015");
        // Robolectric reports focus only when told, so the mobile field is marked focused before
        // the tap.
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.loginmobile));
        AppHost.click(login.findViewById(R.id.loginBtn));
        AppHost.await("the OTP layout", () -> login.findViewById(R.id.otplayout).isShown());
        ((EditText) login.findViewById(R.id.loginotp)).setText(String.valueOf(server.lastOtp("0771000015")));
        AppHost.await("the sign-in", login::isFinishing);
        // The server must have received the stored token with driver 15's sign-in.
        assertEquals("fcm-token-15", server.registrationId(15));
    }

    @Test
    public void bannerAndReloadFollowTheNetwork() {
        // The network is reported down before the day screen opens, so the screen starts with both
        // offline views shown.
        network(false);
        rides = AppHost.openDay(15, "tok-chaminda-15", "Chaminda", 1);
        assertTrue(shown(R.id.no_network));
        assertTrue(shown(R.id.noNet));

        // Restoring the network hides the banner at once and reloads the trips, of which this
        // driver has none.
        network(true);
        assertFalse(shown(R.id.no_network));
        AppHost.await("the trips reloaded", () -> shown(R.id.notrip_layout));

        // Losing the network again shows the banner but leaves the loaded layout in place.
        network(false);
        assertTrue(shown(R.id.no_network));
        assertTrue(shown(R.id.notrip_layout));

        // A closed day screen no longer hears the network.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(rides);
        network(true);
        // After the destroy, the restored network no longer hides the banner, so it stays VISIBLE.
        assertEquals(View.VISIBLE, view(R.id.no_network).getVisibility());
    }
}
