/*
 * Wraps the offline-sync table that holds the signed-in user's profile, matching the row id
 * against the email stored in the app's private preferences. The constructor gets the client,
 * binds the HVI_UserProfile sync table and prepares the local SQLite store. The reads then query
 * that store for the id equal to the email. insert and update write locally, then userProfileSync
 * pushes queued operations and pulls the profile on a background thread. If insert throws, it
 * falls back to update.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.userprofile.HVI_UserProfile;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserDB {
    /**
     * Mobile Service Client reference
     */
    private MobileServiceClient mClient;
    /**
     * Mobile Service Table used to access data
     */
    private MobileServiceSyncTable<HVI_UserProfile> userProfileTable;
    /**
     * Read once from the OXinspection preferences in the constructor; every query and the pull
     * match the id column against it.
     */
    private String userEmail;
    private Context context;

    public UserDB(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("OXinspection", Context.MODE_PRIVATE);
        userEmail = sharedPreferences.getString("userEmail", null);
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Uses the same table name that initLocalStore defines in the local store.
        userProfileTable = mClient.getSyncTable("HVI_UserProfile", HVI_UserProfile.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            // Every profile field, vehicle_count included, is defined as a string column in the
            // local table.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("prefix", ColumnDataType.String);
            tableDefinition.put("location", ColumnDataType.String);
            tableDefinition.put("inspector_name", ColumnDataType.String);
            tableDefinition.put("company_name", ColumnDataType.String);
            tableDefinition.put("company_address", ColumnDataType.String);
            tableDefinition.put("contact", ColumnDataType.String);
            tableDefinition.put("country", ColumnDataType.String);
            tableDefinition.put("default_type", ColumnDataType.String);
            tableDefinition.put("lead", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("vehicle_count", ColumnDataType.String);
            tableDefinition.put("business_type", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // An already initialized context is left as it is, so this definition is registered
            // only if this call is the first to initialize the client's sync context.
            if (syncContext.isInitialized())
                return;

            // The local database is named after the table at version 1. The initialize call below
            // blocks until it is ready, and any failure is only logged.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_UserProfile", null, 1);
            localStore.defineTable("HVI_UserProfile", tableDefinition);

            SimpleSyncHandler handler = new SimpleSyncHandler();
            syncContext.initialize(localStore, handler).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void userProfileSync() {
        // Each call makes a fresh executor, so the caller does not wait, and shutdown ends the
        // thread after this one task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Push the Operations Queue to the remote tables, then pull this user's profile
                    Query pullQuery = QueryOperations.field("id").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    userProfileTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync", "" + e);
                }
            }
        });
        executorService.shutdown();
    }

    /**
     * Returns the local profile rows whose id is the stored email. The list is empty on failure or
     * when no profile has been pulled.
     */
    public List<HVI_UserProfile> getUserProfileList() {
        List<HVI_UserProfile> userProfileList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            userProfileList.addAll(userProfileTable.read(query).get());
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return userProfileList;
    }

    public HVI_UserProfile getUserProfileModel() {
        HVI_UserProfile userProfileModel = new HVI_UserProfile();
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            // With no matching row, get(0) throws, so a blank new profile is returned instead of
            // null.
            userProfileModel = userProfileTable.read(query).get().get(0);
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return userProfileModel;
    }

    /**
     * The number of rows read (the read asks for no total count).
     */
    public int getUserProfileCount() {
        int row = 0;
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            row = userProfileTable.read(query).get().size();
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        // Stays 0 when the read fails or no row has the stored email as its id.
        return row;
    }

    public void update(final HVI_UserProfile item) {
        try {
            // The sync starts only after the local update succeeds, and this method returns before
            // the server receives the change.
            userProfileTable.update(item).get();
            userProfileSync();
        } catch (final Exception e) {
            Log.i("userProfileupdate", "" + e);
        }
    }

    public void insert(final HVI_UserProfile item) {
        try {
            // The sync starts only on success. Any exception, not only an existing row, goes to
            // the catch below.
            userProfileTable.insert(item).get();
            userProfileSync();
        } catch (final Exception e) {
            // Insert failed (e.g. the profile already exists), so update instead
            update(item);
            // update logs its own failure under another tag before this line logs the original
            // insert error.
            Log.i("avdex", "" + e);
        }
    }

    /**
     * Sync Conflict**
     */
    // On a precondition failure, returns the server's record, looking it up when the error doesn't carry it
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            // Stays null unless the remote call raises a precondition failure, directly or as the
            // cause of another throwable.
            MobileServicePreconditionFailedExceptionJson syncError = null;
            JsonObject result = null;

            try {
                // Runs the queued table operation against the server through the processor; a
                // successful result passes through unchanged.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                syncError = e;
            } catch (Throwable t) {
                // Takes the precondition failure from the throwable's cause. A null cause leaves
                // syncError and result null, so null is returned.
                syncError = (MobileServicePreconditionFailedExceptionJson) t.getCause();
            }

            if (syncError != null) {
                // Get the server record
                result = syncError.getValue();
                if (result == null) {
                    // If the server record is not returned, then do a lookup
                    try {
                        // Fetches the current server copy by item id from the remote table named
                        // in the operation, so the caller gets the server's version of a
                        // conflicting row.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception lookupExcepion) {
                        // If the lookup fails, the operation fails with a sync handler exception
                        // that carries the lookup error.
                        throw new MobileServiceSyncHandlerException(lookupExcepion);
                    }
                }
            }
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }

}
