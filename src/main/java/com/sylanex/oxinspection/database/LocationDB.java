/*
 * Mirrors the user's locations from the HVI_Location sync table into a local SQLite store and
 * reads them back. The constructor reads the user email from SharedValue, creates the client,
 * binds the table and initializes the sync context if it is not yet initialized. locationSync
 * pushes pending changes and pulls rows whose master_email equals the user's email on a background
 * thread, while getLocations and getLocation read only the local copy, so they see server changes
 * only after a sync has completed.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.model.HVI_Location;
import com.sylanex.oxinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationDB {

    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Location> locationTable;
    private Context context;
    /**
     * userEmail is captured once at construction and used as the master_email filter in every
     * query and pull.
     */
    private String userEmail,status;
    SharedValue shared;

    public LocationDB(Context mContext){

        context = mContext;
        shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail",null);
        status = shared.getValue("status","New");

        // Create Azure Client
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The table name must match the one given to defineTable below, or local reads find no
        // table.
        locationTable = mClient.getSyncTable("HVI_Location", HVI_Location.class);
        initLocalStore();
    }

    /**
     * All eight columns are declared as strings, including lat_long and gps_inspection_range, so
     * any numeric use needs parsing by the caller.
     */
    private void initLocalStore(){
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("location_id", ColumnDataType.String);
            tableDefinition.put("location_name", ColumnDataType.String);
            tableDefinition.put("city", ColumnDataType.String);
            tableDefinition.put("country", ColumnDataType.String);
            tableDefinition.put("lat_long", ColumnDataType.String);
            tableDefinition.put("gps_inspection_range", ColumnDataType.String);

            // If the client's sync context is already initialized, this returns before
            // defineTable, so the HVI_Location definition is registered only when this class
            // initializes the context first.
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            if (syncContext.isInitialized()) {
                return;
            }

            final SQLiteLocalStore localStore = new SQLiteLocalStore(
                    mClient.getContext(), "HVI_Location", null, 1);
            localStore.defineTable("HVI_Location", tableDefinition);
            final SimpleSyncHandler handler = new SimpleSyncHandler();
            // Blocks until the store is ready; any failure is only logged, and later reads then
            // return empty lists from their own catch blocks.
            syncContext.initialize(localStore, handler).get();
        } catch (Exception e){
            Log.i("error",""+e);
        }
    }

    /**
     * Returns immediately; the sync runs on a one-shot executor whose thread ends after the task,
     * and errors are only logged.
     */
    public void locationSync(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Query query = QueryOperations.field("master_email").eq(userEmail);
                    // Push runs before pull so pending local changes reach the server before the
                    // filtered server rows are brought down.
                    mClient.getSyncContext().push().get();
                    locationTable.pull(query).get();

                } catch (Exception e){
                    Log.i("errorSync",""+e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Returns the user's locations sorted by location_id, ignoring case, so "b-2" and "A-1" come
     * back as "A-1", "b-2".
     */
    public List<HVI_Location> getLocations(){
        List<HVI_Location>mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail);
            MobileServiceList<HVI_Location> mList_temp = locationTable.read(query).get();
            mList.addAll(mList_temp);

        } catch (Exception e){
            Log.i("name3",""+e);
        }

        // The sort sits outside the try, so after a failed read it sorts an empty list and the
        // method still returns normally.
        Collections.sort(mList, new Comparator<HVI_Location>() {
            @Override
            public int compare(HVI_Location o1, HVI_Location o2) {
                return o1.getLocation_id().compareToIgnoreCase(o2.getLocation_id());
            }
        });

        return mList;
    }

    /**
     * Returns every local row for the user with this location_id; an unknown id gives an empty
     * list.
     */
    public List<HVI_Location> getLocation(String location_id){
        List<HVI_Location>mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("location_id").eq(location_id);
            MobileServiceList<HVI_Location> mList_temp = locationTable.read(query).get();
            mList.addAll(mList_temp);

        } catch (Exception e){
            Log.i("name3",""+e);
        }
        return mList;
    }

    /**
     * Resolves conflicts using the server version.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson serverException = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                serverException = e;
            } catch (Throwable exceptionCause) {
                // Non-precondition throwables are unwrapped via getCause, expecting the conflict
                // to be wrapped one level deep.
                serverException = (MobileServicePreconditionFailedExceptionJson) exceptionCause.getCause();
            }

            if (serverException != null) {

                JsonObject serverItem = serverException.getValue();

                // With no server item on the failure, the current server copy is looked up by id;
                // a lookup error is rethrown as a sync handler exception.
                if (serverItem == null) {

                    try {
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                } else {
                    result = serverItem;
                }
            }

            return result;
        }

        /**
         * Nothing happens after a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
