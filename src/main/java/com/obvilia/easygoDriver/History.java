/*
 * Shows the driver's trips and earnings breakdown for one day, starting with today and changing
 * when a date is picked from the toolbar menu. onCreate requests phone-state permission or reads
 * the device id into uuid, loads the token and user id from the "login" preferences, binds the
 * views and builds the progress dialog, then asks for today's history. Picking a date writes it
 * into myCalendar, and updateLabel formats it and calls getTripHistory. getTripHistory sends user
 * id, date, token and uuid, and its callback switches between the trip list with its earnings
 * table and the no-trip layout.
 */
package com.obvilia.easygoDriver;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.adapter.TripAdapter;
import com.obvilia.easygoDriver.rest.ApiCall;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;
import com.obvilia.easygoDriver.rest.ReportDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class History extends AppCompatActivity {
    private String maintoken;
    private int mainuid;
    private TextView vatValue,grossValue,easygoValue,appChargeValue,
            driverEarningValue,nbtValue;
    private TableLayout earningTable;
    private AlertDialog loaddialog;
    private ApiInterface apiService;
    private RecyclerView recyclerView;
    private RelativeLayout noTripLayout;
    /**
     * Holds the last picked day; it also seeds the picker, so reopening it starts on that day
     * rather than today.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private TextView tripDate;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Request code passed with the phone-state permission request.
     */
    private static final int REQUEST_READ_PHONE_STATE= 1;
    /**
     * Sent with every history request; keeps its initial value unless the permission was already
     * granted at startup.
     */
    private String uuid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);

        // When the permission is not yet granted, only the request is made here, so the first
        // history call below goes out without a device id.
        if(ContextCompat.checkSelfPermission(History.this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(History.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }
        else {
            TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            try {
                uuid = mngr.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and up keep the device id from ordinary apps: uuid stays "".
            }
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Mode 0 is private to the app. A missing token reads as null and a missing user id as 0,
        // and both are sent as they are.
        SharedPreferences settings = getSharedPreferences("login", 0);
        maintoken = settings.getString("token", null);
        mainuid = settings.getInt("userid", 0);

        tripDate= (TextView) findViewById(R.id.trip_date);
        recyclerView = (RecyclerView) findViewById(R.id.tripList_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noTripLayout = (RelativeLayout)findViewById(R.id.no_tripHistory);
        earningTable = (TableLayout) findViewById(R.id.EarningTableLayout);

        grossValue = (TextView)findViewById(R.id.grossValue);
        easygoValue = (TextView)findViewById(R.id.easygoValue);
        nbtValue = (TextView)findViewById(R.id.nbtValue);
        vatValue = (TextView)findViewById(R.id.vatValue);
        appChargeValue = (TextView)findViewById(R.id.appChargeValue);
        driverEarningValue = (TextView)findViewById(R.id.driverEarningValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // if you want user to wait for some process to finish,
        builder.setView(R.layout.progress_dialog);
        loaddialog = builder.create();

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // Uses the same dd-MM-yyyy pattern as updateLabel so the server always gets one format;
        // day 7 of month 9 becomes "07-09-" followed by the four-digit year.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String todayDate = dateFormat.format(new Date().getTime());
        tripDate.setText("Summery for Today");
        getTripHistory(todayDate);

    }

    /**
     * Called only from the date listener, after myCalendar holds the new day; it relabels the
     * header and reloads that day's history.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        String selectedDate = sdf.format(myCalendar.getTime());
        tripDate.setText("Summery for "+selectedDate);
        getTripHistory(selectedDate);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_date) {
            // The picker opens on the day in myCalendar and reports the choice through the date
            // listener.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.MyDialogTheme, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));

            Calendar earliestDate = Calendar.getInstance();
            earliestDate.set(2019,05,01);
            // Bounds the picker to a fixed earliest day and, through setMaxDate, to the current
            // moment, so future days cannot be chosen.
            datePickerDialog.getDatePicker().setMinDate(earliestDate.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }

        // The superclass result is returned even after the date item has been handled.
        return super.onOptionsItemSelected(item);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo= connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }

    /**
     * The tripDate parameter is the dd-MM-yyyy string and shadows the TextView field of the same
     * name inside this method.
     */
    public void getTripHistory(String tripDate){
        if(!isNetworkAvailable()){
            Toast.makeText(History.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        }
        else {

            loaddialog.show();
            try {
                Call<ApiCall> call = apiService.getTripHistory(mainuid,tripDate,maintoken,uuid);

                call.enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if(response.isSuccessful()) {
                                // A status that parses to 1 shows the day's trips; a non-numeric
                                // status throws NumberFormatException, which the catch below logs
                                // before the dialog is dismissed.
                                if (response.body().getResponse().getStatus() == "1" || Integer.parseInt(response.body().getResponse().getStatus()) == 1) {
                                    if (response.body().getResponse().getReportDetails().size() != 0) {
                                        List<ReportDetail> tripList = response.body().getResponse().getReportDetails();

                                        // A new adapter is built for every request, replacing the
                                        // rows of the previously shown day.
                                        recyclerView.setAdapter(new TripAdapter(tripList, R.layout.trip_list, getApplicationContext()));

                                        // Its own try block, so a failure while filling the
                                        // earning labels still lets the list and table become
                                        // visible; labels after the failing one keep their earlier
                                        // text.
                                        try{
                                        grossValue.setText(response.body().getResponse().getGrossAmount());
                                        easygoValue.setText(response.body().getResponse().getEasygoEarning());
                                        nbtValue.setText(response.body().getResponse().getNbtAmount());
                                        vatValue.setText(response.body().getResponse().getVatAmount());
                                        appChargeValue.setText(response.body().getResponse().getAppCharges());
                                        driverEarningValue.setText(response.body().getResponse().getDriverEarning());}
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        noTripLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        earningTable.setVisibility(View.VISIBLE);
                                    } else {
                                        noTripLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        earningTable.setVisibility(View.GONE);
                                    }
                                } else {
                                    noTripLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    earningTable.setVisibility(View.GONE);
                                }
                            } else {
                                // On an HTTP error status the views keep whatever the previous
                                // request showed.
                                Toast.makeText(History.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the dialog closes on both the success path
                        // and the NumberFormatException path.
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        Toast.makeText(History.this, "Failed to get trip history, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
