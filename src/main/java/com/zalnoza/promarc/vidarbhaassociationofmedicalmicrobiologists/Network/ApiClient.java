/*
 * Builds one Retrofit instance on first use, with the shared base address and Gson for JSON, and
 * returns an ApiInterface proxy from it.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.Network;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static ApiInterface getApiClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(WebService.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // A new proxy is made on every call while the Retrofit instance is reused.
        return retrofit.create(ApiInterface.class);
    }
}
