/*
 * Starts the app on MainActivity, which with no saved sign-in opens Login, and works the Login
 * screen against the test server. It covers requesting an OTP, refusals before and after the
 * request, the helpline dialer for an unknown number, a wrong and then the right code, and the
 * resend limit. Robolectric tracks focus only when told, so each action first syncs the focused
 * view. Replies that need the server are awaited by toast, while input checks toast at once.
 */
package com.obvilia.easygoDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 3 and 4: request an OTP, verify it, resend it; Login as the app's start opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
    private static final String NIMAL = "0771000011";

    private Login login;

    /**
     * Runs before each test, so every test starts on a fresh Login.
     */
    @Before
    public void openLogin() {
        AppHost.launch(MainActivity.class);
        login = (Login) AppHost.next();
    }

    /**
     * Overridden so view(id) looks up ids in Login.
     */
    @Override
    protected View view(int id) {
        return login.findViewById(id);
    }

    /** Robolectric's getCurrentFocus() answers only what it is told: tell it the window's focused view. */
    private void syncFocus() {
        shadowOf(login).setCurrentFocus(login.getWindow().getDecorView().findFocus());
    }

    /** Types the number and taps Send OTP. */
    private void requestOtp(String mobile) {
        ((EditText) view(R.id.loginmobile)).setText(mobile);
        syncFocus();
        AppHost.click(view(R.id.loginBtn));
    }

    /** Taps the view and waits until the screen toasts its answer. */
    private String tapAndAwaitToast(View view) {
        // Counting before the tap makes the wait need a new toast, even when its text repeats an
        // earlier one.
        int shown = ShadowToast.shownToastCount();
        syncFocus();
        AppHost.click(view);
        AppHost.await("a toast", () -> ShadowToast.shownToastCount() > shown);
        return AppHost.toast();
    }

    private void enterOtp(int otp) {
        syncFocus();
        ((EditText) view(R.id.loginotp)).setText(String.valueOf(otp));
        // Runs whatever typing the code posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownNumberGetsOtpLayout() {
        ((EditText) view(R.id.loginmobile)).setText(NIMAL);
        assertEquals("OTP has been sent to given mobile number", tapAndAwaitToast(view(R.id.loginBtn)));
        // After a code is sent the phone layout hides, the code field and the countdown show, and
        // Resend waits for the countdown.
        assertFalse(view(R.id.phnlayout).isShown());
        assertTrue(view(R.id.loginotp).isShown());
        assertTrue(view(R.id.resendcount).isShown());
        assertFalse(view(R.id.resendBtn).isShown());
    }

    @Test
    public void wrongCodeRefusedRightCodeSignsIn() {
        requestOtp(NIMAL);
        AppHost.await("the OTP layout", () -> view(R.id.otplayout).isShown());
        int otp = server.lastOtp(NIMAL);

        // Any code other than the issued one: 4821 becomes 4822, and 9999 wraps to 1000 instead of
        // the five-digit 10000.
        enterOtp(otp == 9999 ? 1000 : otp + 1);
        AppHost.await("the server's refusal", () -> "Please enter valid OTP".equals(AppHost.toast()));

        // Typing the right code signs in without a tap, and Login finishes.
        enterOtp(otp);
        AppHost.await("the sign-in", login::isFinishing);
        // The sign-in is saved in the "login" preferences: user id, token and name.
        SharedPreferences prefs = login.getSharedPreferences("login", 0);
        assertEquals(11, prefs.getInt("userid", 0));
        assertEquals("tok-nimal-11", prefs.getString("token", null));
        assertEquals("Nimal Perera", prefs.getString("name", null));
        assertTrue(login.isFinishing());
        MainActivity main = (MainActivity) AppHost.next();
        assertTrue(main.findViewById(R.id.start_day).isShown());
    }

    @Test
    public void badNumbersAreRefused() {
        // Empty and short numbers are refused on the spot, with no server call awaited.
        requestOtp("");
        assertEquals("Please enter phone number", AppHost.toast());
        requestOtp("12");
        assertEquals("Please enter valid phone number", AppHost.toast());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline; the saved value is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        requestOtp(NIMAL);
        assertEquals("Please connect to Internet", AppHost.toast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        ((EditText) view(R.id.loginmobile)).setText("0771000016");
        assertEquals("Your account is inactive, please contact EasyGo", tapAndAwaitToast(view(R.id.loginBtn)));
        assertTrue(view(R.id.phnlayout).isShown());
        assertFalse(view(R.id.otplayout).isShown());
    }

    @Test
    public void unknownNumberOffersHelplineDialer() {
        requestOtp("0779999999");
        // Waits for the dialog whose positive button reads YES, not just any showing dialog.
        AppHost.await("the alert", () -> AppHost.dialog().isShowing()
                && "YES".equals(((AlertDialog) AppHost.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
        AlertDialog alert = (AlertDialog) AppHost.dialog();
        assertEquals("This number is not registered with EasyGo. Do you want to call the helpline?",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog helpline = (AlertDialog) AppHost.dialog();
        ListView list = helpline.getListView();
        assertEquals("EasyGo Head Office", list.getAdapter().getItem(0));
        assertEquals("Driver Support", list.getAdapter().getItem(1));

        // The second entry dials the support number.
        shadowOf(list).performItemClick(1);
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0112345611", dial.getDataString());
    }

    @Test
    public void resendPastLimitAsksToContactSupport() {
        requestOtp(NIMAL);
        AppHost.await("the OTP layout", () -> view(R.id.otplayout).isShown());
        View resend = view(R.id.resendBtn);
        // Each round lets 61 s pass so Resend reappears, sends once, and hides again; six sends
        // succeed.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(resend.isShown());
            assertEquals("OTP has been sent to given mobile number", tapAndAwaitToast(resend));
            assertFalse(resend.isShown());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The seventh tap is past the limit and asks the driver to contact support.
        AppHost.click(resend);
        assertEquals("Please contact support", AppHost.toast());
    }
}
