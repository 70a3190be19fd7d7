/*
 * Signs a driver in with a phone number and a one-time code sent by the server. The login button
 * hands the typed number to sendOTP. When the server answers with status 1, sendOTP hides the
 * phone layout, shows the OTP layout and starts a resend countdown. Once a four-character code is
 * entered, the OTP view calls verifyOTP, which sends the number, code, device id, device name and
 * push registration id. On success the returned id, token and name are saved to the "login"
 * preferences and MainActivity replaces this screen. The device id and push id are read into
 * fields beforehand, and the receiver refreshes the push id while the screen is resumed.
 */
package com.obvilia.easygoDriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvilia.easygoDriver.rest.ApiCall;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;
import com.obvilia.easygoDriver.rest.Helpline;
import com.obvilia.easygoDriver.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private EditText phonenumb;
    /**
     * phnValue holds the number read at the last login tap; resend and verifyOTP reuse it rather
     * than rereading the field. logtoken receives the session token from a successful sign-in.
     */
    private String phnValue, logtoken;
    /**
     * Push registration id sent with sign-in. displayFirebaseRegId overwrites it from the
     * "ah_firebase" preferences, so it becomes null when no "regId" is stored there.
     */
    private String regID = "";
    /**
     * A single Retrofit service, created when the activity is constructed and used by both sendOTP
     * and verifyOTP.
     */
    final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Shared spinner, built in onCreate, that blocks the screen while a request runs; every
     * response and failure callback dismisses it.
     */
    private AlertDialog loaddialog;
    /**
     * resendcount counts accepted resend taps and is checked against the limit in the resend
     * listener; userid is filled from the sign-in response.
     */
    private int resendcount, userid;
    /**
     * uuid stays "" unless READ_PHONE_STATE is held and getDeviceId succeeds, and it is sent as it
     * stands to both server calls; modalname is filled in onCreate.
     */
    private String uuid = "",modalname="",mobileno,logname;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the phone-state permission
     * answer.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    private LinearLayout phnumbLayout, otpnumbLayout;
    /**
     * Handles the local "registrationComplete" and "pushNotification" broadcasts; it is only
     * registered between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TextView counttext;
    private OtpView otpView;
    private Button resendbutton;


    public Login() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, and the catch turns
        // hiding into a no-op in that case.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {}
        setContentView(R.layout.activity_login);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After a push registration completes, the device joins the "global" topic and the
                // stored registration id is reread, so a later sign-in sends the new id.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                }
            }
        };
        // Read the stored push id once up front, so sign-in has a value even if no registration
        // broadcast arrives while the screen is open.
        displayFirebaseRegId();

        phonenumb = (EditText) findViewById(R.id.loginmobile);
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        phnumbLayout = findViewById(R.id.phnlayout);
        otpnumbLayout = findViewById(R.id.otplayout);

        // loader builder and initilizing
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        // Not cancelable, so the back key cannot close the spinner while a request is in flight.
        builder.setCancelable(false);
        builder.setView(R.layout.progress_dialog);
        loaddialog = builder.create();

        counttext = (TextView) findViewById(R.id.resendcount);
        resendbutton = (Button) findViewById(R.id.resendBtn);

        // Device label sent at sign-in: maker "X" and model "Y" give "X (Y)".
        modalname = Build.MANUFACTURER + " ("+Build.MODEL + ")";
        resendcount = 0;

        // If the permission is already granted, the device id is read now; otherwise it is read in
        // onRequestPermissionsResult once the user answers the prompt.
        int hasPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }else {
            final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                uuid = tm.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and up keep the device id from ordinary apps: uuid stays "".
            }
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is reread on every tap; an empty value stops here with a toast, and
                // format checks happen in sendOTP.
                phnValue = phonenumb.getText().toString();
                if (TextUtils.isEmpty(phnValue)) {
                    Toast.makeText(Login.this, "Please enter phone number",Toast.LENGTH_LONG).show();
                }else {
                    sendOTP();
                }
            }
        });

        otpView = findViewById(R.id.loginotp);
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hide the keyboard before validating so that the toast and spinner are not
                // covered.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (TextUtils.isEmpty(otp)) {
                    Toast.makeText(Login.this, "Please enter OTP",Toast.LENGTH_LONG).show();
                }else {
                    loaddialog.show();
                    // Only a four-character code goes to the server; any other length shows a
                    // toast and closes the spinner opened just above.
                    if (otp.length()==4) {
                        // The server checks the code at sign-in.
                        verifyOTP(otp);
                    }else {
                        Toast.makeText(Login.this, "Please enter valid OTP",Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                }
            }
        });

        resendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepts taps while the count is 0 through 5, giving six resends; the seventh tap
                // finds 6 and only shows the support toast.
                if (resendcount<=5) {
                    resendbutton.setVisibility(View.GONE);
                    counttext.setVisibility(View.VISIBLE);
                    // Hides the resend button for 60 s. countsec starts at 60 and drops by one per
                    // tick, so the first text shows 59, and onFinish brings the button back.
                    new CountDownTimer(60000,1000) {
                        Integer countsec = 60;

                        @Override
                        public void onTick(long l) {
                            countsec = countsec -1;
                            counttext.setText("Resend in "+countsec+" Seconds");
                        }

                        @Override
                        public void onFinish() {
                            resendbutton.setVisibility(View.VISIBLE);
                            counttext.setVisibility(View.GONE);
                        }
                    }.start();
                    resendcount++;
                    // Resends to phnValue from the last login tap, not to whatever is in the field
                    // now.
                    sendOTP();
                }else {
                    Toast.makeText(Login.this, "Please contact support", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Hides the keyboard and then checks connectivity before the number format. Only a number that
     * Patterns.PHONE matches is posted; the outcome arrives asynchronously in the callback below.
     */
    private void sendOTP() {
        InputMethodManager imm = (InputMethodManager) Login.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Login.this.getCurrentFocus().getWindowToken(), 0);

        if(!isNetworkAvailable()) {
            Toast.makeText(Login.this, "Please connect to Internet",Toast.LENGTH_LONG).show();
        }
        else if(Patterns.PHONE.matcher(phnValue).matches()) {
            // The spinner opens only on the request path; the no-network and bad-format branches
            // show a toast without it.
            loaddialog.show();
            try {
                // Sends the number together with the device id, which is "" when none could be
                // read.
                Call<ApiCall> call = apiService.sendOTP(phnValue,uuid);
                call.enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if(response.isSuccessful()) {
                                // Taken only when the status parses to a non-zero integer. Status
                                // "0" falls through to the server's message, and a non-numeric
                                // status throws NumberFormatException, which is caught below.
                                if (response.body().getResponse().getStatus()!="0" && (Integer.parseInt(response.body().getResponse().getStatus())!=0)) {
                                    // Status 1 means the code was sent. Any other non-zero status,
                                    // such as "2", goes to the helpline dialog instead.
                                    if (response.body().getResponse().getStatus()=="1" || (Integer.parseInt(response.body().getResponse().getStatus())==1)) {
                                        loaddialog.dismiss();
                                        phnumbLayout.setVisibility(View.GONE);
                                        // Swap the phone entry for the code entry, then focus the
                                        // OTP view and raise the keyboard so the user can type at
                                        // once.
                                        otpnumbLayout.setVisibility(View.VISIBLE);
                                        EditText editText = findViewById(R.id.loginotp);
                                        editText.requestFocus();
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                        // Same 60 s countdown as the resend button, starting from
                                        // 59 on the first tick, so the first resend is held back
                                        // for a minute after the code is sent.
                                        new CountDownTimer(60000,1000) {
                                            Integer countsec = 60;

                                            @Override
                                            public void onTick(long l) {
                                                countsec = countsec -1;
                                                counttext.setText("Resend in "+countsec+" Seconds");
                                            }

                                            @Override
                                            public void onFinish() {
                                                resendbutton.setVisibility(View.VISIBLE);
                                                counttext.setVisibility(View.GONE);
                                            }
                                        }.start();
                                        Toast.makeText(Login.this, "OTP has been sent to given mobile number", Toast.LENGTH_LONG).show();
                                    }else {
                                        // any other status: offer the helpline numbers to dial
                                        String message = response.body().getResponse().getMessage();
                                        // Copy the helpline entries into two parallel arrays,
                                        // where index i of each array describes the same entry; an
                                        // empty list yields a chooser with no items.
                                        int size = response.body().getResponse().getHelpline().size();
                                        List<Helpline> helpline = response.body().getResponse().getHelpline();
                                        String[] helpname = new String[size];
                                        String[] helpnumber = new String[size];
                                        for (int i = 0; i < size; i++) {
                                            helpnumber[i] = helpline.get(i).getMobile();
                                            helpname[i] = helpline.get(i).getName();
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, R.style.MyDialogTheme);
                                        builder.setMessage(message).setTitle("Alert");
                                        // "YES" opens a chooser listing the helpline names;
                                        // tapping one opens the dialer with the number at the same
                                        // index.
                                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(Login.this, R.style.MyDialogTheme);
                                                helpBuilder.setTitle("Helpline").setItems(helpname, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface itemDialog, int position) {
                                                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                                        // ACTION_DIAL only fills the dialer with
                                                        // "tel:<number>" and leaves placing the call to the
                                                        // user.
                                                        dialIntent.setData(Uri.parse("tel:" + helpnumber[position]));
                                                        startActivity(dialIntent);
                                                    }
                                                });
                                                helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface okDialog, int okWhich) {}
                                                });
                                                AlertDialog dialog = helpBuilder.create();
                                                // The chooser can be closed only with "OK", not by
                                                // the back key or an outside tap.
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.show();
                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {}
                                        });
                                        builder.create().show();
                                    }
                                }else {
                                    // Status 0: show whatever text the server returned.
                                    Toast.makeText(Login.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }else {
                                Toast.makeText(Login.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            // Reached when the status is not a number; execution continues to the
                            // dismiss below.
                            e.printStackTrace();
                        }
                        // Runs after every branch above, including the caught
                        // NumberFormatException, so the spinner never outlives a received
                        // response.
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        // Network or conversion failure: the request never produced a response, so
                        // the user is only told to retry.
                        Toast.makeText(Login.this, "Failed to login, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(Login.this, "Please enter valid phone number",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the number, code, device id, device label and push id for sign-in. On a non-zero
     * status it stores the session and opens MainActivity; any other outcome leaves the user on
     * the code screen.
     */
    private void verifyOTP(String otp) {
        InputMethodManager imm = (InputMethodManager) Login.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(Login.this.getCurrentFocus().getWindowToken(), 0);

        if(!isNetworkAvailable()) {
            Toast.makeText(Login.this, "Please connect to Internet",Toast.LENGTH_LONG).show();
        }else {
            loaddialog.show();
            try {
                // phnValue is the number from the last login tap, so the code is checked against
                // the number it was sent to.
                Call<ApiCall> call = apiService.userSignin(phnValue,otp,uuid,modalname,regID);
                call.enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if(response.isSuccessful()) {
                                // Same rule as in sendOTP: a status that parses to a non-zero
                                // integer means signed in; "0" shows the server message, and a
                                // non-numeric status is caught below.
                                if (response.body().getResponse().getStatus()!="0" && (Integer.parseInt(response.body().getResponse().getStatus())!=0)) {
                                    userid = response.body().getResponse().getId();
                                    logtoken = response.body().getResponse().getToken();
                                    mobileno = response.body().getResponse().getMobile();
                                    logname = response.body().getResponse().getName();
                                    loaddialog.dismiss();
                                    // Profile reads "userid" from this "login" file, defaulting to
                                    // 0 when it is absent.
                                    SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
                                    editor.putInt("userid", userid);
                                    editor.putString("token", logtoken);
                                    editor.putString("name", logname);
                                    // apply writes to disk asynchronously, while the in-memory
                                    // values are visible at once to MainActivity started below.
                                    editor.apply();

                                    Intent mainActivity = new Intent(Login.this, MainActivity.class);
                                    startActivity(mainActivity);
                                    // Finishing removes this screen from the back stack, so back
                                    // from MainActivity does not return to login.
                                    finish();

                                }else {
                                    Toast.makeText(Login.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }else {
                                Toast.makeText(Login.this, "Failed to verify OTP, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Closes the spinner on every response path, including the status-0 and
                        // non-numeric cases.
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(Login.this, "Failed to login, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void displayFirebaseRegId() {
        try {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
            // Falls back to null when no "regId" has been stored, replacing the "" that regID
            // started with.
            regID = pref.getString("regId", null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // An empty grantResults means the request was interrupted, which is treated the
                // same as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    // Rechecks the permission before getDeviceId, so the call is reached only
                    // while READ_PHONE_STATE is held.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    try {
                        uuid = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        // Android 10 and up keep the device id from ordinary apps: uuid stays "".
                    }
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Removes the receiver from both actions registered in onResume, so broadcasts reach it
        // only while the screen is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
