/*
 * Wraps the offline table HVI_Checklist1 of the mobile service client. The constructor reads the
 * user email and language from SharedValue, builds the client, takes the sync table and sets up
 * the SQLite local store once per sync context. checklistDBsync1 pushes pending local changes and
 * then pulls the user's own rows plus shared rows for the current language, on a background
 * thread. The read methods query only the local store and leave out groups named in the hide
 * setting. The write methods change the local table, wait for that change, and then start a sync.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.JsonObject;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist1;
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

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChecklistDB1 {

    private MobileServiceClient mClient;
    /**
     * Offline table over HVI_Checklist1: reads and writes go to the local SQLite store, and only
     * push and pull reach the server.
     */
    private MobileServiceSyncTable<HVI_Checklist1> VehicleGroupTable;

    private Context context;
    private String userEmail;
    /**
     * Default for when no language is stored; the constructor always overwrites it with one of
     * eight codes.
     */
    String langCode = "EN";
    private String status;

    public ChecklistDB1(final Context mContext) {
        context = mContext;
        SharedValue sharedValue = new SharedValue(mContext);
        userEmail = sharedValue.getValue("userEmail", null);
        status = sharedValue.getValue("status", "New");
        // A missing language reads as en; the value is upper-cased and matched against eight
        // supported codes, and anything else falls back to EN, so fr becomes FR and sv becomes EN.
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
        } else {
            langCode = "EN";
        }
        AzureClient azureclient = new AzureClient(context);
        try {
            mClient = azureclient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // initLocalStore runs right after this in the constructor, so the store is set up before
        // any other method of this object is called.
        VehicleGroupTable = mClient.getSyncTable("HVI_Checklist1", HVI_Checklist1.class);
        //Init local storage
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            // All seven columns of the local table are stored as strings.
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("group_name", ColumnDataType.String);
            tableDefinition.put("language", ColumnDataType.String);
            tableDefinition.put("description", ColumnDataType.String);
            tableDefinition.put("active_status", ColumnDataType.String);
            tableDefinition.put("type", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // Returns early once the sync context is initialized, so the store is defined and
            // initialized at most once per sync context.
            if (syncContext.isInitialized())
                return;

            // SQLite database named HVI_Checklist1 at schema version 1, with the default cursor
            // factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Checklist1", null, 1);
            localStore.defineTable("HVI_Checklist1", tableDefinition);

            // The plain SimpleSyncHandler processes pushed operations for this sync context.
            SimpleSyncHandler handler = new SimpleSyncHandler();

            // get blocks until initialization finishes; any failure is logged and swallowed, so
            // the constructor still returns.
            syncContext.initialize(localStore, handler).get();
        } catch (final Exception e) {
            Log.i("error", e + "");
        }
    }

    public void checklistDBsync1() {
        // A new single-thread executor is made per call; shutdown right after execute lets the
        // queued task finish and then frees the thread, and the method returns before any network
        // work is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pulls the user's own rows plus the shared default sets, the shared sets
                    // limited to the current language (the user's own rows carry no language).
                    Query mQuery = QueryOperations.field("user_email").eq(userEmail)
                            .or()
                            .field("language").eq(langCode).and(QueryOperations.field("user_email").eq("2341990")
                            .or()
                            .field("user_email").eq("2341991")
                            .or()
                            .field("user_email").eq("2341992")
                            .or()
                            .field("user_email").eq("2341993")
                            .or()
                            .field("user_email").eq("2341994")
                            .or()
                            .field("user_email").eq("2341995")
                            .or()
                            .field("user_email").eq("2341996")
                            .or()
                            .field("user_email").eq("JRSPIM"));

                    // Pending local inserts, updates and deletes for the whole sync context go to
                    // the server first, then matching rows are pulled into the local table; a
                    // failure at either step skips the rest and is only logged as errorSync.
                    mClient.getSyncContext().push().get();
                    VehicleGroupTable.pull(mQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync", e + "");
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Sync handler that, when the server rejects a pushed operation over a version conflict, hands
     * back the server's copy of the row as the operation's result.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, final TableOperation operation)
                throws MobileServiceSyncHandlerException {
            JsonObject result;
            MobileServicePreconditionFailedExceptionJson serverException = null;
            try {
                // Get the result sent to the server.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson preconditionException) {
                // Capture the conflict to handle it later on.
                serverException = preconditionException;
                result = null;
            } catch (Throwable exception) {
                // Take the conflict from the wrapped cause.
                serverException = (MobileServicePreconditionFailedExceptionJson) exception.getCause();
                result = null;
            }

            // When the conflict exception carries no server copy, the row is fetched by table name
            // and item id; a failed fetch is rethrown as a sync handler exception.
            if (serverException != null) {
                // If we have a conflict, return the server issued value
                result = serverException.getValue();
                if (result == null) {
                    // Server version was not included. Fetch the server version from the server.
                    try {
                        MobileServiceJsonTable table = mClient.getTable(operation.getTableName());
                        result = (JsonObject) table.lookUp(operation.getItemId()).get();
                    } catch (Exception lookupException) {
                        throw new MobileServiceSyncHandlerException(lookupException);
                    }
                }
            }
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }

    /**
     * Returns the user's own rows from the local table, leaving out any whose group name appears
     * in the hide setting split on ^; with hide set to A^B, groups A and B are dropped.
     */
    public List<HVI_Checklist1> getVehicleGroup() {
        SharedValue sharedValue = new SharedValue(context);
        String hidden = sharedValue.getValue("hide", "");
        // An empty hide value splits to one empty string, so then only a group whose name is the
        // empty string is dropped; a null group name is compared as the text null.
        ArrayList<String> list = ArrayUtils.toArrayList(hidden.split("\\^"));
        List<HVI_Checklist1> groups = new ArrayList<HVI_Checklist1>();
        try {
            Query mQuery = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_Checklist1> results = VehicleGroupTable.read(mQuery).get();
            for (HVI_Checklist1 item : results) {
                if (!list.contains("" + item.getGroup_name())) {
                    groups.add(item);
                }
            }
        } catch (final Exception e) {
            // Errors are logged and the rows collected so far are returned, an empty list when the
            // read itself fails.
            Log.i("erroravd", e + "");
        }
        return groups;
    }

    /**
     * Returns the shared default rows for the current language, filtered by the checklist setting:
     * null or all keeps every row whose group is not hidden, hide keeps none, and any other value
     * is a ^-separated id list, so a^b keeps only rows a and b that are not hidden.
     */
    public List<HVI_Checklist1> getDefaultGroup() {
        SharedValue sharedValue = new SharedValue(context);
        String hidden = sharedValue.getValue("hide", "");
        String checklist = sharedValue.getValue("checklist", null);
        ArrayList<String> list = ArrayUtils.toArrayList(hidden.split("\\^"));
        List<HVI_Checklist1> groups = new ArrayList<HVI_Checklist1>();
        try {
            Query mQuery = QueryOperations.field("language").eq(langCode).and(QueryOperations.field("user_email").eq("2341990")
                    .or()
                    .field("user_email").eq("2341991")
                    .or()
                    .field("user_email").eq("2341992")
                    .or()
                    .field("user_email").eq("2341993")
                    .or()
                    .field("user_email").eq("2341994")
                    .or()
                    .field("user_email").eq("2341995")
                    .or()
                    .field("user_email").eq("2341996")
                    .or()
                    .field("user_email").eq("JRSPIM"));
            MobileServiceList<HVI_Checklist1> results = VehicleGroupTable.read(mQuery).get();
            for (HVI_Checklist1 item : results) {
                if (checklist != null) {
                    if (!"hide".equals(checklist)) {
                        if ("all".equals(checklist)) {
                            if (!list.contains("" + item.getGroup_name())) {
                                groups.add(item);
                            }
                        } else {
                            ArrayList<String> spinList = ArrayUtils.toArrayList(checklist.split("\\^"));
                            if (spinList.contains("" + item.getmId()) && !list.contains("" + item.getGroup_name())) {
                                groups.add(item);
                            }
                        }
                    }
                } else {
                    if (!list.contains("" + item.getGroup_name())) {
                        groups.add(item);
                    }
                }
            }
        } catch (final Exception e) {
            Log.i("erroravd", e + "");
        }
        return groups;
    }

    public String getDefaultGroupName(String mID) {
        String groupName = "";
        try {
            Query mQuery = QueryOperations.field("id").eq(mID);
            // If several rows have the id, the last one's group name is kept; no row or an error
            // leaves the empty string.
            MobileServiceList<HVI_Checklist1> results = VehicleGroupTable.read(mQuery).get();
            for (HVI_Checklist1 item : results) {
                groupName = item.getGroup_name();
            }
        } catch (final Exception e) {
            Log.i("erroravd", e + "");
        }
        return groupName;
    }

    public HVI_Checklist1 getTemplateModel(String mID) {
        HVI_Checklist1 mModel = new HVI_Checklist1();
        try {
            Query mQuery = QueryOperations.field("id").eq(mID);
            MobileServiceList<HVI_Checklist1> results = VehicleGroupTable.read(mQuery).get();
            // With no matching row, get(0) throws, the error is logged, and the fresh empty model
            // made above is returned instead.
            mModel = results.get(0);
        } catch (final Exception e) {
            Log.i("erroravd", e + "");
        }
        return mModel;
    }

    public void delete(String mid) {
        // Only the id is set on the item passed to the local delete.
        HVI_Checklist1 item = new HVI_Checklist1();
        item.setmId(mid);
        try {
            // The local change is awaited first, then a background sync pushes it; if the local
            // step throws, no sync is started.
            VehicleGroupTable.delete(item).get();
            checklistDBsync1();
        } catch (Exception e) {
            Log.i("ex", e + "");
        }
    }

    public void update(final HVI_Checklist1 item) {
        try {
            // Same order as delete: the local update is awaited, then checklistDBsync1 returns at
            // once while its push and pull run on their own thread.
            VehicleGroupTable.update(item).get();
            checklistDBsync1();
        } catch (Exception e) {
            Log.i("ex", e + "");
        }
    }

    public void insert(final HVI_Checklist1 item) {
        try {
            // An insert that fails locally is logged as ex and nothing is synced.
            VehicleGroupTable.insert(item).get();
            checklistDBsync1();
        } catch (Exception e) {
            Log.i("ex", e + "");
        }
    }

}
