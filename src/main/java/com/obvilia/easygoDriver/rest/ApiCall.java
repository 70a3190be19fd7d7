package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the envelope of every ApiInterface answer except the helpline and the reasons:
 * the payload sits under "response".
 */
public class ApiCall {

    @SerializedName("response")
    @Expose
    private ApiResponse response;

    public ApiResponse getResponse() {
        return response;
    }

}
