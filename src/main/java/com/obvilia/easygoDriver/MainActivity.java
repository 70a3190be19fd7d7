/*
 * Routes each launch from saved state. The "login" preferences give the token and user id, and the
 * "Dailyride" preferences give act. Together they decide whether this screen hands off to Login,
 * hands off to DailyRides, or shows its own layout. Starting the day posts startDay with the saved
 * id and token. Only a success status writes act 1 and moves on, so the next launch skips this
 * screen.
 */
package com.obvilia.easygoDriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvilia.easygoDriver.rest.ApiCall;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's start: a driver with no saved token signs in first, a driver whose day is under way
 * ("act" 1 or 2) goes straight to the day screen, and anyone else gets the Start Day button.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created when the activity is instantiated, so ApiClient reads its base URL at that moment.
     */
    private final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    private String maintoken;
    private int mainuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences loginpref = getSharedPreferences("login", 0);
        maintoken = loginpref.getString("token", null);
        mainuid = loginpref.getInt("userid", 0);
        int act = getSharedPreferences("Dailyride", 0).getInt("act", 0);
        // The token is checked before act, so a saved act of 2 without a token still goes to
        // sign-in.
        if (maintoken == null) {
            openAndFinish(Login.class);
            return;
        }
        if (act == 1 || act == 2) {
            openAndFinish(DailyRides.class);
            return;
        }
        // The layout is inflated only on this third path; the two earlier branches finish without
        // a view.
        setContentView(R.layout.activity_main);
        Button startDay = (Button) findViewById(R.id.start_day);
        startDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDay();
            }
        });
    }

    // No location fix is known before the day starts, so none is sent (DailyRides does the same
    // before its first fix).
    private void startDay() {
        if (!isNetworkAvailable()) {
            Toast.makeText(MainActivity.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
            return;
        }
        apiService.startDay(mainuid, 1, null, null, maintoken, "").enqueue(new Callback<ApiCall>() {
            @Override
            public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                // A non-2xx answer has no parsed body, so this must be checked before body() is
                // used.
                if (!response.isSuccessful()) {
                    Toast.makeText(MainActivity.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                } else if (!"1".equals(response.body().getResponse().getStatus())) {
                    Toast.makeText(MainActivity.this, response.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("Dailyride", 0).edit();
                    // act 1 is saved before leaving so the next onCreate routes straight to
                    // DailyRides.
                    editor.putInt("act", 1);
                    editor.apply();
                    openAndFinish(DailyRides.class);
                }
            }

            @Override
            public void onFailure(Call<ApiCall> call, Throwable t) {
                // Network errors and unparseable bodies land here; nothing is saved, so the button
                // can be pressed again.
                Toast.makeText(MainActivity.this, "Failed to start day, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openAndFinish(Class<?> screen) {
        startActivity(new Intent(MainActivity.this, screen));
        // Finishing removes this screen, so Back from the next one does not return here.
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and a network that is still
        // connecting counts as down.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
