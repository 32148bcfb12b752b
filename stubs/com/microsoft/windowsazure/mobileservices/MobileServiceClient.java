// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// MobileServiceClient members this app calls, plus the HTTP and threading helpers the other stubs share.
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.http.OkHttpClientFactory;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds table objects for one base URL and sends each table request through an OkHttp client that
 * is created on first use, from the factory if one was set. The static background method runs
 * network work on a shared pool of daemon threads. The static now method runs local work at once
 * on the calling thread.
 */
public class MobileServiceClient {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mobileservices");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Context context;
    private final MobileServiceSyncContext syncContext = new MobileServiceSyncContext(this);
    private OkHttpClientFactory factory;
    private OkHttpClient http;

    public MobileServiceClient(String url, Context context) throws MalformedURLException {
        if (HttpUrl.parse(url) == null) throw new MalformedURLException(url);
        this.url = url;
        this.context = context;
    }

    public void setAndroidHttpClientFactory(OkHttpClientFactory factory) {
        this.factory = factory;
        http = null;
    }

    public Context getContext() {
        return context;
    }

    /** One context per client instance. */
    public MobileServiceSyncContext getSyncContext() {
        return syncContext;
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(String name, Class<E> type) {
        return new MobileServiceSyncTable<>(this, name, type);
    }

    public MobileServiceJsonTable getTable(String name) {
        return new MobileServiceJsonTable(this, name);
    }

    public <E> MobileServiceTable<E> getTable(Class<E> type) {
        return new MobileServiceTable<>(this, type);
    }

    /**
     * Sends one request to <url>/tables/<table>[/<id>] and returns the parsed JSON reply (null when
     * empty). 412 throws the precondition exception, any other non-2xx an IOException.
     */
    public JsonElement send(String method, String table, String id, JsonObject body)
            throws IOException, MobileServicePreconditionFailedExceptionJson {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder().addPathSegment("tables").addPathSegment(table);
        if (id != null) target.addPathSegment(id);
        Request request = new Request.Builder().url(target.build())
                .header("ZUMO-API-VERSION", "2.0.0")
                .method(method, body == null ? null : RequestBody.create(JSON, body.toString()))
                .build();
        if (http == null) http = factory == null ? new OkHttpClient() : factory.createOkHttpClient();
        try (Response response = http.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful() && response.code() != 412) {
                throw new IOException(method + " " + request.url() + " failed: HTTP " + response.code());
            }
            JsonElement reply = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            if (response.code() == 412) {
                throw new MobileServicePreconditionFailedExceptionJson(
                        reply != null && reply.isJsonObject() ? reply.getAsJsonObject() : null);
            }
            return reply;
        }
    }

    /** Network work: runs on a background thread. */
    public static <T> Future<T> background(Callable<T> work) {
        return BACKGROUND.submit(work);
    }

    /** Local work: runs on the calling thread; failures come out of get() as ExecutionException. */
    public static <T> Future<T> now(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        task.run();
        return task;
    }
}
