package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the list of reasons a driver may give to cancel a trip.
 */
public class Reason {

    @SerializedName("response")
    @Expose
    private List<Item> response = null;

    public List<Item> getResponse() {
        return response;
    }

    /**
     * One cancel reason; its id is sent back as reason_id.
     */
    public static class Item {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}
