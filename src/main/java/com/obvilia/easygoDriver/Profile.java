/*
 * Shows the signed-in driver's profile. It first fills the views from the "Profile" preferences
 * cache, then asks the server for fresh details by the user id saved at login. A status-1 reply
 * updates the views, rewrites the cache and copies the name into the "login" preferences. Any
 * failure leaves the cached values on screen and shows a toast.
 */
package com.obvilia.easygoDriver;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvilia.easygoDriver.rest.ApiCall;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profile extends AppCompatActivity {

    /**
     * mainuid is the id sent to getProfile; tottrips and ratings hold the shown trip count and
     * rating and are overwritten by the server reply.
     */
    private int mainuid, tottrips;
    private TextView totalTrips, ratingsView;
    private String ratings;
    CircleImageView profile_image;
    private TextView drname, drmob, dremail, drveh, drmodel;
    private ApiInterface apiService;

    /**
     * Views are filled from the cache before the request goes out, so the screen shows data at
     * once, even when offline.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        try {
            // Cache written by getProfileDetails; each field defaults to "" when it has never been
            // stored.
            SharedPreferences pref = getSharedPreferences("Profile", MODE_PRIVATE);
            String name = pref.getString("name", "");
            String mobile = pref.getString("mobile", "");
            String email = pref.getString("email", "");
            // The key "vehical" must match the one written in getProfileDetails, or the cached
            // vehicle number reads as "".
            String vehicle = pref.getString("vehical", "");
            String model = pref.getString("model", "");
            String proImage = pref.getString("proImage", "");

            // Before the first successful fetch the rating shows "0" and the trip count shows 0.
            ratings = pref.getString("ratings", "0");
            tottrips = pref.getInt("trips", 0);
            profile_image = findViewById(R.id.profile_image);

            drname = (TextView) findViewById(R.id.dr_name);
            drmob = (TextView) findViewById(R.id.dr_mobile);
            dremail = (TextView) findViewById(R.id.dr_email);
            drveh = (TextView) findViewById(R.id.vh_number);
            drmodel = (TextView) findViewById(R.id.vh_model);
            totalTrips = (TextView) findViewById(R.id.trips_total);
            ratingsView = (TextView) findViewById(R.id.ratings);

            // An empty path is turned into null, for which Picasso shows the placeholder instead
            // of starting a load; the error image covers URLs that fail.
            Picasso.get().load(TextUtils.isEmpty(proImage) ? null : proImage)
                    .placeholder(R.drawable.userpro)
                    .error(R.drawable.userpro)
                    .into(profile_image);

            drname.setText(name);
            drmob.setText(mobile);
            dremail.setText(email);
            drveh.setText(vehicle);
            drmodel.setText(model);
            totalTrips.setText(Integer.toString(tottrips));
            ratingsView.setText(ratings);

            // Id saved by Login after sign-in; it is 0 when no login has been stored.
            mainuid = getSharedPreferences("login", MODE_PRIVATE).getInt("userid",0);

            getProfileDetails();

        }catch (Exception e) {
            // Any failure while reading the cache or binding views also skips getProfileDetails.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act exactly like the back key.
        onBackPressed();
        return true;
    }

    /**
     * Requests the profile for mainuid, then updates views, the "Profile" cache and the "login"
     * name from the reply; runs once from onCreate.
     */
    public void getProfileDetails() {
        if(!isNetworkAvailable()) {
            Toast.makeText(Profile.this, "Please connect to Internet",Toast.LENGTH_LONG).show();
        }else {
            try {
                Call<ApiCall> call = apiService.getProfile(mainuid);
                call.enqueue(new Callback<ApiCall>() {
                    @Override
                    public void onResponse(Call<ApiCall> call, Response<ApiCall> response) {
                        try {
                            if(response.isSuccessful()) {
                                // Status 1 (as text or parsed) is success; any other number shows
                                // a toast, and a non-numeric status throws NumberFormatException,
                                // caught below.
                                if (response.body().getResponse().getStatus()=="1" || (Integer.parseInt(response.body().getResponse().getStatus())==1)){

                                    String name = response.body().getResponse().getName();
                                    String mobile = response.body().getResponse().getMobile();
                                    String email = response.body().getResponse().getEmail();
                                    String model = response.body().getResponse().getModel();
                                    String vehicleNo = response.body().getResponse().getVehicleNo();
                                    String profilePic = response.body().getResponse().getProfilePic();
                                    try {
                                        // The rating is rounded to one decimal, so "4.67" becomes
                                        // "4.7", using the device locale's decimal separator. If
                                        // parsing fails, both ratings and tottrips keep their
                                        // cached values, because tottrips is assigned after the
                                        // parse.
                                        ratings =  String.format("%.1f",Float.parseFloat(response.body().getResponse().getRating()));
                                        tottrips = response.body().getResponse().getTotalTrips();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Same empty-to-null mapping as in onCreate, so a missing
                                    // picture shows the placeholder.
                                    Picasso.get().load(TextUtils.isEmpty(profilePic) ? null : profilePic)
                                            .placeholder(R.drawable.userpro)
                                            .error(R.drawable.userpro)
                                            .into(profile_image);

                                    drname.setText(name);
                                    drmob.setText(mobile);
                                    dremail.setText(email);
                                    drveh.setText(vehicleNo);
                                    drmodel.setText(model);
                                    totalTrips.setText(Integer.toString(tottrips));
                                    ratingsView.setText(ratings);

                                    // Rewrite the cache that onCreate reads, under the same keys,
                                    // so the next visit opens with these values.
                                    SharedPreferences.Editor editor = getSharedPreferences("Profile", MODE_PRIVATE).edit();
                                    editor.putString("name", name);
                                    editor.putString("mobile", mobile);
                                    editor.putString("email", email);
                                    editor.putString("vehical", vehicleNo);
                                    editor.putString("model", model);
                                    editor.putString("proImage", profilePic);
                                    // Store the already-rounded text, so the cache holds exactly
                                    // what was displayed.
                                    editor.putString("ratings", ratings);

                                    editor.putInt("trips", tottrips);
                                    editor.apply();

                                    SharedPreferences.Editor editor1 = getSharedPreferences("login", MODE_PRIVATE).edit();
                                    // Keep the name in the "login" file, which Login first wrote
                                    // at sign-in, in step with the fetched profile.
                                    editor1.putString("name", name);
                                    editor1.apply();
                                }else {
                                    Toast.makeText(Profile.this.getApplicationContext(), "Failed to fetch updated profile details", Toast.LENGTH_LONG).show();
                                }

                            }else {
                                Toast.makeText(Profile.this, "Failed to fetch updated profile details, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            // A non-numeric status ends here without a toast, leaving the cached
                            // values shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiCall> call, Throwable t) {
                        // Network or conversion failure; the cached values stay on screen.
                        Toast.makeText(Profile.this.getApplicationContext(), "Failed to fetch updated profile details", Toast.LENGTH_LONG).show();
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
        // A null active network counts as offline, which shows the connect toast and skips the
        // request.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
