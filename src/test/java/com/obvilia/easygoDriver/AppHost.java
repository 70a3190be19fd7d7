package com.obvilia.easygoDriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvilia.easygoDriver.service.LocationMonitoringService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Plays Android's part for the app under Robolectric: starts the activities the app asks for, hands
 * DailyRides the binder of its own location service, and waits on the main looper for the answers
 * of the stand-in server.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a fresh stand-in server on a free loopback port and points the app at it. */
    public static StandInServer startServer() {
        // Done before the server starts, so no earlier screen can still be listening.
        forgetLocalBroadcasts();
        StandInServer server = StandInServer.start(0);
        System.setProperty("easygo.api.url", server.url());
        // Both properties point at the same server, so one server answers the API calls and the
        // tracking posts.
        System.setProperty("easygo.tracking.url", server.url());
        return server;
    }

    /**
     * Robolectric keeps statics between tests: the screens of an earlier test must not hear this
     * test's local broadcasts.
     */
    private static void forgetLocalBroadcasts() {
        try {
            // Reads the private static by name; if the library renames it, this fails as an
            // AssertionError.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Static field, so the target is null; the next getInstance builds a manager with no
            // receivers.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The "login" preferences that a sign-in leaves behind. */
    public static void signIn(int userid, String token, String name) {
        // commit, not apply, so the values are on disk before any screen reads them.
        app().getSharedPreferences("login", 0).edit()
                .putInt("userid", userid).putString("token", token).putString("name", name).commit();
    }

    /** Android creates and binds the app's location service when DailyRides asks for it. */
    public static LocationMonitoringService hostLocationService() {
        // Created but not started; onCreate has run.
        LocationMonitoringService service = Robolectric.buildService(LocationMonitoringService.class).create().get();
        // Any bindService for this component now receives this instance's LocalBinder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationMonitoringService.class), service.onBind(new Intent()));
        return service;
    }

    /** Opens the day screen as the app's start does for a signed-in driver whose day is at act. */
    public static DailyRides openDay(int driver, String token, String name, int act) {
        signIn(driver, token, name);
        app().getSharedPreferences("Dailyride", 0).edit().putInt("act", act).commit();
        // Must come before the launch, since DailyRides binds while it is being set up.
        hostLocationService();
        launch(MainActivity.class);
        // act must be 1 or 2; otherwise MainActivity starts nothing and this returns null.
        return (DailyRides) next();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        // setup() runs create, start, postCreate, resume and makes the window visible.
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** Opens the screen the app started last, as Android would; null when it started none. */
    public static Activity next() {
        // Takes the intent off the queue, so a second call returns the one after it.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the started intent, so its extras reach the new screen.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Server answers come back on other threads and queue callbacks here, so idling must
            // repeat until they arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Gives the network threads 10 ms before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a swipe button's thumb from its start to its end. */
    public static void swipe(View button) {
        // Before layout the width is 0 and the touch points below would collapse.
        await("the swipe button", () -> button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        float y = button.getHeight() / 2f;
        // Down at x 1, move to the middle, up at width - 1, 50 ms apart; with width 400: 1, 200,
        // 399, all inside the view.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, button.getWidth() / 2f, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, button.getWidth() - 1, y, 0));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
