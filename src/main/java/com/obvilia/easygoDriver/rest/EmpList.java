/*
 * Holds one employee entry as Gson maps it from the JSON keys status, name and emp_mobile. It has
 * getters, setters and with-methods that set a field and return this so calls can be chained.
 */
package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmpList {

    /**
     * status is a boxed Integer, so it is null when the key is missing from the JSON, and
     * comparing it with an int then throws NullPointerException during unboxing.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The mobile number is stored as a string, so leading zeros or a plus sign are kept as
     * received.
     */
    @SerializedName("emp_mobile")
    @Expose
    private String empMobile;

    /**
     * No args constructor for use in serialization
     */
    public EmpList() {
    }

    public EmpList(Integer status, String name, String empMobile) {
        this.status = status;
        this.name = name;
        this.empMobile = empMobile;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public EmpList withStatus(Integer status) {
        this.status = status;
        return this;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    public EmpList withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * @return The empMobile
     */
    public String getEmpMobile() {
        return empMobile;
    }

    /**
     * @param empMobile The emp_mobile
     */
    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public EmpList withEmpMobile(String empMobile) {
        this.empMobile = empMobile;
        return this;
    }

}
