/*
 * Keeps a per-user offline copy of the HVI_Missed_Reminder table. The constructor reads the
 * signed-in email from SharedValue, gets the Azure client and its sync table, and sets up a SQLite
 * local store for the client's sync context. getMissedReportList and getMissedReportById query
 * only that local store. delete, update and insert change the local store first and then call
 * missedReminderSync, which pushes queued changes and pulls the user's rows on a background
 * thread. Apart from the constructor, every public method catches and logs its failures, so
 * callers get an empty or default result instead of an exception.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.model.HVI_Missed_Reminder;
import com.sylanex.oxinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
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

// Missed report list: pulled from the server, with get, update, delete and insert on the local store.

public class MissedReminderDB {

    private Context context;
    private MobileServiceClient mClient;
    /**
     * Offline table handle: reads and writes through it hit the local SQLite store, and only push
     * and pull reach the server.
     */
    private MobileServiceSyncTable<HVI_Missed_Reminder> missedReminderTable;
    // Mobile Service user
    private String userEmail;
    String[] assign_vehicle;

    SharedValue shared;


    public MissedReminderDB(Context mContext) {

        this.context = mContext;
        shared = new SharedValue(mContext);
        // May be null when no email was saved; every query and pull below filters master_email by
        // this value.
        userEmail = shared.getValue("userEmail",null);
        // The caret is escaped because split takes a regex, and a bare ^ would match only the
        // start of the text; a stored "3^7" gives ["3","7"], and the default gives ["1"].
        assign_vehicle = shared.getValue("assign_vehicle","1").split("\\^");

        AzureClient azureClient = new AzureClient(context);
        try {

            mClient=azureClient.getAzureClient();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The sync table is obtained before initLocalStore runs, and operations on it only work
        // once the sync context it belongs to is initialized.
        missedReminderTable = mClient.getSyncTable("HVI_Missed_Reminder", HVI_Missed_Reminder.class);
        initLocalStore();

    }

    private void initLocalStore() {
        try {


            // Column schema for the local SQLite table; every column, dates included, is stored as
            // text, so filters and sorting on these columns compare strings.
            Map<String, ColumnDataType> tableDefinition2 = new HashMap<String, ColumnDataType>();
            tableDefinition2.put("id", ColumnDataType.String);
            tableDefinition2.put("master_email", ColumnDataType.String);
            tableDefinition2.put("title", ColumnDataType.String);
            tableDefinition2.put("team_id", ColumnDataType.String);
            tableDefinition2.put("team_name", ColumnDataType.String);
            tableDefinition2.put("message", ColumnDataType.String);
            tableDefinition2.put("reset_flag", ColumnDataType.String);
            tableDefinition2.put("notification_time", ColumnDataType.String);
            tableDefinition2.put("frequency", ColumnDataType.String);
            tableDefinition2.put("on_date", ColumnDataType.String);
            tableDefinition2.put("status", ColumnDataType.String);
            tableDefinition2.put("created_date", ColumnDataType.String);
            tableDefinition2.put("created_by", ColumnDataType.String);
            tableDefinition2.put("location_id", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // If the client's sync context is already initialized, the method returns here, so no
            // new store is opened and this table definition is not registered by this call.
            if (syncContext.isInitialized())
                return;

            // Opens a SQLite database file named HVI_Missed_Reminder at schema version 1, with no
            // cursor factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Missed_Reminder",
                    null, 1);

            localStore.defineTable("HVI_Missed_Reminder", tableDefinition2);

            SimpleSyncHandler handler = new SimpleSyncHandler();

            // get() blocks until initialization finishes, so building this class does disk work on
            // whichever thread calls the constructor.
            syncContext.initialize(localStore, handler).get();

        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void missedReminderSync() {
        // Push and pull run on a new single-thread executor and the method returns at once, so
        // callers cannot tell when, or whether, the sync finished.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {

                    Query pullQuery = null;

                    // The pull brings down only rows whose master_email equals the stored user
                    // email.
                    pullQuery = QueryOperations.field("master_email").eq(userEmail);

                    // The push comes first so every queued local insert, update and delete in the
                    // sync context reaches the server before the pull refreshes local rows; it
                    // covers all tables in that context, not just this one.
                    mClient.getSyncContext().push().get();
                    missedReminderTable.pull(pullQuery).get();

                }catch (Exception exception){
                    Log.i("errorSync",""+exception);
                }
            }
        });

        // shutdown lets the submitted task run to completion and then frees the thread; each call
        // builds a new executor.
        executor.shutdown();

    }

    public List<HVI_Missed_Reminder> getMissedReportList() {

        List<HVI_Missed_Reminder> listTemp = new ArrayList<>();

        Query query = null;

        try {

            // Newest first by created_date; since the column is text, the order is lexicographic
            // and matches time order only if every value uses the same fixed-width format.
            query = QueryOperations.field("master_email").eq(userEmail).orderBy("created_date", QueryOrder.Descending);
            // Reads the local store only, so rows appear only after an earlier missedReminderSync
            // has pulled them.
            listTemp.addAll(
                    missedReminderTable.read(query).get());

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return listTemp;

    }

    public HVI_Missed_Reminder getMissedReportById(String mid) {

        // Blank object returned when the lookup fails.
        HVI_Missed_Reminder data =new HVI_Missed_Reminder();

        Query query = null;

        try {

            query = QueryOperations.field("id").eq(mid);
            // If no row has this id, get(0) throws, the catch logs it, and the caller receives the
            // blank object from above rather than null.
            data =missedReminderTable.read(query).get().get(0);

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }

        return data;

    }


    public void delete(String mid) {
        // Only the id is set because the delete matches the row by id; the deletion is queued
        // locally and reaches the server on the next push.
        HVI_Missed_Reminder data =new HVI_Missed_Reminder();
        data.setmId(mid);
        try{

            missedReminderTable.delete(data).get();
            // The background sync starts only after delete(...).get() has returned, so the queued
            // deletion is already in place for its push.
            missedReminderSync();
        }catch (Exception e){
            Log.i("error_delete",""+e);
        }


    }

    public void update(final HVI_Missed_Reminder data) {
        try{
            // Replaces the local row that has the same id as data; the change is sent by the sync
            // that follows.
            missedReminderTable.update(data).get();
            missedReminderSync();
        }catch (Exception e){
            Log.i("scheduleavd2",""+e);
        }

    }


    public String insert(final HVI_Missed_Reminder missedReminder) {
        // Default-001 is used when no location has been saved.
        String location_id = shared.getValue("location_id", "Default-001");

        if (location_id != null) {
            missedReminder.setLocation_id(location_id + "");
        } else {

            missedReminder.setLocation_id("Default-001");

        }    try{
            missedReminderTable.insert(missedReminder).get();
            missedReminderSync();
        }catch (Exception e){
            Log.i("error_insert",""+e);
        }

        // Always returns an empty string, whether the insert succeeded or not.
        return "";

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
