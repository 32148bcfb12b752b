/*
 * Stores and queries HVI_WO_Task rows in an offline sync table for the signed-in user, keyed by
 * the master_email column. The constructor reads the stored user email, opens the sync table and
 * sets up the client's sync context once. Every read is a local query filtered by master_email,
 * except the lookup by task id. On failure a read returns an empty list, zero or a new empty task.
 * insert, updateWorkorder and delete then start a background push and pull limited to the user's
 * rows. insertInspection, insertSchedule and update stay local until a later sync.
 */
package com.sylanex.oxinspection.database;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.oxinspection.model.HVI_WO_Task;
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

public class TaskDB {
    private Context context;
    SharedValue shared;
    /**
     * Value matched against master_email in the pull and in every query except getTaskModelById.
     */
    private String userEmail;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_WO_Task> taskTable;

    public TaskDB(Context mContext) {
        this.context = mContext;
        shared = new SharedValue(context);
        // Read once here, and null when no email is stored.
        userEmail = shared.getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        taskTable = mClient.getSyncTable("HVI_WO_Task", HVI_WO_Task.class);
        initLocalStore();
    }

    /**
     * Same setup as the settings table: a map of string columns, and an early return when the
     * client's sync context is already set up, so this definition only applies when this call
     * performs the setup. Errors are logged by message only.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefination = new HashMap<String, ColumnDataType>();
            tableDefination.put("id", ColumnDataType.String);
            tableDefination.put("master_email", ColumnDataType.String);
            tableDefination.put("vehicle_number", ColumnDataType.String);
            tableDefination.put("vehicle_name", ColumnDataType.String);
            tableDefination.put("source", ColumnDataType.String);
            tableDefination.put("added_flag", ColumnDataType.String);
            tableDefination.put("task_name", ColumnDataType.String);
            tableDefination.put("task_status", ColumnDataType.String);
            tableDefination.put("task_type", ColumnDataType.String);
            tableDefination.put("workorder_note", ColumnDataType.String);
            tableDefination.put("wo_id", ColumnDataType.String);
            tableDefination.put("assigned_id", ColumnDataType.String);
            tableDefination.put("assigned_name", ColumnDataType.String);
            tableDefination.put("added_date", ColumnDataType.String);
            tableDefination.put("added_by", ColumnDataType.String);
            tableDefination.put("inspection_id", ColumnDataType.String);
            tableDefination.put("inspection_number", ColumnDataType.String);
            tableDefination.put("inspection_note", ColumnDataType.String);
            tableDefination.put("reported_date", ColumnDataType.String);
            tableDefination.put("reported_by", ColumnDataType.String);
            tableDefination.put("time", ColumnDataType.String);
            tableDefination.put("is_checked", ColumnDataType.String);
            tableDefination.put("location_id", ColumnDataType.String);
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            if (syncContext.isInitialized())
                return;
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Task", null, 1);
            localStore.defineTable("HVI_WO_Task", tableDefination);
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();
        } catch (final Exception e) {
            Log.i("HVI_WO_Task", "" + e.getMessage());
        }
    }

    /**
     * Starts a push and then a pull of the user's task rows on a new single-thread executor and
     * returns at once. No step follows the pull, and errors are only logged.
     */
    public void taskSync() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Query query = QueryOperations.field("master_email").eq(userEmail);
                    MobileServiceSyncContext syncContext = mClient.getSyncContext();
                    syncContext.push().get();
                    taskTable.pull(query).get();
                } catch (final Exception e) {
                    Log.i("errorTaskDb", "" + e.getMessage());
                }
            }
        });
        executorService.shutdown();
    }

    /**
     * Schedules the same push and pull to start after 120000 ms. new Handler() binds to the
     * calling thread's Looper, so this must be called from a thread that has one, such as the main
     * thread. The delayed Runnable runs on that thread and moves the network work to a new
     * single-thread executor.
     */
    public void taskSyncDelay() {


        new Handler().postDelayed(new Runnable() {
            public void run() {
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Query query = QueryOperations.field("master_email").eq(userEmail);
                            MobileServiceSyncContext syncContext = mClient.getSyncContext();
                            syncContext.push().get();
                            taskTable.pull(query).get();

                            Log.i("avd", "sync delay");
                        } catch (final Exception e) {
                            Log.i("errorTaskDb", "" + e);
                        }
                    }
                });
            }
        }, 120000);   // 2 minutes
    }

    /**
     * Runs the push and pull right away on the AsyncTask thread pool. Any exception is dropped
     * without a log entry.
     */
    public void taskSyncDelay1() {

        AsyncTask<Void, Void, Void> syncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    final Query query = QueryOperations.field("master_email").eq(userEmail);
                    MobileServiceSyncContext syncContext = mClient.getSyncContext();
                    syncContext.push().get();
                    taskTable.pull(query).get();
                } catch (final Exception e) {
                }
                return null;
            }

        };
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The user's local rows with the given wo_id, or an empty list on failure.
     */
    public List<HVI_WO_Task> getTaskWOList(String workorder_id) {
        final List<HVI_WO_Task> modelList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("wo_id").eq(workorder_id);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            modelList.addAll(taskList);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return modelList;
    }

    /**
     * The user's rows with the given inspection_id; getInspectionTaskList builds the same query.
     */
    public List<HVI_WO_Task> getTaskWOListByInspetion(String inspection_id) {
        final List<HVI_WO_Task> modelList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("inspection_id").eq(inspection_id);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            modelList.addAll(taskList);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return modelList;
    }

    public List<HVI_WO_Task> getInspectionTaskList(String id) {
        final List<HVI_WO_Task> modelList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("inspection_id").eq(id);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            modelList.addAll(taskList);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return modelList;
    }

    /**
     * The user's rows for this vehicle_number whose task_status is not "4" and whose source is
     * "1". "4" is the same status value that getTaskCompletedList counts.
     */
    public List<HVI_WO_Task> getFaultList(String vehicleNo) {
        final List<HVI_WO_Task> modelList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("vehicle_number").eq(vehicleNo)
                    .and().field("task_status").ne("4")
                    .and().field("source").eq("1");
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            modelList.addAll(taskList);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return modelList;
    }

    /**
     * The number of rows read (the read asks for no total count). Returns 0 on failure.
     */
    public Integer getTaskCompletedList(String workorder_id) {
        Integer completed = 0;
        try {
            // Uses the getTotalTaskList filter plus task_status "4", so for unchanged data the
            // result never exceeds that total, e.g. 3 of 5.
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("wo_id").eq(workorder_id)
                    .and().field("task_status").eq("4");
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            completed = taskList.size();

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return completed;
    }

    /**
     * Number of the user's rows with this wo_id, taken from the size of the returned list; 0 on
     * failure.
     */
    public Integer getTotalTaskList(String workorder_id) {
        Integer total = 0;
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("wo_id").eq(workorder_id);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            total = taskList.size();

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return total;
    }

    /**
     * Filters by both id and master_email, so a task id stored under another email gives an empty
     * list; getTaskModelById filters by id alone.
     */
    public List<HVI_WO_Task> getTaskListById(String id) {
        final List<HVI_WO_Task> modelList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("id").eq(id);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            modelList.addAll(taskList);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return modelList;
    }

    /**
     * Matches task_name and vehicle_number exactly as strings, so any difference in case or
     * spacing finds no row.
     */
    public List<HVI_WO_Task> getTaskListByName(String taskName, String v_id) {
        final List<HVI_WO_Task> modelList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail)
                    .and().field("vehicle_number").eq(v_id)
                    .and().field("task_name").eq(taskName);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            modelList.addAll(taskList);

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return modelList;
    }

    /**
     * Looks up a task by id without the email filter. The loop keeps the last row returned, and
     * with no match or on failure the new empty HVI_WO_Task is returned.
     */
    public HVI_WO_Task getTaskModelById(String taskId) {
        HVI_WO_Task task = new HVI_WO_Task();
        try {
            Query query = QueryOperations.field("id").eq(taskId);
            MobileServiceList<HVI_WO_Task> taskList = taskTable.read(query).get();
            for (HVI_WO_Task model : taskList) {
                task = model;
            }

        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return task;
    }

    /**
     * Stamps the task with the stored location_id, defaulting to "Default-001" when the key is
     * absent, inserts it locally, then starts a sync. A failed insert is swallowed without a log
     * entry, and the sync is skipped.
     */
    public void insert(final HVI_WO_Task wo_task) {
        String Location_id = shared.getValue("location_id", "Default-001");
        // The else branch covers a null stored value, so the task always gets a location_id.
        if (Location_id != null)
            wo_task.setLocation_id("" + Location_id);
        else
            wo_task.setLocation_id("Default-001");
        try {
            taskTable.insert(wo_task).get();
            taskSync();
        } catch (Exception e) {
        }
    }

    /**
     * Same location stamping and local insert as insert, but no sync starts, so the row stays a
     * pending operation until a later push.
     */
    public void insertInspection(final HVI_WO_Task wo_task) {
        String Location_id = shared.getValue("location_id", "Default-001");
        if (Location_id != null)
            wo_task.setLocation_id("" + Location_id);
        else
            wo_task.setLocation_id("Default-001");
        try {
            taskTable.insert(wo_task).get();
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as insertInspection: the location is stamped and the row is inserted locally,
     * with no sync.
     */
    public void insertSchedule(final HVI_WO_Task wo_task) {
        String Location_id = shared.getValue("location_id", "Default-001");
        if (Location_id != null)
            wo_task.setLocation_id("" + Location_id);
        else
            wo_task.setLocation_id("Default-001");
        try {
            taskTable.insert(wo_task).get();
        } catch (Exception e) {
        }
    }

    /**
     * Updates locally only; unlike updateWorkorder, no sync is started.
     */
    public void update(final HVI_WO_Task wo_task) {
        try {
            taskTable.update(wo_task).get();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Updates locally, then starts a sync, which runs only if the update succeeded.
     */
    public void updateWorkorder(final HVI_WO_Task wo_task) {
        try {
            taskTable.update(wo_task).get();
            taskSync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Deletes through a model carrying only the id, because the sync table identifies the row to
     * delete by its id. A sync follows so the delete reaches the server.
     */
    public void delete(String id) {
        HVI_WO_Task model = new HVI_WO_Task();
        model.setmId(id);
        try {
            taskTable.delete(model).get();
            taskSync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Server-wins conflict handling, the same as SettingDB's: on a precondition failure it returns
     * the server item from the exception, or looks the item up by id when the exception carries
     * none.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            MobileServicePreconditionFailedExceptionJson exception = null;
            JsonObject result = null;

            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                exception = e;
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                exception = (MobileServicePreconditionFailedExceptionJson) cause;
            }

            if (exception != null) {
                JsonObject serverItem = exception.getValue();

                if (serverItem == null) {
                    try {
                        MobileServiceJsonTable remoteTable = mClient.getTable(operation.getTableName());
                        // If this lookup fails, the error is rethrown as a sync-handler exception,
                        // which fails that push operation.
                        result = (JsonObject) remoteTable.lookUp(operation.getItemId()).get();
                    } catch (Exception remoteException) {
                        throw new MobileServiceSyncHandlerException(remoteException);
                    }
                } else {
                    result = serverItem;
                }
            }
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
