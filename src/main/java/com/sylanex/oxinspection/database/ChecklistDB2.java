/*
 * Keeps a local SQLite copy of the HVI_Checklist2 table in step with an Azure Mobile Apps backend,
 * and gives callers local reads and writes on it. The constructor reads the user's email and
 * language from SharedValue, obtains the client, binds the sync table and prepares the local
 * store. getSubGroup reads only that local store. delete, update and insert write locally first
 * and then start checklistDBsync2, which pushes queued changes and pulls this table in the
 * background. The pull filter depends on the userEmail and langCode values that the constructor
 * sets.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist2;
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

public class ChecklistDB2 {

    private Context context;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Checklist2> subGroupTable;
    /**
     * userEmail may be null when nothing is stored under that key. The pull filter uses it to
     * select the caller's own rows.
     */
    private String userEmail, status;
    /**
     * Used only by the pull filter; the constructor always overwrites this initial EN.
     */
    String langCode = "EN";

    /**
     * Must finish before any other method runs, because it binds subGroupTable and prepares the
     * local store that every later read and write uses.
     */
    public ChecklistDB2(Context mContext) {
        this.context = mContext;
        SharedValue sharedValue = new SharedValue(mContext);
        userEmail = sharedValue.getValue("userEmail", null);
        status = sharedValue.getValue("status", "New");
        // The value, passed en as its fallback, is uppercased before the checks. A stored fr
        // becomes FR and selects langCode FR; a code outside the eight listed, such as SV, falls
        // through to EN.
        String language = sharedValue.getValue("language", "en").toUpperCase();
        if (language.equalsIgnoreCase("EN")) {
            langCode = "EN";
        } else if (language.equalsIgnoreCase("NL")) {
            langCode = "NL";
        } else if (language.equalsIgnoreCase("FR")) {
            langCode = "FR";
        } else if (language.equalsIgnoreCase("DE")) {
            langCode = "DE";
        } else if (language.equalsIgnoreCase("IT")) {
            langCode = "IT";
        } else if (language.equalsIgnoreCase("PL")) {
            langCode = "PL";
        } else if (language.equalsIgnoreCase("PT")) {
            langCode = "PT";
        } else if (language.equalsIgnoreCase("ES")) {
            langCode = "ES";
        } else { // EN is default
            langCode = "EN";
        }
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The name HVI_Checklist2 matches the table that initLocalStore defines, so reads and
        // writes go to that local table.
        subGroupTable = mClient.getSyncTable("HVI_Checklist2", HVI_Checklist2.class);
        initLocalStore();
    }

    /**
     * Declares the local columns, all strings, and initializes the client's sync context with
     * them. Waiting on initialize with get means the constructor returns only once the store is
     * ready. Any failure is logged and not rethrown.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("group_id", ColumnDataType.String);
            tableDefinition.put("sub_group", ColumnDataType.String);
            tableDefinition.put("language", ColumnDataType.String);
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // When the client's sync context is already initialized, this store and table
            // definition are not registered, and the existing context is used as it is.
            if (syncContext.isInitialized()) {
                return;
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Checklist2", null, 1);
            localStore.defineTable("HVI_Checklist2", tableDefinition); // defineTable("TableName", Schema definition)
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Returns at once. The push and pull run on a new single-thread executor, so the caller cannot
     * tell when or whether the sync finished, and failures only reach the log.
     */
    public void checklistDBsync2() {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pull filter matches the user's own rows plus a fixed set of shared
                    // user_email values, the shared ones restricted to the current langCode.
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail)
                            .or().field("language").eq(langCode).and(QueryOperations.field("user_email").eq("2341990")
                            .or().field("user_email").eq("2341991")
                            .or().field("user_email").eq("2341992")
                            .or().field("user_email").eq("2341993")
                            .or().field("user_email").eq("2341994")
                            .or().field("user_email").eq("2341995")
                            .or().field("user_email").eq("2341996")
                            .or().field("user_email").eq("JRSPIM"));
                    // Pushing the whole sync context first sends every queued local insert, update
                    // and delete before this table is refreshed from the server.
                    mClient.getSyncContext().push().get();
                    // The pull writes the matching server rows into the local store, which is
                    // where getSubGroup reads them from.
                    subGroupTable.pull(pullQuery).get();
                } catch (Exception exception) {
                    Log.i("errorSync", "" + exception);
                }
            }
        });
        // shutdown lets the single queued task run to its end and then stops the thread; it does
        // not wait for the task.
        es.shutdown();
    }

    /**
     * Reads only the local store, so it reflects the last completed pull plus any local edits. It
     * returns an empty list when nothing matches group_id or the read throws.
     */
    public List<HVI_Checklist2> getSubGroup(String group_id) {
        Query query = QueryOperations.field("group_id").eq(group_id);
        List<HVI_Checklist2> subGroupList = new ArrayList<>();
        MobileServiceList<HVI_Checklist2> result = null;
        try {
            result = subGroupTable.read(query).get();
            for (HVI_Checklist2 item : result) {
                subGroupList.add(item);
            }
        } catch (Exception e) {
            Log.i("erroravd", "" + e);
        }
        return subGroupList;
    }

    /**
     * The placeholder item carries only the id, which is what the delete needs to find the row.
     * The local delete is awaited, and then a background sync sends it to the server.
     */
    public void delete(String mid) {
        HVI_Checklist2 item = new HVI_Checklist2();
        item.setmId(mid);
        try {
            subGroupTable.delete(item).get();
            checklistDBsync2();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * The local update is awaited before the sync starts. If the local write throws, the error is
     * logged and no sync is started.
     */
    public void update(final HVI_Checklist2 item) {
        try {
            subGroupTable.update(item).get();
            checklistDBsync2();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Works like update: the row is written to the local store first and then queued for the
     * background push.
     */
    public void insert(final HVI_Checklist2 item) {
        try {
            subGroupTable.insert(item).get();
            checklistDBsync2();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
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
