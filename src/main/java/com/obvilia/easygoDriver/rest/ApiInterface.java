/*
 * Declares the driver app's HTTP calls for Retrofit: each method maps to one endpoint, and calling
 * it returns a Call that the caller runs with execute or enqueue. Most calls are form-encoded
 * POSTs. Their @Field names become the body keys, and most of them send the driver id, a token and
 * a device number along with their own data. Three calls are plain GETs, and one of them fills the
 * {id} path segment. Responses are parsed into ApiCall, except the support and reason lists, which
 * use Support and Reason.
 */
package com.obvilia.easygoDriver.rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {

    /**
     * User Authentication
     */
    @FormUrlEncoded
    @POST("Users/sendotp.json")
    Call<ApiCall> sendOTP(@Field("mobile") String phoneNumber, @Field("device") String deviceType);

    //Version Check
    @FormUrlEncoded
    @POST("/Settings/version.json")
    Call<ApiCall> checkForUpdate(@Field("user_id") int driverId, @Field("token") String token,
                                 @Field("device_no") String device_id);

    //User Sign in
    @FormUrlEncoded
    @POST("Users/logindriver.json")
    Call<ApiCall> userSignin(@Field("mobile") String phoneNumber, @Field("otp") String otp, @Field("device") String type, @Field("mobile_model") String model,
                             @Field("registration_ids") String regId);

    //Start Day
    @FormUrlEncoded
    @POST("Attendances/activity.json")
    Call<ApiCall> startDay(@Field("user_id") int driverId, @Field("activity") int activityCode, @Field("lattitude") String lat,
                           @Field("longitude") String lng, @Field("token") String token, @Field("device_no") String device_id);

    //Update Registration Id
    @FormUrlEncoded
    @POST("Users/UpdateDevice.json")
    Call<ApiCall> updateRegId(@Field("user_id") int driverId, @Field("registration_ids") String regId, @Field("token") String token,
                              @Field("device_no") String device_id);

    /**
     * Trip Flow
     */
    //Driver Current Trip
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache,no-store")
    @POST("AssignTrips/getcurrenttrip.json")
    Call<ApiCall> currenttrip(@Field("driver_id") int driverId, @Field("token") String token,
                              @Field("device_no") String device_id);

    //Trip Start
    @FormUrlEncoded
    @POST("AssignTrips/startrip.json")
    Call<ApiCall> startTrip(@Field("user_id") int driverId, @Field("trip_id") int tripId, @Field("lattitude") String lat,
                            @Field("longitude") String lng, @Field("token") String token, @Field("device_no") String device_id);

    //Reached Location
    @FormUrlEncoded
    @POST("/TripSheetDetails/ReachedLocationOfc.json")
    Call<ApiCall> reachedLocationApi(@Field("user_id") int driverId, @Field("trip_id") int tripId, @Field("token") String token,
                                     @Field("device_no") String device_id);

    //Trip End
    @FormUrlEncoded
    @POST("AssignTrips/endtrip.json")
    Call<ApiCall> endTrip(@Field("user_id") int driverId, @Field("trip_id") int tripId, @Field("lattitude") String lat,
                          @Field("longitude") String lng, @Field("token") String token, @Field("device_no") String device_id);

    //Verify Trip OTP
    @FormUrlEncoded
    @POST("AssignTrips/VerifyTripOtp.json")
    Call<ApiCall> otpTrip(@Field("user_id") int driverId, @Field("trip_id") int tripId, @Field("otp") int otp, @Field("token") String token,
                          @Field("device_no") String device_id);

    //Verify Employee OTP at Pickup
    @FormUrlEncoded
    @POST("/TripSheetDetails/VerifyEmpOTPPickup.json")
    Call<ApiCall> verifyCorporateTripOtpPickup(@Field("user_id") int driverId, @Field("emp_id") int empId,
                                               @Field("otp_code") int otp, @Field("trip_id") int tripId, @Field("token") String token,
                                               @Field("lattitude") String lat, @Field("longitude") String lng, @Field("status_id") int statusId,
                                               @Field("device_no") String device_id);

    //Verify Employee OTP at Drop
    @FormUrlEncoded
    @POST("/TripSheetDetails/VerifyEmpOTPDrop.json")
    Call<ApiCall> verifyCorporateTripOtpDrop(@Field("user_id") int driverId, @Field("emp_id") int empId,
                                             @Field("otp_code") int otp, @Field("trip_id") int tripId, @Field("token") String token,
                                             @Field("lattitude") String lat, @Field("longitude") String lng, @Field("device_no") String device_id);

    //Wait Trip
    @FormUrlEncoded
    @POST("PauseTripTransactions/addAction.json")
    Call<ApiCall> tripWaiting(@Field("user_id") int driverId, @Field("token") String token, @Field("device_no") String device_id,
                              @Field("trip_id") int tripId, @Field("is_pause") int isPause);


    //Rate User
    @FormUrlEncoded
    @POST("Ratings/AddRating.json")
    Call<ApiCall> rateCustomer(@Field("trip_id") int tripId, @Field("type") int type, @Field("token") String token,
                               @Field("customer_id") int customerId, @Field("driver_id") int driver_id, @Field("rating") String rateVal,
                               @Field("device_no") String device_id);

    //Cancel Trip
    @FormUrlEncoded
    @POST("AssignTrips/DriverCancelTrip.json")
    Call<ApiCall> cancelTrip(@Field("driver_id") int driverId, @Field("token") String token, @Field("trip_id") int tripId, @Field("reason_id") int reason_id,
                             @Field("reason") String other_reasons,@Field("device_no") String device_id);

    /**
     * Report Flow
     */
    //Report and Cancel Trip
    @FormUrlEncoded
    @POST("AssignTrips/reportandcanceltrip.json")
    Call<ApiCall> rportAndCancelTrip(@Field("user_id") int driverId, @Field("trip_id") int tripId, @Field("lattitude") String latitude,
                                     @Field("longitude") String longitude, @Field("token") String token,
                                     @Field("report_text") String report_text,@Field("device_no") String device_id);

    /**
     * Trip History
     */
    @FormUrlEncoded
    @POST("AssignTrips/triphistory.json")
    Call<ApiCall> getTripHistory(@Field("user_id") int driverId, @Field("date") String date, @Field("token") String token,
                                 @Field("device_no") String device_id);

    /**
     * Earnings
     */
    @FormUrlEncoded
    @POST("TripTransactions/DriverEarning.json")
    Call<ApiCall> getEarnings(@Field("user_id") int driverId, @Field("token") String token, @Field("type") int driver_type,
                              @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("device_no") String device_id);


    /**
     * User Profile
     */
    @GET("users/getDriverDetails/{id}.json")
    Call<ApiCall> getProfile(@Path("id") int id);

    /**
     * Support
     */
    @GET("contacts/helpline.json")
    Call<Support> getSupportList();

    /**
     * Get Cancellation Reasons
     */
    @GET("Reasons/DriverReason.json")
    Call<Reason> getReasonsList();

}
