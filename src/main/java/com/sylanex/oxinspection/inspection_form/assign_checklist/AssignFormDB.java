/*
 * Keeps an offline SQLite copy of the HVI_Assign_Form table for the signed-in user and reads
 * assigned forms from it. The constructor loads user settings, gets the mobile service client,
 * binds a sync table and then sets up the local store. assignFormSync pushes pending local changes
 * and then pulls the user's rows on a background thread. getAssignForm queries only the local
 * copy, so it sees server rows only after a sync has finished. A nested handler returns the
 * server's row when an operation fails a precondition check.
 */
package com.sylanex.oxinspection.inspection_form.assign_checklist;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.database.AzureClient;
import com.sylanex.oxinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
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

public class AssignFormDB {

    SharedValue shared;
    private Context context;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Assign_Form> oTable;
    private String userEmail;
    String[] assign_vehicle;

    public AssignFormDB(Context mContext) {
        context = mContext;
        shared = new SharedValue(context);
        // The email filters both pull and read queries; with no stored value it is null.
        userEmail = shared.getValue("userEmail", null);
        // A stored value such as "A^B" splits into two entries; the default "1" gives a
        // one-element array.
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");

        AzureClient azureClient = new AzureClient(context);

        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The sync table reads and writes the local store, so initLocalStore must run before any
        // pull or read.
        oTable = mClient.getSyncTable("HVI_Assign_Form", HVI_Assign_Form.class);

        initLocalStore();
    }

    /**
     * Builds the local schema and initializes the client's sync context with it; any failure is
     * only logged, which leaves later pulls and reads to fail and log in their own catch blocks.
     */
    private void initLocalStore() {
        try {
             Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
             tableDefinition.put("id", ColumnDataType.String);
             tableDefinition.put("master_email", ColumnDataType.String);
             tableDefinition.put("form_id", ColumnDataType.String);
             tableDefinition.put("form_name", ColumnDataType.String);
             tableDefinition.put("vehicle_number", ColumnDataType.String);
             tableDefinition.put("vehicle_name", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // The sync context belongs to the client, so once it has been initialized, later calls
            // skip defining the store again.
            if (syncContext.isInitialized())
                return;

            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Assign_Form", null, 1);

            localStore.defineTable("HVI_Assign_Form", tableDefinition);

            SimpleSyncHandler handler = new SimpleSyncHandler();

            // Blocks until initialization completes, so the constructor returns with the store
            // ready when this succeeds.
            syncContext.initialize(localStore, handler).get();

        } catch (final Exception e) {
            Log.i("error", e + "");
        }
    }

    /**
     * Returns at once; the push and pull run on a separate thread, and callers get no signal when
     * they finish.
     */
    public void assignFormSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            public void run() {
                try {
                    Query pullQuery = QueryOperations
                            .field("master_email").eq(userEmail);

                    // Local changes are sent before the pull, so server rows pulled afterward do
                    // not overwrite pending local edits.
                    mClient.getSyncContext().push().get();

                    // The pull only fetches rows whose master_email matches the current user.
                    oTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync", e + "");
                }
            }
        });

        // Shutdown still lets the queued task run to completion but accepts no new tasks, so the
        // thread ends after the sync.
        executor.shutdown();
    }

    /**
     * Reads from the local store only, filtered by user and vehicle number and sorted by form name
     * in descending order; on any error it returns whatever was added, which is an empty list.
     */
    public List<HVI_Assign_Form> getAssignForm(String vehicleNo) {
        List<HVI_Assign_Form> oList = new ArrayList<>();

        try {
            Query oQuery = QueryOperations.field("master_email").eq(userEmail).and()
                    .field("vehicle_number").eq(vehicleNo).orderBy("form_name",
                            QueryOrder.Descending);
            oList.addAll(oTable.read(oQuery).get());
        } catch (Exception e) {
            Log.i("name3", e + "");

        }

        return oList;
    }

    /**
     * Runs each remote operation, and on a precondition failure it returns the server's copy of
     * the row instead of the local result.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor,
                                                TableOperation operation) throws MobileServiceSyncHandlerException {

            MobileServicePreconditionFailedExceptionJson error = null;
            JsonObject result = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                error = e;
            } catch (Throwable e) {
                // Other failures are treated as wrapping a precondition failure, so their cause is
                // taken as the error.
                error = (MobileServicePreconditionFailedExceptionJson) e.getCause();
            }

            if (error != null) {
                JsonObject serverItem = error.getValue();

                // When the exception carries no server row, the current row is fetched by table
                // name and item id.
                if (serverItem == null) {
                    try {
                        serverItem = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception exception) {
                        throw new MobileServiceSyncHandlerException(exception);
                    }
                }
                // On conflict the server's version wins
                result = serverItem;
            }
            // Returns the processor's result when the operation succeeded, or the server's row
            // after a conflict.
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
