package com.obvilia.easygoDriver.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the Retrofit for the app's API server. Its base URL is the system property
 * "easygo.api.url", read at every call, with the production server as the default.
 */
public class ApiClient {

    public static final String BASE_URL = "https://api.service.example/";

    private static Retrofit retrofit = null;
    private static String retrofitUrl = null;

    /**
     * Synchronized so that checking the URL and building the client happen together.
     */
    public static synchronized Retrofit getClient() {
        // Read on each call, so setting the property changes the server used from the next
        // getClient() onward.
        String url = System.getProperty("easygo.api.url", BASE_URL);
        if (retrofit == null || !url.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Remembered as passed, so an unchanged property reuses the same Retrofit.
            retrofitUrl = url;
        }
        return retrofit;
    }
}
