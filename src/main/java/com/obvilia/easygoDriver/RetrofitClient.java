package com.obvilia.easygoDriver;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    /**
     * Returns a Retrofit with the Gson converter for baseUrl, kept while the same URL is asked for.
     */
    public static Retrofit getClient(String baseUrl) {
        // Only one Retrofit is kept: a different baseUrl replaces it, so alternating between two
        // URLs builds a new one each time.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
