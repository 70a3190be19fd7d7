package com.obvilia.easygoDriver;

public class ApiUtils {

    public static final String BASE_URL = "https://api.service.example:3060/";

    private ApiUtils() {
    }

    /**
     * Builds a new service proxy from the client for BASE_URL on every call.
     */
    public static APIService getAPIService() {
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }
}
