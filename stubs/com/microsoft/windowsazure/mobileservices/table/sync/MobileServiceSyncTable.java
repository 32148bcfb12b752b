// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// MobileServiceSyncTable members this app calls. Reads and writes are local and synchronous;
// pull runs on a background thread.
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

public class MobileServiceSyncTable<E> {
    private final MobileServiceClient client;
    private final String name;
    private final Class<E> type;

    public MobileServiceSyncTable(MobileServiceClient client, String name, Class<E> type) {
        this.client = client;
        this.name = name;
        this.type = type;
    }

    public Future<MobileServiceList<E>> read(Query query) {
        return MobileServiceClient.now(() -> {
            List<E> items = new ArrayList<>();
            for (JsonObject row : store().read(name, query)) {
                items.add(MobileServiceClient.GSON.fromJson(row, type));
            }
            return new MobileServiceList<>(items, items.size());
        });
    }

    /** A null id gets a new UUID; an id already stored locally fails. */
    public Future<E> insert(E item) {
        return MobileServiceClient.now(() -> {
            JsonObject json = toJson(item);
            if (json.get("id") == null || json.get("id").isJsonNull()) {
                json.addProperty("id", UUID.randomUUID().toString());
            }
            store().write(name, json, "insert");
            return MobileServiceClient.GSON.fromJson(json, type);
        });
    }

    /** Whole-row replace; a missing row is created. */
    public Future<E> update(E item) {
        return MobileServiceClient.now(() -> {
            store().write(name, toJson(item), "update");
            return item;
        });
    }

    /** Deletes by id only. */
    public Future<Void> delete(E item) {
        return MobileServiceClient.now(() -> {
            store().write(name, toJson(item), "delete");
            return null;
        });
    }

    /**
     * Pushes first when this table has queued operations, then stores the server rows the query
     * matches (rows with operations queued meanwhile are left alone). Local rows are never removed.
     */
    public Future<Void> pull(Query query) {
        return MobileServiceClient.background(() -> {
            MobileServiceSyncContext syncContext = client.getSyncContext();
            synchronized (MobileServiceSyncContext.LOCK) {
                if (store().pending(name, null)) syncContext.pushNow();
                for (JsonElement row : client.send("GET", name, null, null).getAsJsonArray()) {
                    JsonObject item = row.getAsJsonObject();
                    if (query.matches(item) && !store().pending(name, item.get("id").getAsString())) {
                        store().upsert(name, item);
                    }
                }
            }
            return null;
        });
    }

    private SQLiteLocalStore store() {
        return client.getSyncContext().store();
    }

    private JsonObject toJson(E item) {
        return MobileServiceClient.GSON.toJsonTree(item).getAsJsonObject();
    }
}
