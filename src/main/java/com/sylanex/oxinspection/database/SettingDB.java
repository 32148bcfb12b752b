/*
 * Keeps each user's settings record in an offline sync table backed by a local SQLite store, and
 * copies selected fields into shared values for the rest of the app. The constructor reads the
 * stored user email, gets the mobile service client, opens the HVI_Settings sync table and sets up
 * the sync context once. Reads and writes then go to the local table. Each write pushes pending
 * changes and pulls the user's row on a background thread. getSetting then copies that row into
 * shared values and starts a logo download, whose bitmap is saved to internal storage and recorded
 * as an offline path.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonObject;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingDB {
    private MobileServiceClient mClient;
    private Context context;
    SharedValue shared;
    /**
     * Selects the settings row: every query matches the id column against this value, and it is
     * null when no email was stored.
     */
    private String userEmail;
    private MobileServiceSyncTable<HVI_Settings> settingTable;

    public SettingDB(Context mContext) {
        this.context = mContext;
        shared = new SharedValue(context);
        // Read once at construction, so a later change to the stored email is not seen by this
        // instance.
        userEmail = shared.getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reads and writes on this table touch only the device copy until a push or pull runs.
        settingTable = mClient.getSyncTable("HVI_Settings", HVI_Settings.class);
        initLocalStore();
    }

    /**
     * Builds the HVI_Settings column map, with every column as a string, then sets up the sync
     * context with a SQLite store holding that table and a SimpleSyncHandler. If the context is
     * already set up, the method returns before any store is created, so this definition only
     * takes effect when this call performs the setup. initialize(...).get() blocks until setup
     * finishes, and any failure is logged and swallowed.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefination = new HashMap<String, ColumnDataType>();
            tableDefination.put("id", ColumnDataType.String);
            tableDefination.put("vehicle_name", ColumnDataType.String);
            tableDefination.put("report_header", ColumnDataType.String);
            tableDefination.put("report_font", ColumnDataType.String);
            tableDefination.put("footer_left", ColumnDataType.String);
            tableDefination.put("footer_right", ColumnDataType.String);
            tableDefination.put("logo", ColumnDataType.String);
            tableDefination.put("report_prefix", ColumnDataType.String);
            tableDefination.put("report_start_no", ColumnDataType.String);
            tableDefination.put("wo_prefix", ColumnDataType.String);
            tableDefination.put("wo_start_no", ColumnDataType.String);
            tableDefination.put("sc_prefix", ColumnDataType.String);
            tableDefination.put("sc_start_no", ColumnDataType.String);
            tableDefination.put("notification_email", ColumnDataType.String);
            tableDefination.put("tax", ColumnDataType.String);
            tableDefination.put("tax_on_parts", ColumnDataType.String);
            tableDefination.put("tax_on_labor", ColumnDataType.String);
            tableDefination.put("tax_on_other", ColumnDataType.String);
            tableDefination.put("time_flag", ColumnDataType.String);
            tableDefination.put("cost_flag", ColumnDataType.String);
            tableDefination.put("currency", ColumnDataType.String);
            tableDefination.put("location_flag", ColumnDataType.String);
            tableDefination.put("note_flag", ColumnDataType.String);
            tableDefination.put("image_flag", ColumnDataType.String);
            tableDefination.put("fuel_source_flag", ColumnDataType.String);
            tableDefination.put("fuel_alert_flag", ColumnDataType.String);
            tableDefination.put("fuel_issue_limit", ColumnDataType.String);
            tableDefination.put("po_prefix", ColumnDataType.String);
            tableDefination.put("po_start_no", ColumnDataType.String);
            tableDefination.put("po_pre_approved_limit", ColumnDataType.String);
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            if (syncContext.isInitialized())
                return;
            // The local database file is named after the table and opened at version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Settings", null, 1);
            localStore.defineTable("HVI_Settings", tableDefination);
            SimpleSyncHandler handler = new SimpleSyncHandler();
            syncContext.initialize(localStore, handler).get();
        } catch (final Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Starts a push and then a pull on a new single-thread executor and returns at once. Pending
     * local changes are sent before the pull, and the pull query limits downloaded rows to those
     * whose id equals userEmail. After the pull, getSetting refreshes the shared values.
     * Exceptions are only logged, so the caller gets no signal of failure.
     */
    public void settingSync() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Query query = QueryOperations.field("id").eq(userEmail);
                    MobileServiceSyncContext syncContext = mClient.getSyncContext();
                    syncContext.push().get();
                    settingTable.pull(query).get();
                    getSetting();
                } catch (final Exception e) {
                    Log.i("errorSync", "" + e);
                }
            }
        });
        // shutdown lets the queued task run to the end and then frees the thread; it does not wait
        // for the task.
        executorService.shutdown();
    }

    /**
     * Returns the first local row for userEmail. If the read fails or finds no row, it returns the
     * new empty HVI_Settings, because get(0) on an empty list throws and the catch only logs.
     */
    public HVI_Settings getSettingModel() {
        HVI_Settings settings = new HVI_Settings();
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            MobileServiceList<HVI_Settings> settingList = settingTable.read(query).get();
            settings = settingList.get(0);
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return settings;
    }

    /**
     * Copies the first settings row into shared values under the keys the rest of the app reads,
     * with some renamed, e.g. report_header is stored as pdfHeader and footer_left as leftFooter.
     * With no row, nothing is written. A null logo falls back to a default address, and a null
     * notification email falls back to the user's email.
     */
    public void getSetting() {
        // Reads through a new SettingDB built from the same context, which reads the stored email
        // again and runs initLocalStore again; that returns early once the context is set up.
        List<HVI_Settings> settings = new SettingDB(context).getSettings();
        if (settings.size() > 0) {
            shared.setValue("report_prefix", settings.get(0).getReport_prefix());
            shared.setValue("report_start_no", settings.get(0).getReport_start_no());
            shared.setValue("wo_prefix", settings.get(0).getWo_prefix());
            shared.setValue("wo_start_no", settings.get(0).getWo_start_no());
            shared.setValue("sc_prefix", settings.get(0).getSc_prefix());
            shared.setValue("sc_start_no", settings.get(0).getSc_start_no());
            shared.setValue("pdfHeader", settings.get(0).getReport_header());
            shared.setValue("leftFooter", settings.get(0).getFooter_left());
            shared.setValue("rightFooter", settings.get(0).getFooter_right());

            if (settings.get(0).getLogo() != null)
                shared.setValue("logo", settings.get(0).getLogo());
            else
                shared.setValue("logo", "https://app-host.example/upload/logo/heavylogo.png");

            // Must come after the logo write above, because getBitmapFromURL takes its address
            // from the logo shared value.
            getBitmapFromURL();

            if (settings.get(0).getNotification_email() != null) {
                shared.setValue("notification_email", settings.get(0).getNotification_email());
            } else {
                shared.setValue("notification_email", userEmail);
            }
        }
    }

    /**
     * Writes the bitmap into the app's Logo directory as logo.png at quality 100, then stores the
     * file's absolute path under logo_offline. The path is stored whether or not the write
     * succeeded, since the catch only logs.
     */
    private void saveImageToInternalStorage(Bitmap bmp) {
        MakeDirectory makeDirectory = new MakeDirectory();
        String directory = makeDirectory.getDirectory(context, "Logo").toString();

        File myPath = new File(directory, "logo.png");
        try {
            OutputStream fos;
            fos = new FileOutputStream(myPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.i("refreshAdapter", "" + e.getMessage());
        }
        shared.setValue("logo_offline", myPath.getAbsolutePath());
        Uri uri = Uri.parse(myPath.getAbsolutePath());
    }

    /**
     * Downloads the image at the stored logo address on the AsyncTask thread pool. onPostExecute
     * then passes the result to saveImageToInternalStorage on the main thread. Any exception
     * during the download makes the result null.
     */
    public void getBitmapFromURL() {
        final String src = shared.getValue("logo", "https://app-host.example/upload/logo/heavylogo.png");
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                saveImageToInternalStorage(bitmap);
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    // Firebase Performance wraps the connection so the request is recorded as a
                    // network trace. The cast to HttpURLConnection expects an http or https
                    // address.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(src).openConnection());
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    return myBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns every local row whose id equals userEmail, or an empty list on failure. getSetting
     * relies on that empty list to skip writing shared values.
     */
    public List<HVI_Settings> getSettings() {
        final List<HVI_Settings> settingList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            MobileServiceList<HVI_Settings> settings = settingTable.read(query).get();
            settingList.addAll(settings);
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return settingList;
    }

    /**
     * Updates the local row, then starts a background sync. A failed update jumps to the catch, so
     * no sync starts.
     */
    public void update(final HVI_Settings settings) {
        try {
            settingTable.update(settings).get();
            settingSync();
        } catch (Exception e) {
            Log.i("partsupdate", "" + e);
        }
    }

    /**
     * Inserts locally, then syncs. As with update, the sync starts only if the local insert
     * succeeded.
     */
    public void insert(final HVI_Settings settings) {
        try {
            settingTable.insert(settings).get();
            settingSync();
        } catch (Exception e) {
            Log.i("inser_error", "" + e);
        }
    }

    /**
     * Resolves push conflicts by keeping the server's copy. When an operation fails its
     * precondition check, the server item carried by the exception becomes the result. If the
     * exception carries none, the item is fetched by id from the remote table.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            MobileServicePreconditionFailedExceptionJson exception = null;
            JsonObject result = null;

            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                exception = e;
            } catch (Throwable ex) {
                // The cause is cast back to the precondition-failure type. A null cause leaves
                // exception null, and the method returns a null result.
                Throwable cause = ex.getCause();
                exception = (MobileServicePreconditionFailedExceptionJson) cause;
            }

            if (exception != null) {
                JsonObject serverItem = exception.getValue();

                if (serverItem == null) {
                    try {
                        MobileServiceJsonTable remoteTable = mClient.getTable(operation.getTableName());
                        result = (JsonObject) remoteTable.lookUp(operation.getItemId()).get();
                    } catch (Exception remoteException) {
                        throw new MobileServiceSyncHandlerException(remoteException);
                    }
                } else {
                    result = serverItem;
                }
            }
            return result;
        }

        /**
         * Nothing is done after a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
