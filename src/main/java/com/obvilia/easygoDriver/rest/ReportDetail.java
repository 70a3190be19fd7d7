/*
 * Holds one trip report record as Gson reads it from JSON: each field is bound to a fixed JSON key
 * by @SerializedName, and @Expose keeps it included when the Gson instance is built to serialize
 * only exposed fields. Every field is a String, including ids, times, distances and money amounts,
 * so parsing and arithmetic are left to callers. The object has no logic of its own: Gson fills it
 * through the no-argument constructor and reflection, while code can build one through the full
 * constructor, plain setters or the chainable with-methods.
 */
package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mutable and unsynchronized, so one instance shared between threads needs outside locking if any
 * thread writes to it.
 */
public class ReportDetail {

    /**
     * Declared as String, so a JSON number under "id" is read as its text (for example 42 becomes
     * "42"), and comparing ids means comparing strings.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("trip_id")
    @Expose
    private String tripId;
    /**
     * Pickup and drop values are free text from the server; nothing here checks a time format or
     * pairs a pickup with its drop.
     */
    @SerializedName("pickup_location")
    @Expose
    private String pickupLocation;
    @SerializedName("drop_time")
    @Expose
    private String dropTime;
    @SerializedName("drop_location")
    @Expose
    private String dropLocation;
    @SerializedName("pickup_time")
    @Expose
    private String pickupTime;
    @SerializedName("vehicle_no")
    @Expose
    private String vehicleNo;
    /**
     * The keys "Driver", "DriverMobile", "Model" and "Category" start with capitals, unlike the
     * snake_case keys around them, and Gson matches them case-sensitively, so changing their case
     * stops them from being filled.
     */
    @SerializedName("Driver")
    @Expose
    private String driver;
    @SerializedName("DriverMobile")
    @Expose
    private String driverMobile;
    @SerializedName("Model")
    @Expose
    private String model;
    @SerializedName("Category")
    @Expose
    private String category;
    /**
     * Hours and kilometres stay as strings, so a caller must parse them and handle null when the
     * key is missing from the response.
     */
    @SerializedName("trip_hours")
    @Expose
    private String tripHours;
    @SerializedName("trip_kilometer")
    @Expose
    private String tripKilometer;
    /**
     * The base rate, NBT, VAT and total are kept exactly as sent, and nothing here checks that the
     * total equals the base rate plus both taxes, so sums computed from parsed values may differ
     * from totalAmount.
     */
    @SerializedName("trip_base_rate")
    @Expose
    private String tripBaseRate;
    @SerializedName("nbt_amount")
    @Expose
    private String nbtAmount;
    @SerializedName("vat_amount")
    @Expose
    private String vatAmount;
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("trip_status")
    @Expose
    private String tripStatus;
    /**
     * Public, unlike every other field, so callers can assign it directly without going through
     * setCurrency or withCurrency.
     */
    @SerializedName("currency")
    @Expose
    public String currency;
    /**
     * No args constructor for use in serialization
     *
     */
    public ReportDetail() {
    }

    /**
     * Takes 22 positional Strings, so swapping two arguments still compiles and silently stores
     * values in the wrong fields; note that the order interleaves as pickupLocation, dropTime,
     * dropLocation, pickupTime.
     */
    public ReportDetail(String id, String userId, String name, String mobile, String tripId, String pickupLocation, String dropTime, String dropLocation, String pickupTime, String vehicleNo, String driver, String driverMobile, String model, String category, String tripHours, String tripKilometer, String tripBaseRate, String nbtAmount, String vatAmount, String totalAmount, String tripStatus, String currency) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.mobile = mobile;
        this.tripId = tripId;
        this.pickupLocation = pickupLocation;
        this.dropTime = dropTime;
        this.dropLocation = dropLocation;
        this.pickupTime = pickupTime;
        this.vehicleNo = vehicleNo;
        this.driver = driver;
        this.driverMobile = driverMobile;
        this.model = model;
        this.category = category;
        this.tripHours = tripHours;
        this.tripKilometer = tripKilometer;
        this.tripBaseRate = tripBaseRate;
        this.nbtAmount = nbtAmount;
        this.vatAmount = vatAmount;
        this.totalAmount = totalAmount;
        this.tripStatus = tripStatus;
        this.currency = currency;
    }

    /**
     * Each getter returns the stored value as is, which is null when the JSON lacked the key or
     * the no-argument constructor was used and nothing was set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each with-method changes this same instance and returns it for chaining, so a chain like new
     * ReportDetail().withId("7").withTripId("T1") builds one object and makes no copy.
     */
    public ReportDetail withId(String id) {
        this.id = id;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ReportDetail withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReportDetail withName(String name) {
        this.name = name;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ReportDetail withMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public ReportDetail withTripId(String tripId) {
        this.tripId = tripId;
        return this;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public ReportDetail withPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
        return this;
    }

    public String getDropTime() {
        return dropTime;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    public ReportDetail withDropTime(String dropTime) {
        this.dropTime = dropTime;
        return this;
    }

    public String getDropLocation() {
        return dropLocation;
    }

    public void setDropLocation(String dropLocation) {
        this.dropLocation = dropLocation;
    }

    public ReportDetail withDropLocation(String dropLocation) {
        this.dropLocation = dropLocation;
        return this;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public ReportDetail withPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
        return this;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public ReportDetail withVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public ReportDetail withDriver(String driver) {
        this.driver = driver;
        return this;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public ReportDetail withDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
        return this;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public ReportDetail withModel(String model) {
        this.model = model;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ReportDetail withCategory(String category) {
        this.category = category;
        return this;
    }

    public String getTripHours() {
        return tripHours;
    }

    public void setTripHours(String tripHours) {
        this.tripHours = tripHours;
    }

    public ReportDetail withTripHours(String tripHours) {
        this.tripHours = tripHours;
        return this;
    }

    public String getTripKilometer() {
        return tripKilometer;
    }

    public void setTripKilometer(String tripKilometer) {
        this.tripKilometer = tripKilometer;
    }

    public ReportDetail withTripKilometer(String tripKilometer) {
        this.tripKilometer = tripKilometer;
        return this;
    }

    public String getTripBaseRate() {
        return tripBaseRate;
    }

    public void setTripBaseRate(String tripBaseRate) {
        this.tripBaseRate = tripBaseRate;
    }

    public ReportDetail withTripBaseRate(String tripBaseRate) {
        this.tripBaseRate = tripBaseRate;
        return this;
    }

    public String getNbtAmount() {
        return nbtAmount;
    }

    public void setNbtAmount(String nbtAmount) {
        this.nbtAmount = nbtAmount;
    }

    public ReportDetail withNbtAmount(String nbtAmount) {
        this.nbtAmount = nbtAmount;
        return this;
    }

    public String getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(String vatAmount) {
        this.vatAmount = vatAmount;
    }

    public ReportDetail withVatAmount(String vatAmount) {
        this.vatAmount = vatAmount;
        return this;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ReportDetail withTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    /**
     * Status arrives as a string, so checks against it are string comparisons on whatever values
     * the server sends.
     */
    public String getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public ReportDetail withTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Like the other with-methods it writes the same field as its setter, here the public currency
     * field.
     */
    public ReportDetail withCurrency(String currency) {
        this.currency = currency;
        return this;
    }

}
