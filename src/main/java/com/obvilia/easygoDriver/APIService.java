/*
 * Declares the Retrofit endpoint that sends one driver location and trip-status update as a
 * form-encoded POST to /tracking. The returned Call does nothing until the caller executes or
 * enqueues it.
 */
package com.obvilia.easygoDriver;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    @FormUrlEncoded
    @POST("/tracking")
    public Call<Post> savePost(@Field("user_id") String user_id,
                               @Field("curr_lattitude") String curr_lattitude,
                               @Field("curr_longitude") String curr_longitude,
                               @Field("trip_status") String trip_status,
                               @Field("trip_id") String trip_id,
                               @Field("activity") String activity);
}
