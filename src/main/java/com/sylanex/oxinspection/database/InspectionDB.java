/*
 * Keeps the signed-in user's inspection reports in an offline-first Azure Mobile Apps sync table
 * backed by a local SQLite store, and exposes reads and writes over that local copy. The
 * constructor reads the user email and the caret-separated assigned-vehicle list from SharedValue,
 * creates the client, binds the HVI_Dashboard table and initializes the sync context if it is not
 * yet initialized. Most queries are scoped by user_name, and several reads also keep only rows
 * whose vehicle serial is in the assigned list. Insert, update and delete are applied to the local
 * table first and then start transactionalSync, which pushes pending operations and pulls the
 * user's rows on a background thread.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InspectionDB {
    /**
     * Created once in the constructor; its sync context and the table below are used by every
     * method.
     */
    private MobileServiceClient mClient;
    /**
     * Reads and writes on this sync table go to the local store; the server is reached only by
     * push and pull.
     */
    private MobileServiceSyncTable<HVI_Dashboard> transactionalTable;
    private Context context;
    private String userEmail, status;
    /**
     * Serials the user may see; a first element of "1" means no restriction and every row is kept.
     */
    String[] assign_vehicle;
    SharedValue shared;

    public InspectionDB(Context mContext) {
        context = mContext;

        shared = new SharedValue(context);
        // Captured once here, so queries keep using this email for the life of the instance.
        userEmail = shared.getValue("userEmail", null);
        status = shared.getValue("status", "New");
        // The caret is escaped because split takes a regex and a bare ^ is an anchor; for example
        // "A12^B7" gives ["A12","B7"], and the default "1" gives ["1"], the unrestricted case.
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");

        // Create Azure Client
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The name "HVI_Dashboard" must match the name passed to defineTable in initLocalStore, or
        // local reads find no table.
        transactionalTable = mClient.getSyncTable("HVI_Dashboard", HVI_Dashboard.class);
        initLocalStore();
    }

    /**
     * Declares every column as a string, so flags such as archive and uploaded are stored and
     * compared as the text "0" rather than numbers.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_name", ColumnDataType.String);
            tableDefinition.put("report_no", ColumnDataType.String);
            tableDefinition.put("location", ColumnDataType.String);
            tableDefinition.put("inspection_date", ColumnDataType.String);
            tableDefinition.put("inspector", ColumnDataType.String);
            tableDefinition.put("inspector_id", ColumnDataType.String);
            tableDefinition.put("form_id", ColumnDataType.String);
            tableDefinition.put("group_name", ColumnDataType.String);
            tableDefinition.put("inspection_time", ColumnDataType.String);
            tableDefinition.put("repair", ColumnDataType.String);
            tableDefinition.put("replace", ColumnDataType.String);
            tableDefinition.put("remark", ColumnDataType.String);
            tableDefinition.put("safe_to_use", ColumnDataType.String);
            tableDefinition.put("overall_condition", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("vehicle_serial", ColumnDataType.String);
            tableDefinition.put("vehicle_vin", ColumnDataType.String);
            tableDefinition.put("vehicle_model", ColumnDataType.String);
            tableDefinition.put("meter_reading", ColumnDataType.String);
            tableDefinition.put("vehicle_status", ColumnDataType.String);
            tableDefinition.put("maintenance_required", ColumnDataType.String);
            tableDefinition.put("maintenance_priority", ColumnDataType.String);
            tableDefinition.put("pdf_file_path", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("uploaded", ColumnDataType.String);

            tableDefinition.put("workorder", ColumnDataType.String);
            tableDefinition.put("field1", ColumnDataType.String);
            tableDefinition.put("field2", ColumnDataType.String);
            tableDefinition.put("field3", ColumnDataType.String);
            tableDefinition.put("field4", ColumnDataType.String);
            tableDefinition.put("field5", ColumnDataType.String);

            tableDefinition.put("action_source", ColumnDataType.String);
            tableDefinition.put("corrective_date", ColumnDataType.String);
            tableDefinition.put("corrective_action", ColumnDataType.String);
            tableDefinition.put("corrective_vehicle_condition", ColumnDataType.String);
            tableDefinition.put("corrective_item", ColumnDataType.String);
            tableDefinition.put("corrective_item_status", ColumnDataType.String);
            tableDefinition.put("corrective_note", ColumnDataType.String);
            tableDefinition.put("operator_name", ColumnDataType.String);
            tableDefinition.put("mechanic_name", ColumnDataType.String);
            tableDefinition.put("archive", ColumnDataType.String);

            tableDefinition.put("app_version", ColumnDataType.String);
            tableDefinition.put("lat_long", ColumnDataType.String);
            tableDefinition.put("full_location", ColumnDataType.String);
            tableDefinition.put("location_id", ColumnDataType.String);

            // When the client's sync context is already initialized, the method returns before
            // defineTable, so this column map only takes effect the first time that context is
            // initialized.
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            if (syncContext.isInitialized()) {
                return;
            }

            final SQLiteLocalStore localStore = new SQLiteLocalStore(
                    mClient.getContext(), "HVI_Dashboard", null, 1);
            localStore.defineTable("HVI_Dashboard", tableDefinition);
            final SimpleSyncHandler handler = new SimpleSyncHandler();
            // Blocks until initialization finishes so reads issued right after the constructor run
            // against a ready store; this happens on the constructing thread.
            syncContext.initialize(localStore, handler).get();
        } catch (Exception e){
            // A failure is only logged; the instance is still built, and later reads then fail
            // inside their own catch blocks and return empty results.
            Log.i("error_dashboard",""+e);
        }
    }

    /**
     * Returns at once; the push and pull run on a new single-thread executor, and the caller gets
     * no signal of completion or failure.
     */
    public void transactionalSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query query = QueryOperations.field("user_name").eq(userEmail);
                    // Pushing before pulling sends local inserts, updates and deletes to the
                    // server first, and the pull query limits incoming rows to this user's
                    // user_name.
                    mClient.getSyncContext().push().get();
                    transactionalTable.pull(query).get();
                } catch (Exception e) {
                    Log.i("errorInspectionDB", "" + e.getMessage());
                }
            }
        });
        // shutdown still lets the queued task run; it only stops the executor taking more work so
        // its thread ends after the sync.
        executor.shutdown();
    }

    /**
     * Same push-then-pull as transactionalSync, but run on the shared AsyncTask thread pool, and
     * any exception is dropped without logging.
     */
    public void transactionalSync1() {

        AsyncTask<Void, Void, Void> syncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mClient.getSyncContext().push().get();
                    Query query = QueryOperations.field("user_name").eq(userEmail);
                    transactionalTable.pull(query).get();
                } catch (Exception e) {

                }
                return null;
            }
        };
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void syncAfterDelay() {

        // A Handler created this way posts to the looper of the calling thread, so this must be
        // called from a thread that has one; 300000 ms is five minutes.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query query = QueryOperations.field("user_name").eq(userEmail);
                            mClient.getSyncContext().push().get();
                            transactionalTable.pull(query).get();
                        } catch (Exception e) {
                            Log.i("error4product", "" + e);
                        }
                    }
                });
            }
        }, 300000);

    }

    /**
     * Returns the user's non-archived reports ordered by report_no; since the column is a string,
     * ordering is textual, so "10" sorts before "9".
     */
    public List<HVI_Dashboard> getTransactionalList() {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_name").eq(userEmail).and().field("archive").eq("0").orderBy("report_no", QueryOrder.Ascending);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();

            // The assigned-vehicle filter is applied in memory after the read; a row is kept only
            // if its vehicle serial exactly equals one of the split entries.
            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard item : mList_temp) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicleSerial())) {
                        mList.add(item);
                    }
                }
            } else mList.addAll(mList_temp);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return mList;
    }

    /**
     * Reads the user's reports by user_name, sorted by inspection date. Any read failure is
     * swallowed and returns an empty list.
     */
    public ArrayList<HVI_Dashboard> getLastRecord() {
        ArrayList<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard> tempData = transactionalTable.read(query).get();

            // Sorting is ascending, so the oldest report comes first and the most recent is at the
            // end; no archive or assigned-vehicle filter is applied here.
            Collections.sort(tempData, new Comparator<HVI_Dashboard>() {

                public int compare(HVI_Dashboard o1, HVI_Dashboard o2) {

                    String time1 = o1.getInspection_date();
                    String time2 = o2.getInspection_date();

                    // Pads each date to the "dd-MMM-yyyy hh:mm a" shape: 11 characters (day,
                    // month, year) gets a default " 01:00 PM", 17 characters (with hh:mm) gets "
                    // PM", and 10 characters (single-digit day) gets a leading zero plus " 01:00
                    // PM".
                    if (time1.length() == 11)
                        time1 = time1 + " 01:00 PM";
                    else if (time1.length() == 17)
                        time1 = time1 + " PM";
                    else if (time1.length() == 10)
                        time1 = "0" + time1 + " 01:00 PM";

                    if (time2.length() == 11)
                        time2 = time2 + " 01:00 PM";
                    else if (time2.length() == 17)
                        time2 = time2 + " PM";
                    else if (time2.length() == 10)
                        time2 = "0" + time2 + " 01:00 PM";

                    // A new SimpleDateFormat is built on each comparison; Locale.ENGLISH makes
                    // month abbreviations and AM/PM parse regardless of the device locale.
                    try {
                        DateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                        return format.parse(time1).compareTo(format.parse(time2));

                    } catch (Exception e) {
                        // If either string still fails to parse, the padded strings are compared
                        // as text, so such rows sort by character order instead of by time.
                        return time1.compareTo(time2);
                    }
                }
            });

            mList.addAll(tempData);

        } catch (Exception e) {

        }
        return mList;
    }

    /**
     * Reads the user's non-archived reports for one vehicle serial, then applies the same
     * assigned-vehicle filter as getTransactionalList.
     */
    public List<HVI_Dashboard> getInspectionListVehicle(String vehicle_number) {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("user_name").eq(userEmail).and().field("vehicle_serial").eq(vehicle_number).and().field("archive").eq("0");
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();

            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard item : mList_temp) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicleSerial())) {
                        mList.add(item);
                    }
                }
            } else mList.addAll(mList_temp);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return mList;
    }

    /**
     * The status parameter hides the field of the same name; only the exact value "Status" selects
     * the vehicle_status column, and any other value matches filter against maintenance_priority.
     * Archived rows are not excluded.
     */
    public List<HVI_Dashboard> getDashboardFilter(String filter, String status) {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query;
            if (status.equals("Status"))
                query = QueryOperations.field("vehicle_status").eq(filter).and().field("user_name").eq(userEmail);
            else
                query = QueryOperations.field("maintenance_priority").eq(filter).and().field("user_name").eq(userEmail);

            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();
            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard item : mList_temp) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicleSerial())) {
                        mList.add(item);
                    }
                }
            } else mList.addAll(mList_temp);

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return mList;
    }

    /**
     * Counts non-archived rows with uploaded "0" after the assigned-vehicle filter; a failed read
     * also returns 0, the same as having nothing pending.
     */
    public int getNotUploaded() {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("uploaded").eq("0").and().field("user_name").eq(userEmail).and().field("archive").eq("0");
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();

            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard item : mList_temp) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicleSerial())) mList.add(item);
                }
            } else mList.addAll(mList_temp);

            return mList.size();
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Same selection as getNotUploaded but returns the rows, ordered by report_no as text.
     */
    public List<HVI_Dashboard> getNotUploadedList() {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("uploaded").eq("0").and().field("user_name").eq(userEmail).and().field("archive").eq("0").orderBy("report_no", QueryOrder.Ascending);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();

            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard item : mList_temp) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicleSerial())) mList.add(item);
                }
            } else mList.addAll(mList_temp);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return mList;
    }

    /**
     * Returns every report for the serial, archived ones included, with no assigned-vehicle
     * filter.
     */
    public List<HVI_Dashboard> getHistoryVehicle(String vehicleSerial) {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("vehicle_serial").eq(vehicleSerial).and().field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();
            mList.addAll(mList_temp);

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return mList;
    }

    /**
     * Matches on id alone, without the user_name condition the other reads use; an unknown id
     * gives an empty list.
     */
    public List<HVI_Dashboard> getDashboardData(String id) {
        List<HVI_Dashboard> mList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();
            mList.addAll(mList_temp);

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return mList;
    }

    /**
     * Takes the first row for the id; when none matches, get(0) throws, the catch logs it, and a
     * new empty HVI_Dashboard is returned rather than null.
     */
    public HVI_Dashboard getUpload(String id) {
        HVI_Dashboard report = new HVI_Dashboard();
        try {
            Query query = QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();
            report = mList_temp.get(0);

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return report;
    }

    /**
     * Same fallback as getUpload: if no report with this number belongs to the user, an empty
     * HVI_Dashboard is returned.
     */
    public HVI_Dashboard getInspectionModelByNumber(String report_no) {
        HVI_Dashboard report = new HVI_Dashboard();
        try {
            Query query = QueryOperations.field("report_no").eq(report_no).and().field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();
            report = mList_temp.get(0);

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return report;
    }

    /**
     * The local update is awaited first so the queued operation exists before transactionalSync
     * pushes it; a failed update skips the sync.
     */
    public void update(final HVI_Dashboard item) {
        try {
            transactionalTable.update(item).get();
            transactionalSync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Returns the id of the inserted row, or "0" if the insert fails, so callers must treat "0" as
     * failure.
     */
    public String saveDashboard(final HVI_Dashboard item) {

        // Every new report is stamped with the stored location_id, falling back to "Default-001"
        // when none is saved.
        item.setLocation_id("" + shared.getValue("location_id", "Default-001"));
        try {
            HVI_Dashboard entity = transactionalTable.insert(item).get();
            transactionalSync();
            return entity.getmId();
        } catch (Exception e) {
            return "0";
        }
    }

    public void delete(String id) {

        // Delete needs only the id, so a bare item carrying just that id is enough to identify the
        // row.
        HVI_Dashboard item = new HVI_Dashboard();
        item.setmId(id);
        try {
            transactionalTable.delete(item).get();
            transactionalSync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Counts all of the user's reports, archived ones included, after the assigned-vehicle filter;
     * a failed read returns 0.
     */
    public int getReportCount() {
        List<HVI_Dashboard> mList = new ArrayList<>();
        int count = 0;
        try {
            Query query = QueryOperations.field("user_name").eq(userEmail);
            MobileServiceList<HVI_Dashboard> mList_temp = transactionalTable.read(query).get();

            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Dashboard item : mList_temp) {
                    if (Arrays.asList(assign_vehicle).contains(item.getVehicleSerial())) mList.add(item);
                }
            } else mList.addAll(mList_temp);

            count = mList.size();

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return count;
    }

    /**
     * When a push hits a precondition failure, replaces the local change with the server's copy of
     * the item.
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
                // Other throwables are unwrapped through getCause on the expectation that the
                // precondition failure is wrapped one level deep.
                serverException = (MobileServicePreconditionFailedExceptionJson) exceptionCause.getCause();
            }

            if (serverException != null) {

                JsonObject serverItem = serverException.getValue();

                // When the failure carries no server item, the item is fetched by id from the
                // remote table; a lookup failure is rethrown as a sync handler exception.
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
         * Nothing is done when a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
