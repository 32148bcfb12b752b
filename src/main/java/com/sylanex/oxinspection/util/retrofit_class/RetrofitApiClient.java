/*
 * Lazily builds one shared Retrofit instance, so every service created from it uses the same
 * OkHttpClient, base URL and Gson converter.
 */
package com.sylanex.oxinspection.util.retrofit_class;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiClient {
    private static final String BASE_URL = "https://api-host.example/";
    private static Retrofit retrofit = null;
    /**
     * Lenient parsing lets the converter accept response bodies that are not strict JSON, such as
     * bare text read into the Call<String> methods.
     */
    private static Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    private RetrofitApiClient() {
    }
    /**
     * The synchronized lock stops two threads from both seeing null and building separate
     * instances.
     */
    public static synchronized Retrofit getClient() {
        OkHttpClient okHttpClient;
        if (retrofit == null) {
             // Connect, write and read may each take up to 300 seconds (five minutes) before the
             // call fails.
             okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
}
