/*
 * Builds the mobile service client that ChecklistDB1 uses, pointed at one fixed backend address.
 * Each call makes a new client whose OkHttp connection allows 120 seconds to connect and 120
 * seconds to read.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.OkHttpClientFactory;

import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AzureClient {

    private Context context = null;

    public AzureClient(Context mContext) {
        context = mContext;
    }

    /**
     * A malformed address surfaces as MalformedURLException to the caller; nothing is cached
     * between calls.
     */
    public MobileServiceClient getAzureClient() throws MalformedURLException {
        MobileServiceClient mClient = new MobileServiceClient("https://sync-backend.example", context);
        mClient.setAndroidHttpClientFactory(new OkHttpClientFactory() {
            @Override
            public OkHttpClient createOkHttpClient() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .build();
                return client;
            }
        });
        return mClient;
    }
}
