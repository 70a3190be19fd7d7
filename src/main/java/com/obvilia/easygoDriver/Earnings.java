/*
 * Lets a driver see total and per-day earnings for a date range and open one day's details.
 * onCreate loads login data from preferences, tries to read the device id, builds the loading
 * dialog and both date listeners, and fetches today's earnings at once. Picking a from date only
 * records minDate. Picking a to date records maxDate and calls getEarnings with both dates; its
 * callback sets the total, stores the currency and fills the list. Tapping a day starts
 * EarningDetails with that day's createdOn as the "date" extra.
 */
package com.obvilia.easygoDriver;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.adapter.EarningsAdapter;
import com.obvilia.easygoDriver.rest.ApiCall;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;
import com.obvilia.easygoDriver.rest.DaywiseEarning;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Earnings extends AppCompatActivity {
    private LinearLayout fromSelect,toSelect;
    private TextView fromText,toText,selectedDate,totEarnings;
    private DatePickerDialog.OnDateSetListener fromdate,todate;
    private ApiInterface apiService;
    /**
     * Shared between the pickers and their listeners, so each picker reopens on the last date
     * chosen, or on today before any choice.
     */
    final Calendar fromCalendar = Calendar.getInstance();
    final Calendar toCalendar = Calendar.getInstance();
    private RecyclerView recyclerView;
    /**
     * Both hold dd-MM-yyyy text and stay null until their picker sets them; minDate also gates the
     * to picker.
     */
    private String minDate=null, maxDate=null;
    private String uuid = "";
    /**
     * Replaced only when a response has a non-empty day list; the item click listener indexes into
     * it by adapter position.
     */
    List<DaywiseEarning> daywiseEarnings;
    private AlertDialog loaddialog;
    /**
     * Static; set to the application context in every onCreate and null until an Earnings activity
     * has been created.
     */
    public static Context contextOfApplication;
    private int mainuid;
    private String maintoken;
    /**
     * Request code for the permission request; EarningDetails uses the same value.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextAppearance(this,R.style.RobotoTextViewStyle);

        //______shared preference______//
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        maintoken = sharedPreferences.getString("token", null);
        // mainuid becomes 0 and maintoken null when the preferences have no stored login; both are
        // sent as is.
        mainuid = sharedPreferences.getInt("userid",0);

        //_____request read phone permission_____//
        if (ContextCompat.checkSelfPermission(Earnings.this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // requestPermissions returns at once, so the default fetch at the end of onCreate
            // sends uuid "" on a first run.
            ActivityCompat.requestPermissions(Earnings.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);

        }else {

            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            try {
                uuid = tm.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and up keep the device id from ordinary apps: uuid stays "".
            }

        }

        contextOfApplication = getApplicationContext();

        //______Loading dialog_____//
        AlertDialog.Builder loadbuilder = new AlertDialog.Builder(Earnings.this);
        loadbuilder.setCancelable(false);
        loadbuilder.setView(R.layout.progress_dialog);
        // Can't be cancelled by the user; only the getEarnings callbacks close it.
        loaddialog = loadbuilder.create();

        // Created before the default fetch at the end of onCreate, which needs it.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        //_______start date picker_______//
        fromdate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields change; fromCalendar keeps its time of day, which the label
                // format ignores.
                fromCalendar.set(Calendar.YEAR, year);
                fromCalendar.set(Calendar.MONTH, monthOfYear);
                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Only records the from date; no request is made until a to date is chosen.
                updateFromLabel();
            }
        };
        //_______end date picker_______//
        todate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                toCalendar.set(Calendar.YEAR, year);
                toCalendar.set(Calendar.MONTH, monthOfYear);
                toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Choosing a to date is what triggers a new request.
                updateToLabel();
            }
        };


        fromSelect = (LinearLayout) findViewById(R.id.from_select);
        toSelect = (LinearLayout) findViewById(R.id.to_select);

        fromText = (TextView)findViewById(R.id.from_date);
        toText = (TextView)findViewById(R.id.to_date);
        selectedDate = (TextView)findViewById(R.id.sel_fromto_date);
        totEarnings = (TextView)findViewById(R.id.totEarnings);
        recyclerView = (RecyclerView) findViewById(R.id.earningsList_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fromSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(Earnings.this, R.style.MyDialogTheme, fromdate, fromCalendar
                        .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar cal = Calendar.getInstance();
                cal.set(2019, 5, 1);
                // The earliest selectable from date is the fixed day set just above; the latest is
                // the current moment.
                fromDatePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                fromDatePickerDialog.show();

            }
        });
        toSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to picker takes its bounds from the from date, so it won't open until
                // minDate is set.
                if(minDate == null){
                    Toast.makeText(Earnings.this, "Please select from date", Toast.LENGTH_SHORT).show();
                }else{
                    DatePickerDialog toDatePickerDialog = new DatePickerDialog(Earnings.this, R.style.MyDialogTheme, todate, toCalendar
                            .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                            toCalendar.get(Calendar.DAY_OF_MONTH));

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Calendar c = Calendar.getInstance();

                    try {
                        // Parsing the dd-MM-yyyy text gives the start of that day in the default
                        // time zone; if parsing fails, c keeps the current time.
                        c.setTime(sdf.parse(minDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The to date can't be earlier than the from date.
                    toDatePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

                    // range is limited to 30 days after the from date
                    long dt = new Date().getTime()-c.getTimeInMillis();
                    // Counts whole days from the from date's midnight to now, rounded down.
                    // Example: with a from date 40 days back, 40 > 30, so the max becomes from
                    // plus 30 days, 10 days ago. With a from date 30 calendar days back and the
                    // clock at 15:00, dt is 30 days 15 hours, toDays gives 30, not above 30, so
                    // the max is now.
                    long diffInDays=TimeUnit.MILLISECONDS.toDays(dt);
                    if(diffInDays>30){
                        c.add(Calendar.DATE, 30);
                        toDatePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                    }else{
                        toDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    }

                    toDatePickerDialog.show();
                }


            }
        });

        //______defaults to today_____//
        String todayDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date().getTime());
        selectedDate.setText("Today");
        getEarnings (todayDate,todayDate);
    }


    public static Context getContextOfApplication()
    {
        // Returns the application context, not the activity; null before any Earnings onCreate.
        return contextOfApplication;
    }
    //_______updating label______//
    private void updateFromLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        fromText.setText(sdf.format(fromCalendar.getTime()));
        // Stored in the same pattern the to picker later parses it with.
        minDate= sdf.format(fromCalendar.getTime());
    }

    private void updateToLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        toText.setText(sdf.format(toCalendar.getTime()));
        maxDate= sdf.format(toCalendar.getTime());
        // The heading switches from "Today" to the range caption.
        selectedDate.setText(R.string.earnings_selection);
        //______call api______//
        getEarnings (minDate,maxDate);
    }
    //______getting day wise earnings______//
    private void getEarnings(String minDate, String maxDate) {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        } else {
            loaddialog.show();
            try {
                Call<ApiCall> callBack = apiService.getEarnings(mainuid, maintoken,1,minDate,maxDate, uuid);
                callBack.enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {

                                // A status that parses to 1 proceeds. Any other number shows the
                                // toast and leaves the total and the list as they were. A null or
                                // non-numeric status throws NumberFormatException, caught below.
                                if (!(response.body().getResponse().getStatus() == "1") && !(Integer.parseInt(response.body().getResponse().getStatus())==1)) {
                                    Toast.makeText(Earnings.this, "Failed to get earnings details, Please try again later", Toast.LENGTH_LONG).show();
                                } else{
                                    String currency;
                                    // Falls back to "LKR" when the response has no currency.
                                    if(!(response.body().getResponse().getCurrency() == null)){
                                        currency = response.body().getResponse().getCurrency();
                                    }else {
                                        currency = "LKR";
                                    }
                                    //_____Tot earnings______//
                                    totEarnings.setText(currency+" "+response.body().getResponse().getTotalEarning());

                                    //_____currency shared preference _____//
                                    SharedPreferences sharedpreferences = getSharedPreferences("currency", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString("curr", currency);
                                    editor.apply();

                                    // An empty list hides the recycler while the total above is
                                    // still updated; daywiseEarnings then keeps the earlier list.
                                    if (response.body().getResponse().getDaywiseEarning().size()!=0) {
                                        daywiseEarnings = response.body().getResponse().getDaywiseEarning();
                                        EarningsAdapter adapter = new EarningsAdapter(daywiseEarnings, R.layout.earnings_list, getApplicationContext());
                                        recyclerView.setAdapter(adapter);
                                        // Set on each new adapter; item views must route their
                                        // clicks to this listener.
                                        adapter.setOnItemClickListener(onItemClickListener);

                                        recyclerView.setVisibility(View.VISIBLE);
                                    }else{
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                Toast.makeText(Earnings.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        // Runs after the success, HTTP-error and NumberFormatException paths
                        // alike.
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        // On a network or conversion failure the total and the list keep their
                        // previous content.
                        Toast.makeText(Earnings.this, "Failed to get earnings details, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            }catch (Exception e){
                // Catches only exceptions while building or enqueuing the call, not those thrown
                // inside the callback.
                e.printStackTrace();
            }

        }
    }
    //____Item click listener__//
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects each item view's tag to be its ViewHolder; the cast fails otherwise. The
            // adapter position indexes daywiseEarnings, which is the same list the adapter was
            // built from.
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
            int position = viewHolder.getAdapterPosition();

            DaywiseEarning earning = daywiseEarnings.get(position);

            Intent intent = new Intent(getApplicationContext(), EarningDetails.class);

            // createdOn becomes the "date" extra that EarningDetails shows in its heading and
            // sends in its request.
            intent.putExtra("date", earning.getCreatedOn());

            startActivity(intent);
        }
    };
    //______Back navigation_____//
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    //______Internet check_______//
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no default network, so offline reports false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
