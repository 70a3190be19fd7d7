/*
 * Shows a list of helpline contacts fetched from the server and opens the phone dialer on the
 * number of the tapped contact. onCreate sets up the toolbar with an up arrow, a progress dialog
 * the user cannot cancel and the Retrofit service, then calls getEarnings once. getEarnings checks
 * connectivity, shows the dialog and enqueues getSupportList. Its callback stores the returned
 * list in contacts, builds a SupportAdapter and attaches onItemClickListener, which reads that
 * same contacts field, so the list must be set before any tap can arrive.
 */
package com.obvilia.easygoDriver;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvilia.easygoDriver.adapter.SupportAdapter;
import com.obvilia.easygoDriver.rest.ApiClient;
import com.obvilia.easygoDriver.rest.ApiInterface;
import com.obvilia.easygoDriver.rest.Contact;
import com.obvilia.easygoDriver.rest.Support;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Helpline extends AppCompatActivity {
    private ApiInterface apiService;
    private AlertDialog loaddialog;
    private RecyclerView recyclerView;
    /**
     * Filled only by a successful, non-empty response; row positions index straight into it.
     */
    List<Contact> contacts;
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row view carries its ViewHolder as tag, and its adapter position picks
            // the matching entry in contacts, the list the adapter was built from.
            int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            Contact contact= contacts.get(position);

            // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + contact.getMobile()));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpline);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // if you want user to wait for some process to finish,
        builder.setView(R.layout.progress_dialog);
        loaddialog = builder.create();
        // Built before getEarnings runs, since that method uses apiService right away.
        apiService = ApiClient.getClient().create(ApiInterface.class);

        recyclerView = (RecyclerView) findViewById(R.id.helplineList_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getEarnings();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void getEarnings() {
        // Offline: only a toast is shown; no request is sent and the dialog never appears.
        if(!isNetworkAvailable()){
            Toast.makeText(Helpline.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
        }
        else {
            loaddialog.show();
            try {
                Call<Support> call = apiService.getSupportList();

                call.enqueue(new Callback<Support>() {
                    @Override
                    public void onResponse(Call<Support> call, Response<Support> response) {
                        try {
                            if (response.isSuccessful()) {
                                // An empty list hides the RecyclerView and leaves contacts
                                // unchanged.
                                if (response.body().getContacts().size() != 0) {
                                    contacts = response.body().getContacts();

                                    SupportAdapter adapter = new SupportAdapter(contacts, R.layout.support_list, getApplicationContext());
                                    recyclerView.setAdapter(adapter);
                                    // The listener is attached after setAdapter; taps before this
                                    // would find no handler.
                                    adapter.setOnItemClickListener(onItemClickListener);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else
                                    recyclerView.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(Helpline.this, "Failed to get helpline details, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Placed after the try block so the dialog closes even when reading the
                        // body throws.
                        loaddialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<Support> call, Throwable t) {
                        Toast.makeText(Helpline.this, "Failed to get helpline details, please try again", Toast.LENGTH_LONG).show();
                        loaddialog.dismiss();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo= connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }
}
