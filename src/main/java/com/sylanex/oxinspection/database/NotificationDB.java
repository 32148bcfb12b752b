/*
 * Keeps an offline copy of the HVI_Notification settings rows for the signed-in user and answers
 * which of those rows have a given notification channel turned on. Construction reads the email
 * from SharedValue, obtains the Azure client and its sync table, and sets up a SQLite local store
 * for the client's sync context. Each get method runs a local query that matches master_email plus
 * one flag column equal to the text "1", and returns an empty list on any failure. insert writes
 * locally and then calls notificationSync, which pushes pending changes and pulls this user's rows
 * on a background thread. Reads see server data only after some earlier sync has finished.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.model.HVI_Notification;
import com.sylanex.oxinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationDB {

    private Context context;
    private MobileServiceClient mClient;
    /**
     * Offline table handle; queries through it read the local SQLite store, and only push and pull
     * talk to the server.
     */
    private MobileServiceSyncTable<HVI_Notification> notificationTable;
    /**
     * Taken from the saved userEmail and may be null; every read and the pull filter master_email
     * by it.
     */
    private String masterEmail;


    SharedValue shared;

    public NotificationDB (Context mContext){

        this.context = mContext;

        shared = new SharedValue(mContext);
        masterEmail = shared.getValue("userEmail",null);

        AzureClient azureClient = new AzureClient(context);

        try {

            mClient=azureClient.getAzureClient();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Obtained before initLocalStore runs; table operations only work once the client's sync
        // context is initialized.
        notificationTable = mClient.getSyncTable("HVI_Notification", HVI_Notification.class);

        initLocalStore();

    }

    private void initLocalStore() {
        try {

            // Local column schema, all stored as text, so the channel flags are compared as the
            // string "1", not as numbers or booleans.
            Map<String, ColumnDataType> tableDefinition2 = new HashMap<String, ColumnDataType>();
            tableDefinition2.put("id", ColumnDataType.String);
            tableDefinition2.put("master_email", ColumnDataType.String);
            tableDefinition2.put("team_id", ColumnDataType.String);
            tableDefinition2.put("team_name",ColumnDataType.String);
            tableDefinition2.put("notification_email",ColumnDataType.String);
            tableDefinition2.put("inspection_fault_email",ColumnDataType.String);
            tableDefinition2.put("inspection_fault_app",ColumnDataType.String);
            tableDefinition2.put("wo_status_email",ColumnDataType.String);
            tableDefinition2.put("wo_status_app",ColumnDataType.String);
            tableDefinition2.put("incident_email",ColumnDataType.String);
            tableDefinition2.put("incident_app",ColumnDataType.String);
            tableDefinition2.put("fuel_email",ColumnDataType.String);
            tableDefinition2.put("fuel_app",ColumnDataType.String);
            tableDefinition2.put("active_status",ColumnDataType.String);
            tableDefinition2.put("notification_area",ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // When another caller has already initialized the client's sync context, this returns
            // early and HVI_Notification is not defined by this call.
            if (syncContext.isInitialized())
                return;

            // SQLite database file named HVI_Notification, schema version 1, no cursor factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Notification",
                    null, 1);

            localStore.defineTable("HVI_Notification", tableDefinition2);

            SimpleSyncHandler handler = new SimpleSyncHandler();

            // Blocks until the local store is ready, so the constructor does disk work on the
            // caller's thread.
            syncContext.initialize(localStore, handler).get();

        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void notificationSync() {
        // A fresh single-thread executor per call; the method returns before the push and pull
        // run.
        ExecutorService executor= Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {

                    Query pullQuery = null;
                    // Limits the pull to this user's rows, so settings rows of other users never
                    // enter the local store.
                    pullQuery = QueryOperations.field("master_email").eq(masterEmail);
                    // Pending local changes in the whole sync context go up first, so the
                    // following pull does not overwrite rows that were edited locally but not yet
                    // sent.
                    mClient.getSyncContext().push().get();
                    notificationTable.pull(pullQuery).get();

                }catch (Exception exception){
                    Log.i("errorSync",""+exception);
                }
            }
        });


        // Stops the executor from taking new tasks while the already submitted sync runs to the
        // end.
        executor.shutdown();

    }



    ///asper request get notification details

    public List<HVI_Notification> getInspectionNotificationEmail() {

        // A new list each call; it stays empty if the query throws.
        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Both conditions must hold: a row for another email, or one whose
            // inspection_fault_email holds "0", an empty value or any text other than exactly "1",
            // is left out.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("inspection_fault_email").eq("1");
            // Reads the local store only; no network call happens here.
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;
    }

    public List<HVI_Notification> getInspectionNotificationApp() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Same filter shape as the email variant, applied to the in-app flag
            // inspection_fault_app.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("inspection_fault_app").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;
    }

    public List<HVI_Notification> getWoNotificationEmail() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Example: a user with two team rows, one with wo_status_email "1" and one with "0",
            // gets a one-item list.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("wo_status_email").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }

    public List<HVI_Notification> getWoNotificationApp() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Filters on the in-app work-order flag wo_status_app.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("wo_status_app").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }


    public List<HVI_Notification> getIncidentNotificationEmail() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Filters on incident_email; the result is empty until a sync has pulled rows for this
            // user.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("incident_email").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }

    public List<HVI_Notification> getIncidentNotificationApp() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Filters on the in-app incident flag incident_app.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("incident_app").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }

    public List<HVI_Notification> getFuelNotificationEmail() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Filters on fuel_email for the stored user.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("fuel_email").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }

    public List<HVI_Notification> getFuelNotificationApp() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Filters on the in-app fuel flag fuel_app.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("fuel_app").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }

    public List<HVI_Notification> getNotificationEmailList() {

        List<HVI_Notification> list = new ArrayList<>();

        Query query=null;

        try {

            // Filters on active_status, not on notification_email, so it returns every active row
            // of the user whatever its channel flags hold.
            query = QueryOperations.field("master_email").eq(masterEmail).and().field("active_status").eq("1");
            list.addAll(
                    notificationTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return list;

    }

    public void insert(final HVI_Notification hvi_notification) {

        // Default-001 is used when no location has been saved.
        String location_id = shared.getValue("location_id", "Default-001");


        if (location_id != null) {
            hvi_notification.setLocation_id(location_id + "");
        } else {

            hvi_notification.setLocation_id("Default-001");

        }

        try {
            // Waits for the local insert to finish; a failure here is logged and notificationSync
            // is skipped.
            notificationTable.insert(hvi_notification).get();
            // Starts the background push and pull, which sends the new row to the server; insert
            // returns without waiting for it.
            notificationSync();

        } catch (Exception e) {

            Log.i("inser_error",""+e);

        }




    }


    /**
     * Sync handler that resolves push conflicts with the server's version of the item
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson localException = null;

            try {
                // Try to execute the operation
                result = operation.accept(processor);

            } catch (MobileServicePreconditionFailedExceptionJson postponedException) {

                // Store the local server exception
                localException = postponedException;

            } catch (Throwable throwable) {

                // Extract precondition failed exception from another exception layer
                localException = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();

            }

            // If there was a pre condition failed, solve the conflict now
            if (localException != null) {

                JsonObject serverItem = localException.getValue();

                // If the server didn't return any item, try to retrieve it from the server
                if (serverItem == null) {
                    try {
                        MobileServiceJsonTable table = mClient.getTable(operation.getTableName());
                        serverItem = (JsonObject) table.lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }

                result = serverItem;

            }

            return result;

        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }

}
