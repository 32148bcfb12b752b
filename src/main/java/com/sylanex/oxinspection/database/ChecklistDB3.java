/*
 * Mirrors the offline sync for the HVI_Checklist3 table, which holds checklist items keyed by
 * group and subgroup. It carries more columns, including an integer sort_order. The constructor
 * resolves userEmail and langCode from SharedValue, binds ChecklistTable and initializes the
 * client's sync context with a local SQLite store. getChecklist and getChecklistModel read only
 * from that local store. delete, update and insert each wait for the local write and then call
 * checklistDBsync3, which pushes every pending change and pulls the rows that match the user and
 * shared filter on a background thread.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist3;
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

public class ChecklistDB3 {

    private Context context;
    private MobileServiceClient mClient;
    /**
     * Bound in the constructor; every read, write and pull in this class goes through it.
     */
    private MobileServiceSyncTable<HVI_Checklist3> ChecklistTable;
    private String userEmail, status;
    /**
     * Set by the constructor from the stored language and read by the pull filter inside
     * checklistDBsync3.
     */
    String langCode = "EN";

    /**
     * All other methods depend on ChecklistTable and the local store that this constructor sets
     * up, so an instance must be fully constructed before use.
     */
    public ChecklistDB3(Context mContext) {
        this.context = mContext;
        SharedValue sharedValue = new SharedValue(mContext);
        userEmail = sharedValue.getValue("userEmail", null);
        status = sharedValue.getValue("status", "New");
        // Matching is case-insensitive after the uppercase: a stored de gives DE, and any code not
        // among the eight listed, for example JA, gives EN.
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
        // The sync table name has to match the table name passed to defineTable, or reads would
        // not find the locally defined columns.
        ChecklistTable = mClient.getSyncTable("HVI_Checklist3", HVI_Checklist3.class);
        initLocalStore();
    }

    /**
     * Every column is a string except sort_order, which is an integer. initialize is awaited so
     * the store is usable as soon as the constructor returns, and exceptions are logged rather
     * than thrown.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("group_id", ColumnDataType.String);
            tableDefinition.put("subgroup_id", ColumnDataType.String);
            tableDefinition.put("checklist", ColumnDataType.String);
            tableDefinition.put("language", ColumnDataType.String);
            tableDefinition.put("data_type", ColumnDataType.String);
            tableDefinition.put("alert", ColumnDataType.String);
            tableDefinition.put("required", ColumnDataType.String);
            tableDefinition.put("range", ColumnDataType.String);
            tableDefinition.put("instruction", ColumnDataType.String);
            tableDefinition.put("instruction_link", ColumnDataType.String);
            tableDefinition.put("sort_order", ColumnDataType.Integer);
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // An already initialized context is kept as it is, so this definition takes effect
            // only when this class is the first to initialize the client's sync context.
            if (syncContext.isInitialized()) {
                return;
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Checklist3", null, 1);
            localStore.defineTable("HVI_Checklist3", tableDefinition); // defineTable("TableName", Schema definition)
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Nothing waits for the sync: the call returns immediately and a fresh single-thread executor
     * carries out the push and then the pull.
     */
    public void checklistDBsync3() {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same owner filter as the other checklist tables: the current user, or a fixed
                    // list of shared values in langCode only (the user's own rows carry no language).
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail)
                            .or().field("language").eq(langCode).and(QueryOperations.field("user_email").eq("2341990")
                            .or().field("user_email").eq("2341991")
                            .or().field("user_email").eq("2341992")
                            .or().field("user_email").eq("2341993")
                            .or().field("user_email").eq("2341994")
                            .or().field("user_email").eq("2341995")
                            .or().field("user_email").eq("2341996")
                            .or().field("user_email").eq("JRSPIM"));
                    // The push covers all tables in the sync context and sends pending local
                    // operations before this table's server rows are pulled in.
                    mClient.getSyncContext().push().get();
                    // Pulled rows replace or add to the local HVI_Checklist3 rows that the read
                    // methods return.
                    ChecklistTable.pull(pullQuery).get();
                } catch (Exception exception) {
                    Log.i("errorSync", "" + exception);
                }
            }
        });
        // The executor is shut down right after the task is queued. The task still runs, and the
        // thread ends once it finishes.
        es.shutdown();
    }

    /**
     * Both group_id and subgroup_id must match. The query has no ordering, so sort_order is not
     * applied here, and a failed read yields an empty list.
     */
    public List<HVI_Checklist3> getChecklist(String group_id, String subgroup_id) {
        Query query = QueryOperations.field("group_id").eq(group_id).and().field("subgroup_id").eq(subgroup_id);
        List<HVI_Checklist3> checklist = new ArrayList<>();
        MobileServiceList<HVI_Checklist3> result = null;
        try {
            result = ChecklistTable.read(query).get();
            for (HVI_Checklist3 item : result) {
                checklist.add(item);
            }
        } catch (Exception e) {
            Log.i("erroravd", "" + e);
        }
        return checklist;
    }

    /**
     * Looks up one item by id in the local store. When no row matches, result.get(0) throws, and
     * the caught exception leaves the freshly constructed empty HVI_Checklist3 as the return value
     * instead of null.
     */
    public HVI_Checklist3 getChecklistModel(String mid) {
        Query query = QueryOperations.field("id").eq(mid);
        HVI_Checklist3 checklistModel = new HVI_Checklist3();
        MobileServiceList<HVI_Checklist3> result = null;
        try {
            result = ChecklistTable.read(query).get();
            checklistModel = result.get(0);
        } catch (Exception e) {
            Log.i("erroravd", "" + e);
        }
        return checklistModel;
    }

    /**
     * Only the id is set on the placeholder, which is enough to identify the local row to delete.
     * The sync starts only after the local delete succeeds.
     */
    public void delete(String mid) {
        HVI_Checklist3 item = new HVI_Checklist3();
        item.setmId(mid);
        try {
            ChecklistTable.delete(item).get();
            checklistDBsync3();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Awaits the local update, then starts a background sync; an exception skips the sync and is
     * logged.
     */
    public void update(final HVI_Checklist3 item) {
        try {
            ChecklistTable.update(item).get();
            checklistDBsync3();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Returns the object that the sync table's insert yields. If the insert throws, the item
     * passed in is returned unchanged and no sync is started.
     */
    public HVI_Checklist3 insert(final HVI_Checklist3 item) {
        HVI_Checklist3 model = item;
        try {
            model = ChecklistTable.insert(item).get();
            checklistDBsync3();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return model;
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
