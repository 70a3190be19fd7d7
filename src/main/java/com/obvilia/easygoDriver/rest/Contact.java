package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one support contact on the Helpline screen.
 */
public class Contact {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Kept as text, so a leading zero or plus sign survives.
     */
    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

}
