/*
 * Returns a RetrofitAPI proxy whose replies are parsed with Gson.
 */
package com.lorretra.utils;

import com.lorretra.Class_Global;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the server at Class_Global.Base_Url.
 */
public class MyRetrofit {

    /**
     * A new client is built on every call, so later changes to Base_Url take effect.
     */
    public static RetrofitAPI getRetrofitAPI() {
        return new Retrofit.Builder()
                .baseUrl(Class_Global.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitAPI.class);
    }
}
