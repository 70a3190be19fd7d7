/*
 * Holds the fields of every endpoint's payload in one flat object, which Gson fills by the
 * @SerializedName keys and the getters return unchanged. ApiClient builds its Gson with
 * GsonConverterFactory.create(), so @Expose has no effect there and every field is read. Money
 * amounts, rating, hours and kilometer arrive as strings, so any arithmetic needs a parse by the
 * caller. A caller has to know which endpoint answered to know which getters carry data.
 */
package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the payload of an ApiCall. One class serves every endpoint, so each answer fills
 * only its own fields: absent strings and lists stay null and absent numbers stay 0. status is a
 * string ("1" is success) that callers also parse as an int.
 */
public class ApiResponse {

    /**
     * Compare as text, as in "1".equals(getStatus()), which is false for null; parsing as an int
     * throws on null or non-numeric text.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null when the key is absent, so a caller must check before iterating.
     */
    @SerializedName("helpline")
    @Expose
    private List<Helpline> helpline = null;
    /**
     * A missing id and a JSON null both read as 0 on this primitive, indistinguishable from a real
     * id of 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("vehicle_no")
    @Expose
    private String vehicleNo;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    /**
     * Kept as text, not as a number.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    /**
     * Reads 0 when the key is absent.
     */
    @SerializedName("total_trips")
    @Expose
    private int totalTrips;
    @SerializedName("report_details")
    @Expose
    private List<ReportDetail> reportDetails = null;
    /**
     * Each amount is the server's text as sent; its currency comes separately in "currency".
     */
    @SerializedName("gross_amount")
    @Expose
    private String grossAmount;
    @SerializedName("easygo_earning")
    @Expose
    private String easygoEarning;
    @SerializedName("nbt_amount")
    @Expose
    private String nbtAmount;
    @SerializedName("vat_amount")
    @Expose
    private String vatAmount;
    @SerializedName("app_charges")
    @Expose
    private String appCharges;
    @SerializedName("driver_earning")
    @Expose
    private String driverEarning;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("total_earning")
    @Expose
    private String totalEarning;
    /**
     * Null when absent, whereas a present "daywise_earning": [] gives an empty list.
     */
    @SerializedName("daywise_earning")
    @Expose
    private List<DaywiseEarning> daywiseEarning = null;
    /**
     * 0 when the driver has no open trip; otherwise 1 before the trip starts and 2 once it has.
     */
    @SerializedName("trip_status")
    @Expose
    private int tripStatus;
    /**
     * 0 personal, 1 corporate drop, 2 corporate pickup.
     */
    @SerializedName("trip_type")
    @Expose
    private int tripType;
    /**
     * Null when absent, distinct from an empty list for "trips": [].
     */
    @SerializedName("trips")
    @Expose
    private List<Trip> trips = null;
    @SerializedName("hours")
    @Expose
    private String hours;
    @SerializedName("kilometer")
    @Expose
    private String kilometer;
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("version")
    @Expose
    private String version;

    /**
     * Every getter returns the stored reference, so a caller that changes a returned list changes
     * it for every other holder of this object.
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Helpline> getHelpline() {
        return helpline;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getModel() {
        return model;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getRating() {
        return rating;
    }

    public int getTotalTrips() {
        return totalTrips;
    }

    public List<ReportDetail> getReportDetails() {
        return reportDetails;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public String getEasygoEarning() {
        return easygoEarning;
    }

    public String getNbtAmount() {
        return nbtAmount;
    }

    public String getVatAmount() {
        return vatAmount;
    }

    public String getAppCharges() {
        return appCharges;
    }

    public String getDriverEarning() {
        return driverEarning;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotalEarning() {
        return totalEarning;
    }

    public List<DaywiseEarning> getDaywiseEarning() {
        return daywiseEarning;
    }

    public int getTripStatus() {
        return tripStatus;
    }

    public int getTripType() {
        return tripType;
    }

    public List<Trip> getTrips() {
        return trips;
    }

    public String getHours() {
        return hours;
    }

    public String getKilometer() {
        return kilometer;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getVersion() {
        return version;
    }

}
