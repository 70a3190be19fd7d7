/*
 * Runs the driver's trip screen. It asks the server for the driver's current trip, shows the
 * matching panel, and moves the trip forward through REST calls as the driver taps buttons and
 * swipes. getCurrentTrips is the hub: it reads the trip type (0 for a trip with a fare and
 * customer rating, 1 for a corporate drop, 2 for a corporate pickup) and the trip status, picks
 * which views show, and most successful actions call it again to redraw. Steps share state through
 * fields and the "Dailyride", "ratings" and "otpagree" preferences, so a pending rating or a pause
 * survives a restart. A started and bound LocationMonitoringService supplies coordinates by local
 * broadcast.
 */
package com.obvilia.easygoDriver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.SwipeButton;
import com.obvilia.easygoDriver.adapter.Employee_adapter;
import com.obvilia.easygoDriver.rest.ApiCall;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;
import com.obvilia.easygoDriver.rest.EmpList;
import com.obvilia.easygoDriver.rest.Reason;
import com.obvilia.easygoDriver.rest.Trip;
import com.obvilia.easygoDriver.service.LocationMonitoringService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit on Android delivers enqueue callbacks on the main thread, so every onResponse and
 * onFailure below runs on the same thread as the click listeners. That lets them read and write
 * these fields and change views directly, without locking. The trip fields hold the trip from the
 * last getCurrentTrips reply, and the action methods send them back to the server.
 */
public class DailyRides extends AppCompatActivity{
    /**
     * Request code for the fine-location request made by checkLocationPermission.
     * onRequestPermissionsResult matches it in its switch and starts the location service once
     * fine location is granted. It is separate from REQUEST_PERMISSIONS_REQUEST_CODE, which
     * carries the fine plus coarse request from requestPermissions.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private Runnable runnable;
    NotificationManager notificationManager;
    /**
     * stopLocationUpdates clears every pending callback and message on this handler when the day
     * ends.
     */
    private Handler handler = new Handler();
    /**
     * showReasons sets sel_reason and sel_reason_id to the first entry, then moves both to the
     * tapped index. cancelTrip sends the pair, so they must always come from the same index of
     * dr_reasons and dr_reason_id.
     */
    private String sel_reason;
    private int sel_reason_id;
    /**
     * Copied from each getCurrentTrips reply that carries a trip. The reached button, the OTP
     * listener, endTrip and reportAndCancel branch on it, so it must match the trip whose tripId
     * is held. Per the code's own comments, 1 is a corporate return (drop) trip and 2 a corporate
     * pickup trip. 0 is the only type that shows a fare and asks for a customer rating.
     */
    private int trip_type;
    /**
     * Filled from the report prompt just before reportAndCancel sends it. An empty entry is sent
     * as an empty string.
     */
    private String report_text;
    private Button endday_btn, reached_btn, break_btn, restart_btn;
    private LinearLayout tripSummery, progresslay, nonet_layout, btnslayout, pickupView, dropView, otplayout, corp_tripSummery,updown_btn,employeelist_section,swipebtn_view,corporate_layout;
    private RelativeLayout startSwipe, endSwipe;
    private ImageView callcustomer,dr_report;
    private CoordinatorLayout coordinatorLayout;
    private TextView custName, pickTime, pickLoc, dropLoc, pickupHeader, corporate_text,triptime_corp,tripdistance_corp;
    private Button tripsummery_done,corp_tripsummery_done;
    private TextView totalfare, triptime, tripdistance, number_of_employee;
    /**
     * Taken from the first trip of the last getCurrentTrips reply. For corporate trips navPickup
     * switches to the drop location once the driver has reached the pickup. navDrop is only
     * refreshed for type 0 trips, so the drop navigation button is meant for those.
     */
    private String custMobile, navPickup, navDrop;
    private RelativeLayout rideloader, notriplay, refreshview, refreshclick,upimg,downimg, nointernet;
    private RatingBar ratingBar;
    /**
     * One non-cancelable progress dialog shared by all requests that show it. Each callback
     * dismisses it on both success and failure, and the catch around each enqueue dismisses it
     * when building the call throws. A nested getCurrentTrips shows the same instance again.
     */
    private AlertDialog loaddialog;
    private OtpView otpView;
    private String otpval;
    /**
     * Device identifier read once in onCreate, and only when phone-state permission is already
     * granted. Most API calls here send it along with the token and user id.
     */
    private String uuid = "";
    private ImageView pause_trip,resume_trip;
    /**
     * Parallel arrays filled by getReasons: dr_reasons[i] is the label shown to the driver and
     * dr_reason_id[i] the id sent with it. Both stay null until the first successful reasons
     * reply, and showReasons checks for that.
     */
    private String[] dr_reasons;
    private int[] dr_reason_id;
    /**
     * Compared with the server's version in checkForUpdate after both are parsed as floats.
     */
    private String versionName;
    /**
     * Retrofit implementation of ApiInterface built from ApiClient's shared client. Every trip,
     * day and rating call on this screen is enqueued through it.
     */
    private ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private APIService mAPIService;
    /**
     * Read from the "login" preferences in onCreate. A missing entry gives a null token and user
     * id 0, which are sent as they are.
     */
    private String maintoken;
    /**
     * reached holds the server's reached flag for type 1 trips and its completed flag for type 2
     * trips. The reached button uses it to choose between the OTP entry and the end swipe.
     * pickup_stat is the type 2 trip's status id, sent back with the pickup OTP.
     */
    private int mainuid, reached, pickup_stat;
    /**
     * Latest coordinates as strings, set by locationReceiver. They stay null until the first
     * location broadcast arrives. They are sent with start and end trip, day changes, corporate
     * OTP checks and reports.
     */
    private String mainlat, mainlon;
    /**
     * Registration follows two lifetimes. mRegistrationBroadcastReceiver is registered in onResume
     * and unregistered in onPause, so push refreshes only happen while the screen is in front.
     * networkReceiver and locationReceiver are registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver, networkReceiver, locationReceiver;
    /**
     * Ids of the trip shown now, set by getCurrentTrips. Start, end, cancel, report, OTP and pause
     * calls send them. endTrip copies them into the "ratings" preferences so a rating can still be
     * sent after a restart.
     */
    private int tripId, customer_id;
    private Animation animationUp, animationDown;
    LocationRequest mLocationRequest = new LocationRequest();
    private boolean mAlreadyStartedService = false;
    /**
     * True from onServiceConnected until onStop, stopLocationUpdates or a disconnect. startStep3
     * checks it so the service is not bound twice, and the unbind paths check it so unbindService
     * only runs on a live binding.
     */
    private boolean mBounded;
    /**
     * Service instance taken from the binder in onServiceConnected. It is null before the first
     * connection and again after onServiceDisconnected.
     */
    private LocationMonitoringService mLocationMonitoringService;
    private RecyclerView employee_recyclerview;
    /**
     * Employees of the current corporate trip. The adapter is built from this list each time
     * getCurrentTrips receives a non-empty one.
     */
    List<EmpList> employeeList;
    private CardView cardview;
    private LinearLayout cardview_div;
    /**
     * Handle on the "Dailyride" preferences, read in onCreate. Other methods open the same file by
     * name, so they all see the same values.
     */
    SharedPreferences dailyridepref;

    /**
     * Builds the whole screen in a fixed order. It reads the device id, checks permissions and
     * GPS, looks up views, registers receivers, restores break state from preferences, reads the
     * login data and wires every listener. Only then does it start the location service, ask for
     * overlay permission, preload cancel reasons, and either restore a pending rating summary or
     * fetch the current trip. Listeners capture views looked up earlier, so a new view must be
     * found before any listener that uses it is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_rides);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);
        // FLAG_KEEP_SCREEN_ON holds only while this window is visible, so the display stays on
        // while the driver follows a trip here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If phone-state permission is missing, this asks for it and skips the read. uuid is read
        // only here, so a grant given now is picked up the next time the activity is created.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                @SuppressLint("MissingPermission") String imei = telephonyManager.getDeviceId();
                uuid = imei;
            } catch (SecurityException e) {
                // Android 10 and up keep the device id from ordinary apps: uuid stays "".
            }
        }
        //Initializing location services
        checkLocationPermission();
        // A GPS provider that is off starts the settings check in showGPSDisabledAlertToUser,
        // which can bring up the system dialog asking to turn location on.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // checkForUpdate parses this text as a float, so it must stay a plain decimal number.
        versionName = "1.12";
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!statusOfGPS) {
            showGPSDisabledAlertToUser();
        }
        
        nonet_layout = (LinearLayout) findViewById(R.id.no_network);
        progresslay = (LinearLayout) findViewById(R.id.progresslayout);
        notriplay = (RelativeLayout) findViewById(R.id.notrip_layout);
        rideloader = (RelativeLayout) findViewById(R.id.ridesLoader);
        nointernet = (RelativeLayout) findViewById(R.id.noNet);
        otplayout = (LinearLayout) findViewById(R.id.otplayout);
        btnslayout = (LinearLayout) findViewById(R.id.btns_layout);
        updown_btn = (LinearLayout) findViewById(R.id.updown_btn);
        swipebtn_view = (LinearLayout) findViewById(R.id.swipebtn_view);
        startSwipe = (RelativeLayout) findViewById(R.id.startSwipe);
        endSwipe = (RelativeLayout) findViewById(R.id.endSwipe);
        pickupView = (LinearLayout) findViewById(R.id.pick_view);
        dropView = (LinearLayout) findViewById(R.id.drop_view);
        tripSummery = (LinearLayout) findViewById(R.id.tripSummery);
        totalfare = (TextView) findViewById(R.id.total_fare);
        triptime = (TextView) findViewById(R.id.trip_time);
        tripsummery_done = (Button) findViewById(R.id.tripsummery_done);
        tripdistance = (TextView) findViewById(R.id.trip_distance);
        refreshview = (RelativeLayout) findViewById(R.id.refresh_view);
        refreshclick = (RelativeLayout) findViewById(R.id.refresh_click);
        pickupHeader = (TextView) findViewById(R.id.pickup_header);
        number_of_employee = (TextView) findViewById(R.id.number_of_employee);
        corp_tripSummery = (LinearLayout) findViewById(R.id.corp_tripSummery);
        corp_tripsummery_done = (Button) findViewById(R.id.corp_tripsummery_done);
        employee_recyclerview = (RecyclerView) findViewById(R.id.employee_listView);
        // The RecyclerView needs its layout manager before getCurrentTrips attaches an
        // Employee_adapter, or no rows would be laid out.
        employee_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        employeelist_section = (LinearLayout) findViewById(R.id.employeelist_section);
        corporate_layout = (LinearLayout) findViewById(R.id.corporate);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.daily_activity);
        corporate_text = (TextView) findViewById(R.id.corporate_text);
        pause_trip = (ImageView) findViewById(R.id.pause_trip);
        resume_trip = (ImageView) findViewById(R.id.resume_trip);
        triptime_corp = (TextView) findViewById(R.id.trip_time_corp);
        tripdistance_corp = (TextView) findViewById(R.id.trip_distance_corp);
        try {
            // onDestroy unregisters this receiver.
            IntentFilter intentFilter = new IntentFilter("com.obvilia.easygoDriver.NetworkAvailable");
            // Listens for the app-local connectivity action. A missing extra counts as offline, so
            // the banner shows. On reconnect it refetches only while the full no-internet view is
            // on screen (isShown needs the view and all its parents visible). In any other state
            // the trip already on screen is left alone.
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isConnected = intent.getBooleanExtra("isNetworkAvailable", false);
                    if (!isConnected) {
                        nonet_layout.setVisibility(View.VISIBLE);
                    } else {
                        nonet_layout.setVisibility(View.GONE);
                        if (nointernet.isShown())
                            getCurrentTrips();
                    }
                }
            };
            LocalBroadcastManager.getInstance(DailyRides.this).registerReceiver(networkReceiver, intentFilter);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Sets the banner from connectivity right now, because the receiver above reacts only to
        // broadcasts sent after this point.
        if (!isNetworkAvailable()) {
            nonet_layout.setVisibility(View.VISIBLE);
        } else {
            nonet_layout.setVisibility(View.GONE);
        }

        mAPIService = ApiUtils.getAPIService();

        // One receiver serves both actions. onResume registers it once for each filter, onPause
        // unregisters it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A broadcast with no action throws here, and the outer catch logs it, so such
                    // an intent is ignored.
                    if (intent.getAction().equals("registrationComplete")) {
                        // Once messaging registration completes, the device subscribes to the
                        // "global" topic so topic-wide pushes reach this app.
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                    } else if (intent.getAction().equals("pushNotification")) {
                        try {
                            String message = intent.getStringExtra("message");
                            Toast.makeText(DailyRides.this, "" + message, Toast.LENGTH_LONG).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The refetch runs even when showing the toast fails, so the screen
                        // catches up with whatever trip change the push announced.
                        getCurrentTrips();
                    }
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        };

        // Stores each broadcast fix as strings. Extras that are missing store null, which later
        // requests then send.
        locationReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                mainlat = intent.getStringExtra(LocationMonitoringService.EXTRA_LATITUDE);
                mainlon = intent.getStringExtra(LocationMonitoringService.EXTRA_LONGITUDE);
            }
        };
        LocalBroadcastManager.getInstance(DailyRides.this).registerReceiver(locationReceiver,
                new IntentFilter(LocationMonitoringService.ACTION_LOCATION_BROADCAST));
        endday_btn = (Button) findViewById(R.id.end_day);
        break_btn = (Button) findViewById(R.id.takebreak);
        restart_btn = (Button) findViewById(R.id.restart);
        reached_btn = (Button) findViewById(R.id.reachedloc);

        cardview = (CardView) findViewById(R.id.card_view);
        cardview_div = (LinearLayout) findViewById(R.id.cardview_div);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        dailyridepref = getSharedPreferences("Dailyride",0);
        // Key meanings, as this class writes them: act is 1 after a restart, 2 while on break, and
        // 0 after the day ends. tripid is the trip id. tripstat is 0 before the trip is started or
        // picked up and 1 after. waiting is 1 while paused. Both branches reset tripid and
        // tripstat so getCurrentTrips rebuilds them from the server. waiting is left as it was, so
        // a paused trip still shows paused after the fetch.
        int tripact = dailyridepref.getInt("act",0);
        if( tripact == 2 ) {
            break_btn.setVisibility(View.GONE);
            restart_btn.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
            editor.putInt("tripid", 0);
            editor.putInt("tripstat",0);
            editor.apply();
        }else {
            break_btn.setVisibility(View.VISIBLE);
            restart_btn.setVisibility(View.GONE);
            SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
            editor.putInt("tripid", 0);
            editor.putInt("tripstat",0);
            editor.apply();
        }
        //Login data
        SharedPreferences loginpref = getSharedPreferences("login", 0);
        // Token and user id go with nearly every request. They are read once here, so a new login
        // needs this activity to be recreated before it takes effect.
        maintoken = loginpref.getString("token", null);
        mainuid = loginpref.getInt("userid", 0);
        // checkForUpdate runs before loaddialog is built just below. That works because its
        // callback can only run on the main thread after onCreate returns, and the dialog exists
        // by then.
        checkForUpdate(versionName);
        // The progress dialog is built once and reused. With setCancelable(false) the driver
        // cannot dismiss it by back or outside tap, so only the callbacks close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.progress_dialog);
        loaddialog = builder.create();

        callcustomer = (ImageView) findViewById(R.id.calltocustomer);
        custName = (TextView) findViewById(R.id.info_text);
        pickTime = (TextView) findViewById(R.id.pickup_time);
        pickLoc = (TextView) findViewById(R.id.pickuploc);
        dropLoc = (TextView) findViewById(R.id.droploc);

        callcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the customer's number filled in and leaves
                // placing the call to the driver, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + custMobile));
                startActivity(callIntent);
            }
        });

        dr_report = (ImageView) findViewById(R.id.driver_report);
        dr_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu depends on tripstat. With 0 (not yet started or picked up) it offers
                // cancel with a reason. With 1 it offers report, which goes through
                // reportAndCancel. Each listener ignores which item was tapped, so any item in the
                // inflated menu starts the same action.
                PopupMenu popup = new PopupMenu(DailyRides.this.getApplicationContext(), dr_report);
                //inflating menu from xml resource
                SharedPreferences triptstatpref = getSharedPreferences("Dailyride",0);
                int tripstat = triptstatpref.getInt("tripstat",0);
                if(tripstat == 0) {
                    popup.getMenuInflater().inflate(R.menu.cancel_dropdown, popup.getMenu());

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            showReasons();
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }else{
                    popup.getMenuInflater().inflate(R.menu.report_dropdown, popup.getMenu());

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            showReportPrompt();
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            }
        });

        // Pause and resume both ask for confirmation and then call tripWaiting with 1 or 0. The
        // stored waiting flag and the banner change only after the server accepts.
        pause_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                        R.style.MyDialogTheme);
                dialogBuilder.setMessage("Do you want to put trip on waiting?").setTitle("Trip Waiting");

                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        tripWaiting(1);
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertD = dialogBuilder.create();
                alertD.show();
            }
        });

        resume_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                        R.style.MyDialogTheme);
                dialogBuilder.setMessage("Do you want to resume trip?").setTitle("Resume trip");

                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        tripWaiting(0);
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertD = dialogBuilder.create();
                alertD.show();
            }
        });

        Button navigatebtn = (Button) findViewById(R.id.navigatetomap);
        Button navigate_drop = (Button) findViewById(R.id.navigatetomapdrop);
        // Tries three routes in turn. First the Maps navigation intent, then a maps web link for
        // any handler, and if both throw, a dialog offering to install the Maps app. Whatever the
        // outcome, initializeView then starts FloatWidgetService.
        navigatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setPackage limits the intent to the Maps app, so startActivity throws
                    // ActivityNotFoundException when that app is missing. That exception sends
                    // control to the web fallback.
                    Uri gmmIntentUri = Uri.parse("google.navigation:?q=" + navPickup);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Without a package the web link opens in any app that handles it, usually
                        // a browser. Only if none exists does the install dialog appear.
                        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + navPickup);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    } catch (Exception el) {
                        el.printStackTrace();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                                R.style.MyDialogTheme);
                        dialogBuilder.setMessage("Please install google map to navigate.").setTitle("Alert");

                        dialogBuilder.setPositiveButton("INSTALL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The market scheme opens the store app. Without one,
                                    // ActivityNotFoundException falls through to the store's web
                                    // page.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                                }
                            }
                        });
                        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertD = dialogBuilder.create();
                        alertD.show();
                    }
                }
                // The widget service starts even when navigation failed. onResume stops it again
                // when the driver returns to this screen.
                try {
                    initializeView();

                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        });

        // Same three-step chain as the pickup button, but using navDrop. Only type 0 replies fill
        // navDrop.
        navigate_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri gmmIntentUri = Uri.parse("google.navigation:?q=" + navDrop);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + navDrop);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    } catch (Exception el) {
                        el.printStackTrace();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                                R.style.MyDialogTheme);
                        dialogBuilder.setMessage("Please install google map to navigate.").setTitle("Alert");

                        dialogBuilder.setPositiveButton("INSTALL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                                }
                            }
                        });
                        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertD = dialogBuilder.create();
                        alertD.show();
                    }
                }
                try {
                    initializeView();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        });


        refreshclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the retry view and shows the loader before fetching, so a slow reply shows
                // progress instead of the old error.
                refreshview.setVisibility(View.GONE);
                rideloader.setVisibility(View.VISIBLE);
                getCurrentTrips();
            }
        });

        otpView = (OtpView) findViewById(R.id.otp_view);
        // Runs once the driver has filled every OTP digit. The OTP text is parsed as an int before
        // any request is made, and trip_type chooses which of three endpoints checks it.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // fired when user has entered the OTP fully.

                if (!isNetworkAvailable()) {
                    Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
                } else {
                    loaddialog.show();
                    try {
                        if (trip_type == 0) {
                            // Type 0: the server checks the customer's OTP for this trip. No
                            // coordinates are sent on this path.
                            apiService.otpTrip(mainuid, tripId, Integer.parseInt(otp), maintoken, uuid).enqueue(new Callback<ApiCall>() {
                                @Override
                                public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            // A reply passes only when its status parses to the
                                            // integer 1. For example, "1" or "01" passes, "0"
                                            // shows the server's message, and a non-numeric status
                                            // such as "ok" throws NumberFormatException. The catch
                                            // below swallows that, so neither branch runs and only
                                            // the dialog closes. Most action callbacks in this
                                            // class use the same test.
                                            if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                            } else {
                                                // After a valid OTP the reached and OTP panels give
                                                // way to the collapsed start panel. updown_btn shows
                                                // with the down arrow and swipebtn_view stays hidden
                                                // until the driver expands it to reach the start
                                                // swipe.
                                                btnslayout.setVisibility(View.GONE);
                                                otplayout.setVisibility(View.GONE);
                                                updown_btn.setVisibility(View.VISIBLE);
                                                startSwipe.setVisibility(View.VISIBLE);
                                                swipebtn_view.setVisibility(View.GONE);
                                                upimg.setVisibility(View.GONE);
                                                downimg.setVisibility(View.VISIBLE);
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
                                                // Marks that the OTP was accepted. endTrip and
                                                // reportAndCancel set it back to 0.
                                                SharedPreferences.Editor editor = getSharedPreferences("otpagree", 0).edit();
                                                editor.putInt("agree", 1);
                                                editor.apply();
                                            }
                                        } else {
                                            Toast.makeText(DailyRides.this, "Please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    loaddialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ApiCall> call, Throwable t) {
                                    Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                    loaddialog.dismiss();
                                }
                            });
                        } else if (trip_type == 1) {
                            // Type 1 (corporate drop): OTP check after the driver has reached,
                            // sent with the current coordinates. On success the refetch redraws
                            // the next step instead of changing views here.
                            apiService.verifyCorporateTripOtpDrop(mainuid, customer_id,Integer.parseInt(otp), tripId, maintoken,mainlat,mainlon,uuid).enqueue(new Callback<ApiCall>() {
                                @Override
                                public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                            } else {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
                                                try {
                                                    Snackbar.make(coordinatorLayout,""+response.body().getResponse().getMessage(), Snackbar.LENGTH_LONG).show();
                                                }catch (Exception e){e.printStackTrace();}
                                                getCurrentTrips();
                                            }
                                        } else {
                                            Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    loaddialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ApiCall> call, Throwable t) {
                                    Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                    loaddialog.dismiss();
                                }
                            });
                        } else if (trip_type == 2) {//corporate pickup trip
                            // Type 2 (corporate pickup): pickup_stat, the status id from the last
                            // reply, goes back with the OTP.
                            apiService.verifyCorporateTripOtpPickup(mainuid, customer_id,Integer.parseInt(otp), tripId, maintoken,mainlat,mainlon,pickup_stat,uuid).enqueue(new Callback<ApiCall>() {
                                @Override
                                public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            // Logs the whole reply body as JSON before the status
                                            // check.
                                            Log.e("ApiBefore: ", new Gson().toJson(response.body().getResponse()));
                                            if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                            } else {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(otpView.getWindowToken(), 0);
                                                try {
                                                    Snackbar.make(coordinatorLayout, "" + response.body().getResponse().getMessage(), Snackbar.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // tripstat is set to 1 before the refetch, so the
                                                // report menu replaces the cancel menu even if the
                                                // refetch fails.
                                                SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                                editor.putInt("tripstat", 1);
                                                editor.apply();
                                                getCurrentTrips();
                                            }
                                        } else {
                                            Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    loaddialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ApiCall> call, Throwable t) {
                                    Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                    loaddialog.dismiss();
                                }
                            });
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        reached_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences triptstatpref = getSharedPreferences("Dailyride",0);
                // While the trip is paused (waiting is 1) the reached button only shows a toast.
                // The driver must resume first.
                int tripwaiting = triptstatpref.getInt("waiting",0);
                if( tripwaiting == 0 ) {
                if (trip_type == 0) {
                    // Type 0: the reached tap only opens OTP entry. The server learns of the
                    // arrival through otpTrip.
                    otplayout.setVisibility(View.VISIBLE);
                    swipebtn_view.setVisibility(View.GONE);
                    startSwipe.setVisibility(View.GONE);
                    endSwipe.setVisibility(View.GONE);
                    //display keyboard
                    EditText otptxt = (EditText) findViewById(R.id.otp_view);
                    otptxt.setText("");
                    otptxt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(otptxt, InputMethodManager.SHOW_IMPLICIT);
                } else if (trip_type == 1) {
                    // Type 1 takes two taps. The first, with tripstat 0, reports arrival through
                    // reachedLocation. After getCurrentTrips moves tripstat to 1, the next tap
                    // opens OTP entry.
                    SharedPreferences triptstatpref1 = getSharedPreferences("Dailyride",0);
                    int tripstat = triptstatpref1.getInt("tripstat",0);
                    if(tripstat == 0) {
                    reachedLocation();
                    }else{
                        swipebtn_view.setVisibility(View.GONE);
                        startSwipe.setVisibility(View.GONE);
                        endSwipe.setVisibility(View.GONE);
                        otplayout.setVisibility(View.VISIBLE);
                        //display keyboard
                        EditText otptxt = (EditText) findViewById(R.id.otp_view);
                        otptxt.setText("");
                        otptxt.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(otptxt, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (trip_type == 2) {
                    //corporate trip pickup
                    if (reached == 0) {
                        swipebtn_view.setVisibility(View.GONE);
                        startSwipe.setVisibility(View.GONE);

                        endSwipe.setVisibility(View.GONE);
                        otplayout.setVisibility(View.VISIBLE);
                        //display keyboard
                        EditText otptxt = (EditText) findViewById(R.id.otp_view);
                        otptxt.setText("");
                        otptxt.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(otptxt, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        swipebtn_view.setVisibility(View.VISIBLE);
                        startSwipe.setVisibility(View.GONE);

                        endSwipe.setVisibility(View.VISIBLE);
                        otplayout.setVisibility(View.GONE);
                    }
                }
                }else{
                    Toast.makeText(DailyRides.this,"You are on waiting. Please resume and continue",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Slide animations for collapsing and expanding the swipe panel, loaded once and reused by
        // the toggle below.
        animationUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);

        upimg = (RelativeLayout) findViewById(R.id.up_img);
        downimg = (RelativeLayout) findViewById(R.id.down_img);

        updown_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An up arrow means the panel is open. Collapsing plays the slide-up first and
                // hides the panel 500 ms later, so it stays visible while the animation runs.
                // Expanding makes it visible before the slide-down starts. requestLayout lets the
                // card resize to the new content.
                if (upimg.isShown()) {
                    swipebtn_view.startAnimation(animationUp);
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            swipebtn_view.setVisibility(View.GONE);
                            upimg.setVisibility(View.GONE);
                            downimg.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    cardview.requestLayout();
                    cardview_div.requestLayout();
                } else {
                    swipebtn_view.setVisibility(View.VISIBLE);
                    swipebtn_view.startAnimation(animationDown);
                    upimg.setVisibility(View.VISIBLE);
                    downimg.setVisibility(View.GONE);
                    cardview.requestLayout();
                    cardview_div.requestLayout();
                }
            }
        });

        // Tapping the employee count slides the hidden employee list in or out over 600 ms.
        // getCurrentTrips always leaves the list hidden after filling its adapter.
        number_of_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View employeelist = findViewById(R.id.employee_listView);
                ViewGroup employee_section = (ViewGroup) findViewById(R.id.employeelist_section);
                Transition transition = new Slide(Gravity.TOP);
                transition.setDuration(600);
                transition.addTarget(R.id.employee_listView);
                TransitionManager.beginDelayedTransition(employee_section, transition);
                // isShown is false when the list or any parent is hidden. In that case the tap
                // makes it VISIBLE, otherwise GONE.
                employeelist.setVisibility(employee_recyclerview.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        SwipeButton startbtn = (SwipeButton) findViewById(R.id.swipe_btn);
        // The start swipe calls startTrip directly. Unlike the end swipe and the reached button,
        // it does not check the waiting flag.
        startbtn.setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive() {
                startTrip();
            }
        });
        SwipeButton endbtn = (SwipeButton) findViewById(R.id.swipe_btn_end);
        endbtn.setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive() {
                // A paused trip cannot be ended from the swipe. The driver sees a toast and must
                // resume first.
                SharedPreferences triptstatpref = getSharedPreferences("Dailyride",0);
                int tripwaiting = triptstatpref.getInt("waiting",0);
                if( tripwaiting == 0 ) {
                    endTrip();
                }else{
                    Toast.makeText(DailyRides.this,"You are on waiting. Please resume and continue",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Corporate summaries ask for no rating, so done just hides the summary and fetches the
        // next trip.
        corp_tripsummery_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                corp_tripSummery.setVisibility(View.GONE);
                rideloader.setVisibility(View.VISIBLE);
                getCurrentTrips();
            }
        });

        tripsummery_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf of the float rating gives text such as "0.0" for no stars, "4.0"
                // for four and "3.5" for three and a half. That is why zero is tested as "0.0".
                String rating = String.valueOf(ratingBar.getRating());
                if (!isNetworkAvailable()) {
                    Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (rating == null || rating.equals("0.0")) {
                        Toast.makeText(DailyRides.this, "Please give rating", Toast.LENGTH_SHORT).show();
                    } else {
                        loaddialog.show();
                        // Trip and customer ids come from the "ratings" preferences that endTrip
                        // or reportAndCancel saved. The rating can still be sent after a restart
                        // has cleared tripId and customer_id.
                        SharedPreferences ratingspref = getSharedPreferences("ratings", 0);
                        int tripid = ratingspref.getInt("tripid", 0);
                        int custid = ratingspref.getInt("cust_id", 0);
                        try {
                            apiService.rateCustomer(tripid, 2, maintoken, custid, mainuid, rating, uuid).enqueue(new Callback<ApiCall>() {
                                @Override
                                public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                            } else {
                                                try {
                                                    // Clearing rating to 0 stops onCreate and onResume
                                                    // from restoring the summary, so they go back to
                                                    // fetching trips.
                                                    SharedPreferences.Editor editor = getSharedPreferences("ratings", 0).edit();
                                                    editor.putInt("rating", 0);
                                                    editor.apply();

                                                    tripSummery.setVisibility(View.GONE);
                                                    rideloader.setVisibility(View.VISIBLE);
                                                    getCurrentTrips();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    loaddialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ApiCall> call, Throwable t) {
                                    Toast.makeText(DailyRides.this, "Failed to Submit Ratings, please try again", Toast.LENGTH_LONG).show();
                                    loaddialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // End day asks for confirmation, then calls startDay with 3, the value this screen sends
        // for ending the day. Only after the server accepts does it tear down location tracking
        // and leave to MainActivity.
        endday_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                        R.style.MyDialogTheme);
                dialogBuilder.setMessage("Do you want to End Day?").setTitle("End Day");

                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!isNetworkAvailable()) {
                            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
                        } else {
                            loaddialog.show();
                            try {
                                apiService.startDay(mainuid, 3, mainlat, mainlon, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                                    @Override
                                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                        try {
                                            if (response.isSuccessful()) {
                                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                                } else {
                                                    // Teardown order on success: stop the location
                                                    // service, reset every Dailyride key, stop location
                                                    // updates and unbind, stop the widget, clear
                                                    // notifications, then open MainActivity.
                                                    Intent intent = new Intent(DailyRides.this, LocationMonitoringService.class);
                                                    stopService(intent);
                                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                                    editor.putInt("act", 0);
                                                    editor.putInt("loc", 0);
                                                    editor.putInt("tripid", 0);
                                                    editor.putInt("tripstat", 0);
                                                    editor.putInt("waiting", 0);
                                                    editor.apply();
                                                    handler.removeCallbacks(runnable);
                                                    stopLocationUpdates();
                                                    try {
                                                        stopService(new Intent(DailyRides.this, FloatWidgetService.class));
                                                    }catch (Exception e1){
                                                        e1.printStackTrace();
                                                    }
                                                    notificationManager.cancelAll();
                                                    Intent i = new Intent(DailyRides.this, MainActivity.class);
                                                    
                                                    // NEW_TASK with CLEAR_TASK replaces the whole task
                                                    // with MainActivity, so back cannot return here.
                                                    // finish closes this instance too.
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {
                                                Toast.makeText(DailyRides.this, "Failed please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        loaddialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ApiCall> call, Throwable t) {
                                        Toast.makeText(DailyRides.this, "Failed to End day, please try again", Toast.LENGTH_LONG).show();
                                        loaddialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alertD = dialogBuilder.create();
                alertD.show();
            }
        });

        // Break sends startDay with 2. Success stores act 2 and swaps the break button for
        // restart. onCreate reads act to show the same buttons after a restart.
        break_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                        R.style.MyDialogTheme);
                dialogBuilder.setMessage("Do you want to Take a Break?").setTitle("Break");

                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!isNetworkAvailable()) {
                            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
                        } else {
                            loaddialog.show();
                            try {
                                apiService.startDay(mainuid, 2, mainlat, mainlon, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                                    @Override
                                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                        try {
                                            if (response.isSuccessful()) {
                                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                                    editor.putInt("act", 2);
                                                    editor.putInt("tripid", 0);
                                                    editor.putInt("tripstat", 0);
                                                    editor.putInt("waiting", 0);
                                                    editor.apply();
                                                    break_btn.setVisibility(View.GONE);
                                                    restart_btn.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        loaddialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ApiCall> call, Throwable t) {
                                        Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                        loaddialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alertD = dialogBuilder.create();
                alertD.show();
            }
        });

        // Restart sends startDay with 1. Success stores act 1 and shows the break button again.
        // Both day calls also clear the stored trip id, status and waiting flag.
        restart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                        R.style.MyDialogTheme);
                dialogBuilder.setMessage("Do you want to Restart?").setTitle("Restart");

                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!isNetworkAvailable()) {
                            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
                        } else {
                            loaddialog.show();
                            try {
                                apiService.startDay(mainuid, 1, mainlat, mainlon, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                                    @Override
                                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                                        try {
                                            if (response.isSuccessful()) {
                                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                                    editor.putInt("act", 1);
                                                    editor.putInt("tripid", 0);
                                                    editor.putInt("tripstat", 0);
                                                    editor.putInt("waiting", 0);
                                                    editor.apply();
                                                    break_btn.setVisibility(View.VISIBLE);
                                                    restart_btn.setVisibility(View.GONE);
                                                }
                                            } else {
                                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        loaddialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ApiCall> call, Throwable t) {
                                        Toast.makeText(DailyRides.this, "Failed to restart, please try again", Toast.LENGTH_LONG).show();
                                        loaddialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alertD = dialogBuilder.create();
                alertD.show();
            }
        });

        // startStep1 checks Play services and location permission. startStep3 starts and binds the
        // location service. If permission is still being asked for, the grant path in
        // onRequestPermissionsResult calls startStep3 again.
        startStep1();
        startStep3();
        // Drawing over other apps is needed by the floating widget. The settings screen opened
        // here returns to onActivityResult with APP_PERMISSION_REQUEST, which starts the widget on
        // RESULT_OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //Android 6.0 and up
            if (!Settings.canDrawOverlays(this)) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, APP_PERMISSION_REQUEST);
            }
        }
        // Preloads the cancel reasons so showReasons can open without waiting.
        getReasons();
        SharedPreferences ratingspref = getSharedPreferences("ratings",0);
        int rating_check = ratingspref.getInt("rating",0);
        // A pending rating (rating 1) brings back the fare summary from the stored strings without
        // calling the server. Otherwise the trip is fetched, or the no-internet view shows when
        // offline.
        if(rating_check == 1){
            tripSummery.setVisibility(View.VISIBLE);
            notriplay.setVisibility(View.GONE);
            nointernet.setVisibility(View.GONE);
            refreshview.setVisibility(View.GONE);
            rideloader.setVisibility(View.GONE);
            progresslay.setVisibility(View.GONE);
            String tot_fare = ratingspref.getString("tot_fare","0");
            String ttime = ratingspref.getString("trip_time","0");
            String tdistance = ratingspref.getString("trip_distance","0");
            ratingBar.setRating(0);
            totalfare.setText(tot_fare);
            triptime.setText(ttime);
            tripdistance.setText(tdistance);
        }else{
            if (!isNetworkAvailable()) {
                rideloader.setVisibility(View.GONE);
                nointernet.setVisibility(View.VISIBLE);
            } else {
                tripSummery.setVisibility(View.GONE);
                notriplay.setVisibility(View.GONE);
                nointernet.setVisibility(View.GONE);
                refreshview.setVisibility(View.GONE);
                rideloader.setVisibility(View.VISIBLE);
                progresslay.setVisibility(View.GONE);
                getCurrentTrips();
            }
        }
        
    }

    /**
     * Tells the server the driver reached a type 1 trip's location, while tripstat is still 0. On
     * success it refetches, and the next reply carries a non-zero reached flag, which switches the
     * screen to the drop stage.
     */
    public void reachedLocation() {
            if (!isNetworkAvailable()) {
                Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
            } else {
                loaddialog.show();
                try {
                    apiService.reachedLocationApi(mainuid, tripId, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                        @Override
                        public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                            try {
                                if (response.isSuccessful()) {
                                    if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                        Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                    } else {
                                        getCurrentTrips();
                                    }
                                } else {
                                    Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            loaddialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiCall> call, Throwable t) {
                            Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            loaddialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    loaddialog.dismiss();
                }
            }
    }

    /**
     * Shows the cancel reasons loaded by getReasons, with index 0 preselected. Until some have
     * loaded it asks for them again and the driver tries once more.
     */
    public void showReasons() {
        // Without loaded reasons the dialog cannot be built, so this asks for them again and the
        // driver must tap once more.
        if (dr_reasons == null || dr_reasons.length == 0) {
            Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
            getReasons();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setTitle("Select a Reason");
        // setSingleChoiceItems reports only taps, so index 0 is stored up front. Pressing OK
        // without a tap then cancels with the preselected reason.
        sel_reason = dr_reasons[0];
        sel_reason_id = dr_reason_id[0];
        builder.setSingleChoiceItems(dr_reasons, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sel_reason = dr_reasons[item];
                        sel_reason_id = dr_reason_id[item];
                    }
                });

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cancelTrip();

                    }
                });

        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a one-line text prompt. OK echoes the text in a toast, stores it in report_text and
     * calls reportAndCancel. Cancel closes the dialog and sends nothing.
     */
    public void showReportPrompt() {
        // Set up the input
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setTitle("Report");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(DailyRides.this,""+input.getText().toString(),Toast.LENGTH_SHORT).show();
                        report_text = input.getText().toString();
                        reportAndCancel();

                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Fetches the driver's current trip and rebuilds the screen from it. A trip status of 0 means
     * no trip. Otherwise trip_type picks one of three layouts, and the fields and Dailyride keys
     * other actions read are refreshed. Only the first entry of the trip list is used. An empty
     * list, or a pickup time that does not parse, throws into the catch at the end of onResponse
     * and skips the rest of that branch.
     */
    public void getCurrentTrips() {
        //initialize the dialog
        loaddialog.show();
        try {
            apiService.currenttrip(mainuid, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                @Override
                public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                    try {
                        if (response.isSuccessful()) {
                            // Each reply starts from a neutral banner: hidden, default colour,
                            // "Corporate" label, pause and resume hidden. The branches below then
                            // show what applies.
                            corporate_layout.setVisibility(View.GONE);
                            corporate_layout.setBackgroundColor(Color.parseColor("#143D55"));
                            corporate_text.setText("Corporate");
                            resume_trip.setVisibility(View.GONE);
                            pause_trip.setVisibility(View.GONE);
                            // A status of 0 skips everything below and shows the no-trip view,
                            // clearing the stored trip.
                            if (response.body().getResponse().getTripStatus() != 0) {
                                //trip check
                                trip_type = response.body().getResponse().getTripType();
                                // Every swipe, OTP and employee control is hidden first, so each
                                // branch only turns on what its stage needs.
                                updown_btn.setVisibility(View.GONE);
                                otplayout.setVisibility(View.GONE);
                                swipebtn_view.setVisibility(View.GONE);
                                startSwipe.setVisibility(View.GONE);
                                endSwipe.setVisibility(View.GONE);
                                number_of_employee.setVisibility(View.GONE);
                                dr_report.setVisibility(View.VISIBLE);
                                employee_recyclerview.setVisibility(View.GONE);
                                if (response.body().getResponse().getTripType() == 0) {
                                    // Type 0, status 1: the trip is assigned but not started. The
                                    // pickup view, reached and navigation buttons and call icon
                                    // show. tripstat and waiting are reset to 0.
                                    if (response.body().getResponse().getTripStatus() == 1) {
                                        notriplay.setVisibility(View.GONE);
                                        nointernet.setVisibility(View.GONE);
                                        tripSummery.setVisibility(View.GONE);
                                        refreshview.setVisibility(View.GONE);
                                        rideloader.setVisibility(View.GONE);
                                        corp_tripSummery.setVisibility(View.GONE);
                                        progresslay.setVisibility(View.VISIBLE);

                                        // Only trips.get(0) is read. An empty list throws
                                        // IndexOutOfBoundsException into the outer catch.
                                        List<Trip> trips = response.body().getResponse().getTrips();
                                        pickLoc.setText(trips.get(0).getPickupLocation());
                                        dropLoc.setText(trips.get(0).getDropLocation());
                                        custName.setText(trips.get(0).getCustomer().getFirstname());
                                        customer_id = trips.get(0).getCustomer().getId();
                                        navPickup = trips.get(0).getPickupLocation();
                                        navDrop = trips.get(0).getDropLocation();
                                        custMobile = trips.get(0).getCustomer().getMobile();
                                        tripId = trips.get(0).getId();
                                        pickupView.setVisibility(View.VISIBLE);
                                        startSwipe.setVisibility(View.VISIBLE);
                                        dropView.setVisibility(View.GONE);
                                        endSwipe.setVisibility(View.GONE);
                                        callcustomer.setVisibility(View.VISIBLE);
                                        btnslayout.setVisibility(View.VISIBLE);
                                        otplayout.setVisibility(View.GONE);
                                        updown_btn.setVisibility(View.GONE);
                                        SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                        editor.putInt("tripid", tripId);
                                        editor.putInt("tripstat",0);
                                        editor.putInt("waiting",0);
                                        editor.apply();
                                        String pickup_time = trips.get(0).getPickupTime();
                                        // Reduces the pickup time to hours and minutes: text
                                        // before the first run of slashes, then after the T, then
                                        // the first two colon fields. For example "aT09:45:30/b"
                                        // becomes "09:45". Text without a T or a colon throws into
                                        // the outer catch.
                                        String[] separated = pickup_time.split("/+");
                                        String pickullstr = separated[0];
                                        String[] timearray = pickullstr.split("T");
                                        String ttime = timearray[1];
                                        String[] ttiming = ttime.split(":");
                                        String ftime = ttiming[0] + ":" + ttiming[1];
                                        pickTime.setText(ftime);
                                    }else if(response.body().getResponse().getTripStatus() == 2){
                                        notriplay.setVisibility(View.GONE);
                                        nointernet.setVisibility(View.GONE);
                                        tripSummery.setVisibility(View.GONE);
                                        refreshview.setVisibility(View.GONE);
                                        rideloader.setVisibility(View.GONE);
                                        corp_tripSummery.setVisibility(View.GONE);
                                        progresslay.setVisibility(View.VISIBLE);

                                        List<Trip> trips = response.body().getResponse().getTrips();
                                        pickLoc.setText(trips.get(0).getPickupLocation());
                                        dropLoc.setText(trips.get(0).getDropLocation());
                                        // The raw pickup time set here is replaced by the hours
                                        // and minutes form a few lines down.
                                        pickTime.setText(trips.get(0).getPickupTime());
                                        custName.setText(trips.get(0).getCustomer().getFirstname());
                                        navPickup = trips.get(0).getPickupLocation();
                                        navDrop = trips.get(0).getDropLocation();
                                        custMobile = trips.get(0).getCustomer().getMobile();
                                        tripId = trips.get(0).getId();
                                        customer_id = trips.get(0).getCustomer().getId();
                                        pickupView.setVisibility(View.GONE);
                                        startSwipe.setVisibility(View.GONE);
                                        dropView.setVisibility(View.VISIBLE);
                                        otplayout.setVisibility(View.GONE);
                                        upimg.setVisibility(View.VISIBLE);
                                        downimg.setVisibility(View.GONE);
                                        endSwipe.setVisibility(View.VISIBLE);
                                        SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                        updown_btn.setVisibility(View.VISIBLE);
                                        callcustomer.setVisibility(View.GONE);
                                        swipebtn_view.setVisibility(View.VISIBLE);
                                        btnslayout.setVisibility(View.GONE);
                                        editor.putInt("tripid", tripId);
                                        editor.putInt("tripstat",1);
                                        editor.apply();
                                        String pickup_time = trips.get(0).getPickupTime();
                                        String[] separated = pickup_time.split("/+");
                                        String pickullstr = separated[0];
                                        String[] timearray = pickullstr.split("T");
                                        String ttime = timearray[1];
                                        String[] ttiming = ttime.split(":");
                                        String ftime = ttiming[0] + ":" + ttiming[1];
                                        pickTime.setText(ftime);

                                        // waiting is not reset on this path, so a pause stored
                                        // earlier brings back the waiting banner and the resume
                                        // control after any refresh.
                                        SharedPreferences tripwaitingpref = getSharedPreferences("Dailyride", 0);
                                        int tripwaiting = tripwaitingpref.getInt("waiting", 0);
                                        if (tripwaiting == 1) {
                                            corporate_layout.setVisibility(View.VISIBLE);
                                            corporate_layout.setBackgroundColor(Color.parseColor("#ff6700"));
                                            corporate_text.setText("On waiting");
                                            resume_trip.setVisibility(View.VISIBLE);
                                            pause_trip.setVisibility(View.GONE);
                                        } else {
                                            corporate_layout.setVisibility(View.GONE);
                                            resume_trip.setVisibility(View.GONE);
                                            pause_trip.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        nointernet.setVisibility(View.GONE);
                                        tripSummery.setVisibility(View.GONE);
                                        refreshview.setVisibility(View.GONE);
                                        rideloader.setVisibility(View.GONE);
                                        progresslay.setVisibility(View.GONE);
                                        corp_tripSummery.setVisibility(View.GONE);
                                        notriplay.setVisibility(View.VISIBLE);
                                        SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                        editor.putInt("tripid", 0);
                                        editor.putInt("tripstat",0);
                                        editor.putInt("waiting",0);
                                        editor.apply();
                                    }
                                } else if (response.body().getResponse().getTripType() == 1) {//corporate return trip drop trip
                                    corporate_layout.setVisibility(View.VISIBLE);
                                    List<Trip> rendtrips = response.body().getResponse().getTrips();
                                    try{
                                        // A null employee list throws NullPointerException. The
                                        // local catch absorbs it so the rest of the trip still
                                        // draws.
                                        if (rendtrips.get(0).getEmpList().size() != 0) {
                                            employeeList = rendtrips.get(0).getEmpList();
                                            employee_recyclerview.setAdapter(new Employee_adapter(employeeList, R.layout.employee_list, getApplicationContext()));
                                            employee_recyclerview.setVisibility(View.GONE);
                                        } else {
                                            employee_recyclerview.setVisibility(View.GONE);
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    if (rendtrips.get(0).getCompleted() == 0) {
                                        notriplay.setVisibility(View.GONE);
                                        nointernet.setVisibility(View.GONE);
                                        tripSummery.setVisibility(View.GONE);
                                        refreshview.setVisibility(View.GONE);
                                        rideloader.setVisibility(View.GONE);
                                        corp_tripSummery.setVisibility(View.GONE);
                                        progresslay.setVisibility(View.VISIBLE);
                                        pickTime.setText("");
                                        custName.setText(rendtrips.get(0).getCustomer().getFirstname());
                                        // If reading the id from the customer object throws, the
                                        // flat customer id field of the trip is used.
                                        try {
                                            customer_id = rendtrips.get(0).getCustomer().getId();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            customer_id = rendtrips.get(0).getCustomerId();
                                        }
                                        custMobile = rendtrips.get(0).getCustomer().getMobile();
                                        tripId = rendtrips.get(0).getId();
                                        reached = rendtrips.get(0).getReached();
                                        number_of_employee.setVisibility(View.VISIBLE);
                                        number_of_employee.setText("Total Employees: " + rendtrips.get(0).getTotalEmployee());
                                        SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                        editor.putInt("tripid",tripId);
                                        // Not yet reached: the pickup location is shown and
                                        // navigation points there. tripstat 0 makes the next
                                        // reached tap call reachedLocation.
                                        if (reached == 0) {
                                            pickLoc.setText(rendtrips.get(0).getPickupLocation());
                                            navPickup = rendtrips.get(0).getPickupLocation();
                                            pickupHeader.setText("Pickup Location");
                                            editor.putInt("tripstat",0);
                                            editor.putInt("waiting",0);
                                            reached_btn.setEnabled(true);
                                            updown_btn.setVisibility(View.GONE);
                                        } else {
                                            // Reached: the location view and navPickup switch to
                                            // the drop location. With trip status 1 the reached
                                            // button is disabled and the start swipe shows in the
                                            // expanded panel. With any other status, tripstat 1
                                            // makes the reached tap open OTP entry, and the stored
                                            // waiting flag restores the pause banner.
                                            pickLoc.setText(rendtrips.get(0).getDropLocation());
                                            navPickup = rendtrips.get(0).getDropLocation();
                                            pickupHeader.setText("Drop Location");
                                            if (response.body().getResponse().getTripStatus() == 1) {
                                                reached_btn.setEnabled(false);
                                                updown_btn.setVisibility(View.VISIBLE);
                                                startSwipe.setVisibility(View.VISIBLE);
                                                upimg.setVisibility(View.VISIBLE);
                                                downimg.setVisibility(View.GONE);
                                                swipebtn_view.setVisibility(View.VISIBLE);
                                                editor.putInt("tripstat",0);
                                                editor.putInt("waiting",0);
                                            } else {
                                                reached_btn.setEnabled(true);
                                                updown_btn.setVisibility(View.GONE);
                                                editor.putInt("tripstat",1);
                                                SharedPreferences tripwaitingpref = getSharedPreferences("Dailyride", 0);
                                                int tripwaiting = tripwaitingpref.getInt("waiting", 0);
                                                if(tripwaiting == 1){
                                                    corporate_layout.setBackgroundColor(Color.parseColor("#ff6700"));
                                                    corporate_text.setText("On waiting");
                                                    resume_trip.setVisibility(View.VISIBLE);
                                                    pause_trip.setVisibility(View.GONE);
                                                }else {
                                                    corporate_layout.setBackgroundColor(Color.parseColor("#143D55"));
                                                    corporate_text.setText("Corporate");
                                                    resume_trip.setVisibility(View.GONE);
                                                    pause_trip.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        // These run after both reached branches, so startSwipe
                                        // ends up VISIBLE and endSwipe GONE in every type 1 case.
                                        pickupView.setVisibility(View.VISIBLE);
                                        startSwipe.setVisibility(View.VISIBLE);
                                        dropView.setVisibility(View.GONE);
                                        endSwipe.setVisibility(View.GONE);
                                        btnslayout.setVisibility(View.VISIBLE);
                                        otplayout.setVisibility(View.GONE);
                                        // One apply saves tripid together with whichever tripstat
                                        // and waiting values the branches above put.
                                        editor.apply();
                                    } else {
                                        endTrip();
                                    }
                                } else if (response.body().getResponse().getTripType() == 2) {//pickup trip
                                    corporate_layout.setVisibility(View.VISIBLE);
                                    List<Trip> rendtrips = response.body().getResponse().getTrips();
                                    notriplay.setVisibility(View.GONE);
                                    nointernet.setVisibility(View.GONE);
                                    tripSummery.setVisibility(View.GONE);
                                    refreshview.setVisibility(View.GONE);
                                    rideloader.setVisibility(View.GONE);
                                    corp_tripSummery.setVisibility(View.GONE);
                                    progresslay.setVisibility(View.VISIBLE);
                                    // The status id is kept in pickup_stat for the OTP call and
                                    // also sets tripstat below. Status id 2 gives tripstat 1 and
                                    // restores the pause banner.
                                    pickup_stat = rendtrips.get(0).getStatusId();
                                    pickTime.setText("");
                                    custName.setText(rendtrips.get(0).getCustomer().getFirstname());
                                    try {
                                        customer_id = rendtrips.get(0).getCustomer().getId();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        customer_id = rendtrips.get(0).getCustomerId();
                                    }
                                    try{
                                        if (rendtrips.get(0).getEmpList().size() != 0) {
                                            employeeList = rendtrips.get(0).getEmpList();
                                            employee_recyclerview.setAdapter(new Employee_adapter(employeeList, R.layout.employee_list, getApplicationContext()));
                                            employee_recyclerview.setVisibility(View.GONE);
                                        } else {
                                            employee_recyclerview.setVisibility(View.GONE);
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    custMobile = rendtrips.get(0).getCustomer().getMobile();
                                    tripId = rendtrips.get(0).getId();
                                    // reached copies completed here, which the reached button
                                    // reads to choose between OTP entry and the end swipe.
                                    reached = rendtrips.get(0).getCompleted();
                                    number_of_employee.setVisibility(View.VISIBLE);
                                    number_of_employee.setText("Total Employees: " + rendtrips.get(0).getTotalEmployee());
                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                    editor.putInt("tripid",tripId);
                                    if(rendtrips.get(0).getStatusId() == 2){
                                     editor.putInt("tripstat",1);
                                        SharedPreferences tripwaitingpref = getSharedPreferences("Dailyride", 0);
                                        int tripwaiting = tripwaitingpref.getInt("waiting", 0);
                                        if(tripwaiting == 1){
                                            corporate_layout.setBackgroundColor(Color.parseColor("#ff6700"));
                                            corporate_text.setText("On waiting");
                                            resume_trip.setVisibility(View.VISIBLE);
                                            pause_trip.setVisibility(View.GONE);
                                        }else {
                                            corporate_layout.setBackgroundColor(Color.parseColor("#143D55"));
                                            corporate_text.setText("Corporate");
                                            resume_trip.setVisibility(View.GONE);
                                            pause_trip.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                     editor.putInt("tripstat",0);
                                     editor.putInt("waiting",0);
                                 }
                                    // Unlike type 1, the reached button is enabled and the swipe
                                    // panel toggle hidden for every type 2 state.
                                    reached_btn.setEnabled(true);
                                    updown_btn.setVisibility(View.GONE);
                                    if (rendtrips.get(0).getCompleted() == 0) {
                                        pickLoc.setText(rendtrips.get(0).getPickupLocation());
                                        navPickup = rendtrips.get(0).getPickupLocation();
                                        pickupHeader.setText("Pickup Location");
                                        startSwipe.setVisibility(View.VISIBLE);
                                        endSwipe.setVisibility(View.GONE);
                                    } else {
                                        pickLoc.setText(rendtrips.get(0).getDropLocation());
                                        navPickup = rendtrips.get(0).getDropLocation();
                                        pickupHeader.setText("Drop Location");
                                        startSwipe.setVisibility(View.GONE);
                                        endSwipe.setVisibility(View.VISIBLE);
                                    }
                                    pickupView.setVisibility(View.VISIBLE);
                                    dropView.setVisibility(View.GONE);
                                    btnslayout.setVisibility(View.VISIBLE);
                                    otplayout.setVisibility(View.GONE);
                                    editor.apply();
                                } else {
                                    // An unknown trip type shows the no-trip view and clears the
                                    // stored trip.
                                    nointernet.setVisibility(View.GONE);
                                    tripSummery.setVisibility(View.GONE);
                                    refreshview.setVisibility(View.GONE);
                                    rideloader.setVisibility(View.GONE);
                                    progresslay.setVisibility(View.GONE);
                                    notriplay.setVisibility(View.VISIBLE);
                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                    editor.putInt("tripid", 0);
                                    editor.putInt("tripstat",0);
                                    editor.putInt("waiting",0);
                                    editor.apply();
                                }
                            } else {
                                nointernet.setVisibility(View.GONE);
                                tripSummery.setVisibility(View.GONE);
                                refreshview.setVisibility(View.GONE);
                                rideloader.setVisibility(View.GONE);
                                progresslay.setVisibility(View.GONE);
                                notriplay.setVisibility(View.VISIBLE);
                                SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                editor.putInt("tripid", 0);
                                editor.putInt("tripstat",0);
                                editor.putInt("waiting",0);
                                editor.apply();
                            }
                        } else {
                            // An HTTP error only shows a toast. Views and stored trip keys stay as
                            // they were.
                            Toast.makeText(DailyRides.this, "Failed to get details, please refresh.", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        // Catches any exception raised while applying the reply, such as an empty
                        // trip list. The dismiss below still runs.
                        e.printStackTrace();
                    }
                    loaddialog.dismiss();
                }

                @Override
                public void onFailure(Call<ApiCall> call, Throwable t) {
                    Toast toast = Toast.makeText(DailyRides.this, "Failed to get trip details, please try again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                    editor.putInt("tripid", 0);
                    editor.putInt("tripstat",0);
                    editor.apply();
                    rideloader.setVisibility(View.GONE);
                    refreshview.setVisibility(View.VISIBLE);
                    nointernet.setVisibility(View.GONE);
                    tripSummery.setVisibility(View.GONE);
                    progresslay.setVisibility(View.GONE);
                    notriplay.setVisibility(View.GONE);
                    loaddialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            loaddialog.dismiss();
        }


    }

    /**
     * Pauses (stat 1) or resumes (stat 0) the current trip on the server. The stored waiting flag
     * and the banner change only after the server accepts, so a failed call leaves the pause state
     * as it was. getCurrentTrips reads the same flag to redraw the banner after a refresh.
     */
    public void tripWaiting(int stat) {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            loaddialog.show();
            try {
                apiService.tripWaiting(mainuid,maintoken,uuid,tripId,stat).enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                        SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                        if(stat == 1){
                                                editor.putInt("waiting",1);
                                                editor.apply();
                                                corporate_layout.setBackgroundColor(Color.parseColor("#ff6700"));
                                                corporate_text.setText("On waiting");
                                                resume_trip.setVisibility(View.VISIBLE);
                                                pause_trip.setVisibility(View.GONE);
                                        }else{
                                            editor.putInt("waiting",0);
                                            editor.apply();
                                            corporate_layout.setBackgroundColor(Color.parseColor("#143D55"));
                                            corporate_text.setText("Corporate");
                                            resume_trip.setVisibility(View.GONE);
                                            pause_trip.setVisibility(View.VISIBLE);
                                        }

                                }
                            } else {
                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
                loaddialog.dismiss();
            }
        }
    }

    /**
     * Starts the trip at the current coordinates. On success it hides the swipe panel, stores
     * tripstat 1 so the report menu applies, and refetches to show the next stage.
     */
    public void startTrip() {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            loaddialog.show();
            try {
                apiService.startTrip(mainuid, tripId, mainlat, mainlon, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                    swipebtn_view.setVisibility(View.GONE);
                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                    editor.putInt("tripstat",1);
                                    editor.apply();
                                    getCurrentTrips();
                                }
                            } else {
                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                loaddialog.dismiss();
            }
        }
    }

    /**
     * Ends the trip at the current coordinates. On success it clears the stored trip and the OTP
     * flag, then shows a summary for trip_type. Corporate trips get a time and distance card. Type
     * 0 gets the fare card with a rating bar, and its data is saved so the card returns after a
     * restart. Any other type just refetches.
     */
    public void endTrip() {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            loaddialog.show();
            try {
                apiService.endTrip(mainuid, tripId, mainlat, mainlon, maintoken, uuid).enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                    editor.putInt("tripid", 0);
                                    editor.putInt("tripstat", 0);
                                    editor.apply();

                                    SharedPreferences.Editor editor1 = getSharedPreferences("otpagree", 0).edit();
                                    editor1.putInt("agree", 0);
                                    editor1.apply();

                                    if (trip_type == 1 || trip_type == 2) {//corporate trip
                                        notriplay.setVisibility(View.GONE);
                                        nointernet.setVisibility(View.GONE);
                                        tripSummery.setVisibility(View.GONE);
                                        refreshview.setVisibility(View.GONE);
                                        rideloader.setVisibility(View.GONE);
                                        try {
                                            // A missing hours or distance field throws here. The
                                            // catch keeps the summary showing with whatever text
                                            // the views already held.
                                            triptime_corp.setText(response.body().getResponse().getHours());
                                            tripdistance_corp.setText(response.body().getResponse().getKilometer() + " km");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        corp_tripSummery.setVisibility(View.VISIBLE);
                                        progresslay.setVisibility(View.GONE);
                                    } else if (trip_type == 0) {
                                        try {
                                            // The fare shows as the server's currency text and
                                            // amount joined by one space, and the distance gets "
                                            // km" added.
                                            totalfare.setText(response.body().getResponse().getCurrency() + " " + response.body().getResponse().getTotalAmount());
                                            triptime.setText(response.body().getResponse().getHours());
                                            tripdistance.setText(response.body().getResponse().getKilometer() + " km");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        tripSummery.setVisibility(View.VISIBLE);
                                        progresslay.setVisibility(View.GONE);

                                        ratingBar.setRating(0);

                                        // rating 1 tells onCreate and onResume to bring this
                                        // summary back instead of fetching. The stored trip and
                                        // customer ids are what the rating submit sends.
                                        SharedPreferences.Editor editor2 = getSharedPreferences("ratings", 0).edit();
                                        editor2.putInt("rating", 1);
                                        editor2.putInt("cust_id", customer_id);
                                        editor2.putString("tot_fare", response.body().getResponse().getCurrency() + " " + response.body().getResponse().getTotalAmount());
                                        editor2.putString("trip_time", response.body().getResponse().getHours());
                                        editor2.putString("trip_distance", response.body().getResponse().getKilometer() + " km");
                                        editor2.putInt("tripid", tripId);
                                        editor2.apply();
                                    } else {
                                        getCurrentTrips();
                                    }
                                }
                            } else {
                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                loaddialog.dismiss();
            }
        }
    }

    /**
     * Cancels the trip with the reason chosen in showReasons. On success it clears the stored trip
     * id and status and refetches, which normally shows the next trip or the no-trip view.
     */
    private void cancelTrip() {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            loaddialog.show();
            try {
                apiService.cancelTrip(mainuid, maintoken, tripId, sel_reason_id, sel_reason, uuid).enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                    editor.putInt("tripid", 0);
                                    editor.putInt("tripstat", 0);
                                    editor.apply();
                                    getCurrentTrips();
                                }
                            } else {
                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                loaddialog.dismiss();
            }
        }
    }

    /**
     * Sends the driver's report text with the current coordinates. A successful reply is handled
     * like endTrip: stored trip and OTP flag cleared, then a corporate or fare summary by
     * trip_type. The corporate card here does not set its time or distance views.
     */
    private void reportAndCancel() {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            loaddialog.show();
            try {
                apiService.rportAndCancelTrip(mainuid, tripId,mainlat,mainlon, maintoken,report_text,uuid).enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                                    editor.putInt("tripid", 0);
                                    editor.putInt("tripstat", 0);
                                    editor.apply();

                                    SharedPreferences.Editor editor1 = getSharedPreferences("otpagree", 0).edit();
                                    editor1.putInt("agree", 0);
                                    editor1.apply();

                                    if (trip_type == 1 || trip_type == 2) {//corporate trip
                                        notriplay.setVisibility(View.GONE);
                                        nointernet.setVisibility(View.GONE);
                                        tripSummery.setVisibility(View.GONE);
                                        refreshview.setVisibility(View.GONE);
                                        rideloader.setVisibility(View.GONE);
                                        corp_tripSummery.setVisibility(View.VISIBLE);
                                        progresslay.setVisibility(View.GONE);
                                    } else if (trip_type == 0) {
                                        // Unlike endTrip, these reads are not wrapped in their own
                                        // try. A failure here skips the rest of the success path.
                                        totalfare.setText(response.body().getResponse().getCurrency() + " " + response.body().getResponse().getTotalAmount());
                                        triptime.setText(response.body().getResponse().getHours());
                                        tripdistance.setText(response.body().getResponse().getKilometer() + " km");
                                        tripSummery.setVisibility(View.VISIBLE);
                                        progresslay.setVisibility(View.GONE);

                                        ratingBar.setRating(0);

                                        SharedPreferences.Editor editor2 = getSharedPreferences("ratings", 0).edit();
                                        editor2.putInt("rating", 1);
                                        editor2.putInt("cust_id", customer_id);
                                        editor2.putString("tot_fare", response.body().getResponse().getCurrency() + " " + response.body().getResponse().getTotalAmount());
                                        editor2.putString("trip_time", response.body().getResponse().getHours());
                                        editor2.putString("trip_distance", response.body().getResponse().getKilometer() + " km");
                                        editor2.putInt("tripid", tripId);
                                        editor2.apply();
                                    } else {
                                        getCurrentTrips();
                                    }
                                }
                            } else {
                                Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(DailyRides.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                loaddialog.dismiss();
            }
        }
    }

    /**
     * Loads the cancel reasons without the progress dialog. A success replaces both arrays with
     * new ones of the reply's size. An HTTP error or failure leaves the previous arrays in place,
     * and failures are silent.
     */
    private void getReasons() {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            try {
                apiService.getReasonsList().enqueue(new Callback<Reason>() {
                    @Override
                    public void onResponse(Call<Reason> call, Response<Reason> response) {
                        try {
                            if (response.isSuccessful()) {
                                int resarray_length = response.body().getResponse().size();
                                dr_reasons = new String[resarray_length];
                                dr_reason_id = new int[resarray_length];
                                // Copies each reason's name and id into the same index, which
                                // keeps the two arrays aligned for showReasons.
                                for (int rm = 0; rm < resarray_length; rm++) {
                                    String rz_name = response.body().getResponse().get(rm).getName();
                                    int rz_id = response.body().getResponse().get(rm).getId();
                                    dr_reasons[rm] = rz_name;
                                    dr_reason_id[rm] = rz_id;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Reason> call, Throwable t) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when there is an active network and it reports connected. Every request here
     * checks it first and shows a toast instead of sending when it is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rides, menu);
        return true;
    }

    /**
     * The item ids are tested one after another, and each opens its screen. Refresh also needs a
     * network. The base method still runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.action_profile) {
            intent = new Intent(DailyRides.this, Profile.class);
            startActivity(intent);
        }
        if (id == R.id.action_history) {
            intent = new Intent(DailyRides.this, History.class);
            startActivity(intent);
        }
        if (id == R.id.action_support) {
            intent = new Intent(DailyRides.this, Helpline.class);
            startActivity(intent);
        }
        if (id == R.id.action_refresh) {
            if (!isNetworkAvailable()) {
                Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
            } else {
                getCurrentTrips();
            }
        }
        if (id == R.id.action_earnings) {
            intent = new Intent(DailyRides.this, Earnings.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for the current app version and compares it with app_version as floats. If
     * they differ in either direction, it shows a dialog the driver cannot dismiss, whose only
     * button opens the store page for this package.
     */
    public void checkForUpdate(String app_version) {
        if (!isNetworkAvailable()) {
            Toast.makeText(DailyRides.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            try {
                apiService.checkForUpdate(mainuid,maintoken, uuid).enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().getStatus() != "1" && Integer.parseInt(response.body().getResponse().getStatus()) != 1) {
                                    Toast.makeText(DailyRides.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    float current_version = Float.parseFloat(app_version);
                                    float updated_version = Float.parseFloat(response.body().getResponse().getVersion());
                                    // Float compare example: "1.12" against "1.13" shows the
                                    // dialog, while "1.12" against "1.120" parses to the same
                                    // float and shows nothing. A server version that does not
                                    // parse throws into the NumberFormatException catch.
                                    if (current_version != updated_version) {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DailyRides.this,
                                                R.style.MyDialogTheme);
                                        dialogBuilder.setMessage("New update is available.\nUpdate your existing app to newer version.").setTitle("Update");

                                        dialogBuilder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                final String appPackageName = getPackageName();
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }
                                        });

                                        AlertDialog alertD = dialogBuilder.create();
                                        alertD.setCancelable(false);
                                        alertD.show();
                                    }
                                    loaddialog.dismiss();
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(DailyRides.this, "Failed to check for update, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUI() {
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                intent.getStringExtra(LocationMonitoringService.EXTRA_LATITUDE);
                intent.getStringExtra(LocationMonitoringService.EXTRA_LONGITUDE);
            }
        }, new IntentFilter(LocationMonitoringService.ACTION_LOCATION_BROADCAST));
    }

    /**
     * Runs after onCreate and after every return to this screen. It registers push receivers,
     * stops the floating widget, checks location permission again, then either brings back a
     * pending summary or refetches the trip. On first launch onCreate and this method each start a
     * fetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // The widget is started when the driver leaves for navigation. It is stopped here because
        // the driver is back on this screen.
        try {
            stopService(new Intent(DailyRides.this, FloatWidgetService.class));
        }catch (Exception e1){
            e1.printStackTrace();
        }

        startStep1();
        SharedPreferences ratingspref = getSharedPreferences("ratings",0);
        int rating_check = ratingspref.getInt("rating",0);
        if(rating_check == 1){
            tripSummery.setVisibility(View.VISIBLE);
            notriplay.setVisibility(View.GONE);
            nointernet.setVisibility(View.GONE);
            refreshview.setVisibility(View.GONE);
            rideloader.setVisibility(View.GONE);
            progresslay.setVisibility(View.GONE);
        }else{
            if (!isNetworkAvailable()) {
                rideloader.setVisibility(View.GONE);
                nointernet.setVisibility(View.VISIBLE);
            } else {
                tripSummery.setVisibility(View.GONE);
                notriplay.setVisibility(View.GONE);
                nointernet.setVisibility(View.GONE);
                refreshview.setVisibility(View.GONE);
                rideloader.setVisibility(View.VISIBLE);
                progresslay.setVisibility(View.GONE);
                getCurrentTrips();
            }
        }
    }

    /**
     * Continues to the permission step only when Play services are usable. Otherwise it shows a
     * toast, and isGooglePlayServicesAvailable may already have shown a resolution dialog.
     */
    private void startStep1() {
        //Check whether this user has installed Google play service which is being used by Location updates.
        if (isGooglePlayServicesAvailable()) {
            //Passing null to indicate that it is executing for the first time.
            startStep2(null);
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_google_playservice_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for location permission when fine or coarse is missing. The grant answer arrives in
     * onRequestPermissionsResult. The return value is always true.
     */
    private Boolean startStep2(DialogInterface dialog) {
        if (!checkPermissions()) {
            requestPermissions();
        }
        return true;
    }

    /**
     * Starts the service before binding it, so the service keeps running after onStop unbinds.
     * Only stopService in the end-day path stops it. Skipped while mBounded is true, to avoid a
     * second binding.
     */
    private void startStep3() {
        //Start location sharing service to app server
        if(!mBounded) {
            Intent intent = new Intent(DailyRides.this, LocationMonitoringService.class);
            startService(new Intent(getBaseContext(), LocationMonitoringService.class));
            bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * On connect, takes the service instance from its LocalBinder, has it set up location, and
     * passes 5000 to its periodic upload. A disconnect clears the flag and the reference.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBounded = false;
            mLocationMonitoringService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBounded = true;
            LocationMonitoringService.LocalBinder mLocalBinder = (LocationMonitoringService.LocalBinder) service;
            mLocationMonitoringService = mLocalBinder.getServerInstance();
            mLocationMonitoringService.initializeLocation();
            mLocationMonitoringService.callWebServiceUsingIntervalTime(5000);
        }
    };



    /**
     * Empty on purpose in effect: back does nothing here, so the driver leaves only through end
     * day or the menu screens.
     */
    @Override public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        // Unregistering the receiver removes both of its filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Stops the floating widget and drops the two receivers registered in onCreate. The location
     * service keeps running unless the day was ended.
     */
    @Override
    public void onDestroy() {
        try {
            stopService(new Intent(DailyRides.this, FloatWidgetService.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

    /**
     * Returns true only for SUCCESS. For an error the user can resolve, it first shows Play
     * services' own error dialog.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }



    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Both fine and coarse location must be granted for this to return true.
        int permissionState1 = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED ;
    }

    /**
     * Requests fine and coarse location together with REQUEST_PERMISSIONS_REQUEST_CODE. If the
     * system says a rationale is due for either, the request waits until the driver taps OK on an
     * indefinite snackbar.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale1 =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        boolean shouldProvideRationale2 =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

        // Provide an additional rationale to the user if the request was denied before.
        if (shouldProvideRationale1 || shouldProvideRationale2) {

            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(DailyRides.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);

                        }
                    });
        } else {
            ActivityCompat.requestPermissions(DailyRides.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar up until its action is tapped or another snackbar
     * replaces it.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Handles two request codes. For REQUEST_PERMISSIONS_REQUEST_CODE, an empty result means the
     * prompt was interrupted and nothing happens. A grant of the first entry, fine location since
     * it is listed first, starts the service. A denial shows a snackbar leading to this app's
     * settings page. For MY_PERMISSIONS_REQUEST_LOCATION a fine-location grant also starts the
     * service.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                startStep3();
            } else {
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings page is built from the literal package name, so it
                                // must match the application id to open the right page.
                                Uri uri = Uri.fromParts("package",
                                        "com.obvilia.easygoDriver", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

            }
        }
        /*
        *Permission check for location
        * */
        switch (requestCode) {
            // Fine location is checked again before starting the service, in addition to the grant
            // result.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        startStep3();
                    }
                }
                return;
            }
        }
    }

    /**
     * Stops location tracking for the end-day path: stops the service, stores loc 0, clears the
     * handler, unbinds if bound, then calls the service's onDestroy through the reference kept
     * from binding.
     */
    public void stopLocationUpdates() {
        stopService(new Intent(DailyRides.this, LocationMonitoringService.class));
        SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
        editor.putInt("loc",0);
        editor.apply();
        handler.removeCallbacksAndMessages(null);
        if(mBounded) {
            unbindService(mConnection);
            mBounded = false;
        }
        mLocationMonitoringService.onDestroy();

    }

    /**
     * Starts the floating widget service. A failure to start is logged and the screen carries on.
     */
    private void initializeView() {
        try {
            startService(new Intent(DailyRides.this, FloatWidgetService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code for the overlay settings screen. onActivityResult matches it and starts the
     * widget.
     */
    private static final int APP_PERMISSION_REQUEST = 102;
    private static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Code for the fine plus coarse request from requestPermissions, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Passed to startResolutionForResult in the GPS check. It shares the value 1 with
     * REQUEST_READ_PHONE_STATE, but one arrives in onActivityResult and the other in
     * onRequestPermissionsResult, so they do not meet.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Only the overlay result is acted on, and only with RESULT_OK. Other results, including the
     * GPS resolution, are passed to the base class only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == APP_PERMISSION_REQUEST) {
            if(resultCode == RESULT_OK) {
                initializeView();
            }
        }
    }

    /**
     * Unbinds when the screen leaves the foreground. The started service keeps running. onResume
     * does not bind again; only startStep3, called from onCreate and the permission grants, does.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mBounded) {
            unbindService(mConnection);
            mBounded = false;
        }
    }

    /**
     * Returns whether fine location is already granted. If not, it starts the request: directly,
     * or after an explanation dialog when the system says one is due. The result arrives in
     * onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION. onCreate ignores the return
     * value.
     */
    public boolean checkLocationPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user asynchronously, then request the permission again.
                new AlertDialog.Builder(this,R.style.MyDialogTheme)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(DailyRides.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * GPS
     * **/
    private void showGPSDisabledAlertToUser(){
        // Uses a Play services client with a high-accuracy request every 5000 ms to ask whether
        // location settings suit it. setAlwaysShow asks for the resolution dialog to show even if
        // the user dismissed it before.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED leads to action: the system dialog to change the
                    // settings. Any other status code, success or settings that cannot be changed,
                    // falls straight through.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        // But could be fixed by showing the user a dialog.
                        try {
                            // Ask to turn on GPS automatically
                            status.startResolutionForResult(DailyRides.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
                // The client is disconnected once the single settings result has arrived, since it
                // is not used again.
                googleApiClient.disconnect();
            }
        });
    }
}
