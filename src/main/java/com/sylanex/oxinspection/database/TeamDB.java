/*
 * Wraps an offline-sync table of team access-control rows. The constructor reads the signed-in
 * user's email from shared values, gets a mobile service client, binds the HVI_AccessControl sync
 * table and prepares its local SQLite store. Reads query the local store and are limited by
 * master_email to that email, except the lookup by row id. Writes change the local store first and
 * then start teamSync, which pushes queued operations and pulls this account's rows back on a
 * background thread. Every method uses the client and table that the constructor sets up.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.team_managemant.HVI_AccessControl;
import com.sylanex.oxinspection.util.SharedValue;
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

public class TeamDB {
    /**
     * Mobile Service Client reference
     */
    private MobileServiceClient mClient;
    /**
     * Mobile Service Table used to access data
     */
    private MobileServiceSyncTable<HVI_AccessControl> teamTable;
    /**
     * Read once in the constructor, so a later change to the stored email is not seen by this
     * instance; userEmail limits every master_email query and the pull.
     */
    private String userEmail, userID;
    private Context context;

    public TeamDB(Context context) {
        this.context = context;
        SharedValue sharedValue = new SharedValue(context);
        userEmail = sharedValue.getValue("userEmail", null);
        userID = sharedValue.getValue("userID", null);
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Uses the same table name that initLocalStore defines in the local store.
        teamTable = mClient.getSyncTable("HVI_AccessControl", HVI_AccessControl.class);
        // Runs after the table is bound and blocks the calling thread until the store is
        // initialized or its failure is logged.
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            // Every column is stored as a string, including flag-like fields such as user_block
            // and is_checked; the keys become the local table's column names.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("name", ColumnDataType.String);
            tableDefinition.put("emailid", ColumnDataType.String);
            tableDefinition.put("password", ColumnDataType.String);
            tableDefinition.put("user_block", ColumnDataType.String);
            tableDefinition.put("user_access", ColumnDataType.String);
            tableDefinition.put("assign_vehicle", ColumnDataType.String);
            tableDefinition.put("assign_checklist", ColumnDataType.String);
            tableDefinition.put("notification_email", ColumnDataType.String);
            tableDefinition.put("mobile", ColumnDataType.String);
            tableDefinition.put("role", ColumnDataType.String);
            tableDefinition.put("image", ColumnDataType.String);
            tableDefinition.put("location_id", ColumnDataType.String);
            tableDefinition.put("is_checked", ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // If the client's sync context is already initialized, no store is created and this
            // definition is not registered, so the table uses whatever store the context already
            // has.
            if (syncContext.isInitialized())
                return;

            // The local database is named after the table, with no cursor factory and version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_AccessControl", null, 1);
            localStore.defineTable("HVI_AccessControl", tableDefinition);

            SimpleSyncHandler handler = new SimpleSyncHandler();
            // get() waits for initialization so that later reads find a ready store; any failure
            // only reaches the log.
            syncContext.initialize(localStore, handler).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void teamSync() {

        // Each call makes a new executor, so the caller returns at once and two calls can run
        // their push and pull at the same time.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Push the Operations Queue to the remote tables, then pull this account's rows
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    // Pushing first sends local inserts, updates and deletes to the server before
                    // the pull refreshes the local rows from the server.
                    mClient.getSyncContext().push().get();
                    teamTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync", "" + e);
                }
            }
        });
        // shutdown lets the queued task finish but accepts no new ones, so the thread ends after
        // this one sync.
        executorService.shutdown();
    }

    /**
     * Returns this account's rows from the local store. The list is empty if the read fails or
     * nothing has been pulled yet.
     */
    public List<HVI_AccessControl> getTeamList() {
        List<HVI_AccessControl> teamList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail);
            teamList.addAll(teamTable.read(query).get());
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return teamList;
    }

    public List<HVI_AccessControl> getTeamByUserID(String user_id) {
        List<HVI_AccessControl> teamList = new ArrayList<>();
        try {
            // A row matches only when both conditions hold: it belongs to this account and its
            // emailid equals user_id.
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("emailid").eq(user_id);
            teamList.addAll(teamTable.read(query).get());
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return teamList;
    }

    public HVI_AccessControl getTeamModelByUserID(String user_id) {
        HVI_AccessControl teamModel = new HVI_AccessControl();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("emailid").eq(user_id);
            // With no match, get(0) throws and the catch keeps the blank model, so callers get an
            // empty object rather than null.
            teamModel = teamTable.read(query).get().get(0);
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return teamModel;
    }

    /**
     * Counts by reading every matching row and taking the list size; the result is 0 when the read
     * fails.
     */
    public int getTeamCount() {
        List<HVI_AccessControl> teamList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail);
            teamList.addAll(teamTable.read(query).get());
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return teamList.size();
    }

    public HVI_AccessControl getTeamModelByRowID(String mid) {
        HVI_AccessControl teamModel = new HVI_AccessControl();
        try {
            // Matches on the row id alone, without the master_email filter that the other reads
            // apply.
            Query query = QueryOperations.field("id").eq(mid);
            teamModel = teamTable.read(query).get().get(0);
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return teamModel;
    }

    /**
     * The local insert queues the row for push; the sync that follows sends it to the server.
     * Errors are only logged here.
     */
    public void insert(final HVI_AccessControl item) {
        try {
            teamTable.insert(item).get();
            teamSync();
        } catch (final Exception e) {
            Log.i("ex", "" + e);
        }
    }

    public void update(final HVI_AccessControl item) {
        try {
            // As with insert, the sync starts only after the local update completes, and this
            // method returns before the server has the change.
            teamTable.update(item).get();
            teamSync();
        } catch (final Exception e) {
            Log.i("ex", "" + e);
        }
    }

    public void delete(String id) {
        // Only the id is set, so the delete identifies the row by that id alone.
        final HVI_AccessControl item = new HVI_AccessControl();
        item.setmId(id);
        try {
            teamTable.delete(item).get();
            teamSync();
        } catch (final Exception e) {
            Log.i("ex", "" + e);
        }
    }


    /**Sync Conflict**/
    // On a precondition failure, returns the server's record, looking it up when the error doesn't carry it
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {
            // Stays null unless the remote call fails with a precondition failure, directly or as
            // a cause.
            MobileServicePreconditionFailedExceptionJson syncError = null;
            JsonObject result = null;

            try {
                // Applies the queued operation to the remote table through the processor; on
                // success its JSON is returned unchanged.
                result = operation.accept(processor);
            } catch(MobileServicePreconditionFailedExceptionJson e) {
                syncError = e;
            } catch(Throwable t) {
                // A wrapped precondition failure is taken from the cause. If the cause is null,
                // both syncError and result stay null and null is returned.
                syncError = (MobileServicePreconditionFailedExceptionJson)t.getCause();
            }

            if (syncError != null) {
                // Get the server record
                result = syncError.getValue();
                if (result == null) {
                    // If the server record is not returned, then do a lookup
                    try {
                        // Fetches the item by id from the remote table named in the operation. For
                        // example, a rejected update of row X with no body returns X as the server
                        // now holds it.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception lookupExcepion) {
                        // A failed lookup aborts the operation and wraps the lookup error in a
                        // sync handler exception.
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
