/*
 * Maps one trip entry of a JSON response through Gson, with scalar trip data, a nested Customer
 * object and a list of EmpList entries, each field bound to its JSON key. Counters and ids are
 * boxed Integers that stay null when a key is missing, so unboxing them into int throws
 * NullPointerException. The class carries no logic: it is filled by Gson through the no-argument
 * constructor or by code through the full constructor, setters or the chainable with-methods,
 * which all change the same instance.
 */
package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Trip {

    /**
     * Starts as null, and Gson leaves it null when "emp_list" is absent, so callers check for null
     * before iterating.
     */
    @SerializedName("emp_list")
    @Expose
    private List<EmpList> empList = null;

    /**
     * This numeric id is separate from the string tripId below; nothing here keeps the two in
     * step.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("pickup_location")
    @Expose
    private String pickupLocation;
    @SerializedName("drop_location")
    @Expose
    private String dropLocation;
    @SerializedName("pickup_time")
    @Expose
    private String pickupTime;
    @SerializedName("status_id")
    @Expose
    private Integer statusId;
    @Expose
    private Customer customer;
    /**
     * Read independently of the nested customer object, so the two can disagree or one can be null
     * while the other is set.
     */
    @SerializedName("customer_id")
    @Expose
    private Integer customerId;
    /**
     * reached, totalEmployee and completed are plain counts as sent; nothing here checks that
     * reached or completed stay at or below totalEmployee.
     */
    @SerializedName("reached")
    @Expose
    private Integer reached;
    @SerializedName("total_employee")
    @Expose
    private Integer totalEmployee;
    @SerializedName("completed")
    @Expose
    private Integer completed;

    /**
     * No args constructor for use in serialization
     *
     */
    public Trip() {
    }

    /**
     * The argument order differs from the field order, with empList fourth after pickupLocation,
     * so calls must follow this signature rather than the declarations.
     */
    public Trip(Integer id, String tripId, String pickupLocation, List<EmpList> empList, String dropLocation, String pickupTime, Integer statusId, Customer customer, Integer customerId, Integer reached, Integer totalEmployee, Integer completed) {
        this.id = id;
        this.tripId = tripId;
        this.pickupLocation = pickupLocation;
        this.dropLocation = dropLocation;
        this.pickupTime = pickupTime;
        this.statusId = statusId;
        this.customer = customer;
        this.customerId = customerId;
        this.reached = reached;
        this.totalEmployee = totalEmployee;
        this.completed = completed;
        this.empList = empList;

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Trip withId(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Trip withCustomerId(Integer customerId) {
        this.customerId = customerId;
        return this;
    }

    public Integer getTotalEmployee() {
        return totalEmployee;
    }

    public void setTotalEmployee(Integer totalEmployee) {
        this.totalEmployee = totalEmployee;
    }

    public Trip withTotalEmployee(Integer totalEmployee) {
        this.totalEmployee = totalEmployee;
        return this;
    }

    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Trip withCompleted(Integer completed) {
        this.completed = completed;
        return this;
    }

    public Integer getReached() {
        return reached;
    }

    public void setReached(Integer reached) {
        this.reached = reached;
    }

    public Trip withReached(Integer reached) {
        this.reached = reached;
        return this;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public Trip withTripId(String tripId) {
        this.tripId = tripId;
        return this;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public Trip withPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
        return this;
    }

    public String getDropLocation() {
        return dropLocation;
    }

    public void setDropLocation(String dropLocation) {
        this.dropLocation = dropLocation;
    }

    public Trip withDropLocation(String dropLocation) {
        this.dropLocation = dropLocation;
        return this;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public Trip withPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
        return this;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Trip withStatusId(Integer statusId) {
        this.statusId = statusId;
        return this;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Trip withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Trip's list.
     */
    public List<EmpList> getEmpList() {
        return empList;
    }

    public void setEmpList(List<EmpList> empList) {
        this.empList = empList;
    }

    /**
     * Stores the caller's list reference without copying and returns this for chaining.
     */
    public Trip withEmpList(List<EmpList> empList) {
        this.empList = empList;
        return this;
    }

}
