package com.torvera.http.retrofit;

import com.torvera.http.GobalConstants;
import com.torvera.utils.GsonFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit for {@link ResponseInfoApi}, on the same host as the login call. Calls returning
 * String get the raw body; the others are parsed with the shared Gson.
 */
public class AppClient {
    public static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(GobalConstants.URL.TRAINING_PORTAL + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.getGsonInstance()))
                .build();
    }
}
