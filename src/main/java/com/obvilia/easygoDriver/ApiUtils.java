package com.obvilia.easygoDriver;

public class ApiUtils {

    public static final String BASE_URL = "https://api.service.example:3060/";

    private ApiUtils() {
    }

    /**
     * Builds a new service proxy from the client for BASE_URL on every call.
     * The system property easygo.tracking.url, read at each call, replaces BASE_URL when set.
     */
    public static APIService getAPIService() {
        return RetrofitClient.getClient(System.getProperty("easygo.tracking.url", BASE_URL)).create(APIService.class);
    }
}
