// Stand-in for the Azure Mobile Apps Android client: the OkHttp client factory interface this app implements.
package com.microsoft.windowsazure.mobileservices.http;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createOkHttpClient();
}
