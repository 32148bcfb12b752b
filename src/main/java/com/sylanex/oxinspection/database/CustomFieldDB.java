/*
 * Stores each user's custom form settings as a single HVI_CustomField row whose id is the user's
 * email, synced between a local SQLite store and an Azure Mobile Apps backend. The constructor
 * reads userEmail from SharedValue, obtains the client, binds customFieldTable and initializes the
 * client's sync context with the column definition. customFieldSync pushes pending local changes
 * and pulls that user's row on a background thread. getCustomField reads the same row from the
 * local store only, so it sees server data only after a pull has completed.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.model.HVI_CustomField;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomFieldDB {
    private Context context;
    private MobileServiceClient mClient;
    /**
     * Bound once in the constructor and used by the pull and the local read.
     */
    private MobileServiceSyncTable<HVI_CustomField> customFieldTable;
    /**
     * userEmail is used as the row id in both the pull filter and the local read, so each user
     * maps to their own settings row.
     */
    private String userEmail, status;

    /**
     * Has to complete before the sync or read methods are used, since both depend on
     * customFieldTable and the initialized sync context.
     */
    public CustomFieldDB(Context mContext) {
        this.context = mContext;
        SharedValue sharedValue = new SharedValue(mContext);
        userEmail = sharedValue.getValue("userEmail", null);
        status = sharedValue.getValue("status", "New");
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The sync table name must match the table name given to defineTable in initLocalStore.
        customFieldTable = mClient.getSyncTable("HVI_CustomField", HVI_CustomField.class);
        initLocalStore(); // Offline Sync
    }

    /**
     * Declares every column as a string. They fall into inspection, daily and wo groups: five
     * fields and five flags each, and, for inspection and daily, two signs and two sign flags,
     * plus inspector_name. Initialization is awaited and any error is only logged.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("inspection_field1", ColumnDataType.String);
            tableDefinition.put("inspection_field2", ColumnDataType.String);
            tableDefinition.put("inspection_field3", ColumnDataType.String);
            tableDefinition.put("inspection_field4", ColumnDataType.String);
            tableDefinition.put("inspection_field5", ColumnDataType.String);
            tableDefinition.put("inspection_sign1", ColumnDataType.String);
            tableDefinition.put("inspection_sign2", ColumnDataType.String);
            tableDefinition.put("inspector_name", ColumnDataType.String);
            tableDefinition.put("inspection_flag1", ColumnDataType.String);
            tableDefinition.put("inspection_flag2", ColumnDataType.String);
            tableDefinition.put("inspection_flag3", ColumnDataType.String);
            tableDefinition.put("inspection_flag4", ColumnDataType.String);
            tableDefinition.put("inspection_flag5", ColumnDataType.String);
            tableDefinition.put("inspection_sign_flag1", ColumnDataType.String);
            tableDefinition.put("inspection_sign_flag2", ColumnDataType.String);
            tableDefinition.put("daily_field1", ColumnDataType.String);
            tableDefinition.put("daily_field2", ColumnDataType.String);
            tableDefinition.put("daily_field3", ColumnDataType.String);
            tableDefinition.put("daily_field4", ColumnDataType.String);
            tableDefinition.put("daily_field5", ColumnDataType.String);
            tableDefinition.put("daily_sign1", ColumnDataType.String);
            tableDefinition.put("daily_sign2", ColumnDataType.String);
            tableDefinition.put("daily_flag1", ColumnDataType.String);
            tableDefinition.put("daily_flag2", ColumnDataType.String);
            tableDefinition.put("daily_flag3", ColumnDataType.String);
            tableDefinition.put("daily_flag4", ColumnDataType.String);
            tableDefinition.put("daily_flag5", ColumnDataType.String);
            tableDefinition.put("daily_sign_flag1", ColumnDataType.String);
            tableDefinition.put("daily_sign_flag2", ColumnDataType.String);
            tableDefinition.put("wo_field1", ColumnDataType.String);
            tableDefinition.put("wo_field2", ColumnDataType.String);
            tableDefinition.put("wo_field3", ColumnDataType.String);
            tableDefinition.put("wo_field4", ColumnDataType.String);
            tableDefinition.put("wo_field5", ColumnDataType.String);
            tableDefinition.put("wo_flag1", ColumnDataType.String);
            tableDefinition.put("wo_flag2", ColumnDataType.String);
            tableDefinition.put("wo_flag3", ColumnDataType.String);
            tableDefinition.put("wo_flag4", ColumnDataType.String);
            tableDefinition.put("wo_flag5", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // If the client's sync context was already initialized, this definition is not
            // registered and the existing context is kept.
            if (syncContext.isInitialized()) {
                return;
            }
            // The local store is named HVI_CustomField and opened at schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_CustomField", null, 1);
            localStore.defineTable("HVI_CustomField", tableDefinition); // defineTable("TableName", Schema definition)
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Returns immediately; the push, pull and follow-up read run on a new single-thread executor,
     * and any failure is logged there.
     */
    public void customFieldSync() {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Filtering on id equal to userEmail pulls only the current user's settings
                    // row from the server.
                    Query pullQuery = QueryOperations.field("id").eq(userEmail);
                    // The push sends every pending local change in the sync context before the
                    // pull refreshes this table.
                    mClient.getSyncContext().push().get();
                    // The pull waits with get, so the local store holds the server's row before
                    // the next step runs.
                    customFieldTable.pull(pullQuery).get();
                    getcustomField();
                } catch (Exception exception) {
                    Log.i("errorSync", "" + exception);
                }
            }
        });
        // shutdown lets the queued task finish and then ends the executor thread without blocking
        // the caller.
        es.shutdown();
    }

    public void getcustomField() {
        CustomFieldDB customFieldDB = new CustomFieldDB(context);
        int count = customFieldDB.getCustomField().size();
    }

    /**
     * Reads the local store for the row whose id equals userEmail and copies the matches into a
     * new list. On a read failure the list is returned empty, so callers should treat empty as
     * either no settings yet or an error.
     */
    public List<HVI_CustomField> getCustomField() {
        Query query = QueryOperations.field("id").eq(userEmail);
        List<HVI_CustomField> dataList = new ArrayList<>();
        MobileServiceList<HVI_CustomField> result;
        try {
            result = customFieldTable.read(query).get();
            for (HVI_CustomField item : result) {
                dataList.add(item);
            }
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return dataList;
    }

    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson error = null;
            try {
                result = operation.accept(processor);

            } catch (MobileServicePreconditionFailedExceptionJson exc) {
                error = exc;
            } catch (Throwable exc) {
                error = (MobileServicePreconditionFailedExceptionJson) exc.getCause();
            }
            if (error != null) {
                result = error.getValue();
                //result is the current server version of the entity
                if (result == null) {
                    try {
                        result = (JsonObject) mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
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
