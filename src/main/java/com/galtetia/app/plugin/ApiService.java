package com.galtetia.app.plugin;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface. The path "allowVisit" resolves against the base URL of the Retrofit instance
 * that builds it.
 */
public interface ApiService {
    @Headers("Content-Type: application/json")
    @POST("allowVisit")
    Call<ApiResponse> sendVisitRequest(@Body RequestBody requestBody);
}
