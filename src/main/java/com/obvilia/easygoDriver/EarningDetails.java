/*
 * Shows one day's trips and that day's earnings breakdown. onCreate reads the token and user id
 * from the "login" preferences and tries to read the device id. It then wires the views, builds a
 * loading dialog the user can't cancel, and passes the "date" intent extra to getTripHistory. That
 * method checks connectivity and enqueues the request. Its callback either fills the trip list and
 * the six summary values or shows the empty layout, and in every handled outcome it dismisses the
 * dialog.
 */
package com.obvilia.easygoDriver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningDetails extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ApiInterface apiService;
    /**
     * User id sent with the request; 0 when no "userid" preference is stored.
     */
    private int mainuid;
    private RelativeLayout noTripLayout;
    /**
     * Device id sent with the request; stays "" when the permission is not yet granted or the id
     * can't be read.
     */
    private String uuid ="";
    private static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Can't be cancelled, so only the callbacks in getTripHistory close it.
     */
    private AlertDialog loaddialog;
    private TextView tripDate, grossValue,easygoValue,vatValue,nbtValue,appChargeValue,driverEarningValue;
    /**
     * null when no "token" preference is stored; passed as is to the API.
     */
    private String maintoken;
    private TableLayout earningTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextAppearance(this,R.style.RobotoTextViewStyle);
        // The device id is read only when the permission is already granted. requestPermissions
        // returns at once, so on a first run the getTripHistory call at the end of onCreate still
        // sends "".
        if (ContextCompat.checkSelfPermission(EarningDetails.this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(EarningDetails.this,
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
        // Must exist before getTripHistory runs at the end of this method.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        maintoken = sharedPreferences.getString("token", null);
        mainuid = sharedPreferences.getInt("userid",0);

        tripDate = (TextView)findViewById(R.id.earningsTrip_date);
        recyclerView = (RecyclerView) findViewById(R.id.earningsTripList_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noTripLayout = (RelativeLayout)findViewById(R.id.earnings_no_tripHistory);
        earningTable = (TableLayout)findViewById(R.id.EarningTableLayout);

        //_______Trip summery_______//
        grossValue = (TextView)findViewById(R.id.grossValue);
        easygoValue = (TextView)findViewById(R.id.easygoValue);
        nbtValue = (TextView)findViewById(R.id.nbtValue);
        vatValue = (TextView)findViewById(R.id.vatValue);
        appChargeValue = (TextView)findViewById(R.id.appChargeValue);
        driverEarningValue = (TextView)findViewById(R.id.driverEarningValue);
        //______Loading dialog_____//
        AlertDialog.Builder loadbuilder = new AlertDialog.Builder(EarningDetails.this);
        loadbuilder.setCancelable(false);
        loadbuilder.setView(R.layout.progress_dialog);
        // Built here, before getTripHistory, because that method shows it straight away.
        loaddialog = loadbuilder.create();

        Intent receivingEnd = getIntent();
        // Carries the createdOn value of the day tapped in Earnings; it goes into the heading and,
        // unchanged, into the request.
        String extras = receivingEnd.getStringExtra("date");
        tripDate.setText("Summery for "+extras );
        getTripHistory(extras);

    }
    //______Back navigation_____//
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Passes createdOn, user id, token and device id to the API. With no network only a toast
     * appears and the dialog is never opened. Otherwise the result is handled later, on the
     * callback.
     */
    public void getTripHistory(String createdOn){
        if(!isNetworkAvailable()){
            Toast.makeText(getApplicationContext(), "Please connect to Internet", Toast.LENGTH_LONG).show();
        }else {
            loaddialog.show();
            try {
                Call<ApiCall> callBack = apiService.getTripHistory(mainuid, createdOn, maintoken, uuid);
                callBack.enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if (response.isSuccessful()) {

                                // A status that parses to 1 leads to the list branch, and any
                                // other number to the empty layout. A null or non-numeric status
                                // makes parseInt throw NumberFormatException, which is caught
                                // below: the views keep their previous state, but the dialog is
                                // still dismissed.
                                if (!(response.body().getResponse().getStatus() == "1") && !(Integer.parseInt(response.body().getResponse().getStatus())==1)) {
                                    noTripLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    earningTable.setVisibility(View.GONE);
                                } else{
                                    // An empty report list is handled like a failing status: the
                                    // empty layout replaces both the list and the table.
                                    if (response.body().getResponse().getReportDetails().size()!=0) {
                                        List<ReportDetail> reportDetails = response.body().getResponse().getReportDetails();
                                        recyclerView.setAdapter(new TripAdapter(reportDetails, R.layout.trip_list, getApplicationContext()));
                                        //______earning summery for the day______//
                                        try{
                                            grossValue.setText(response.body().getResponse().getGrossAmount());
                                            easygoValue.setText(response.body().getResponse().getEasygoEarning());
                                            nbtValue.setText(response.body().getResponse().getNbtAmount());
                                            vatValue.setText(response.body().getResponse().getVatAmount());
                                            appChargeValue.setText(response.body().getResponse().getAppCharges());
                                            driverEarningValue.setText(response.body().getResponse().getDriverEarning());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        //_______________end earning summery______________//
                                        noTripLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        earningTable.setVisibility(View.VISIBLE);
                                    }else{
                                        noTripLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        earningTable.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                // On an HTTP error status only the toast appears; no visibility
                                // changes.
                                Toast.makeText(EarningDetails.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        // Placed after the try so it runs for success, for an HTTP error and for a
                        // caught NumberFormatException alike.
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        // On a network or conversion failure the views stay as they were.
                        Toast.makeText(getApplicationContext(), "Failed to get trip history, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    //______Internet check_______//
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo gives null when there is no default network, so this returns true
        // only for an existing network that is connected.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
