// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// MobileServiceSyncContext members this app calls (initialize, isInitialized, push).
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;

import java.util.concurrent.Future;

public class MobileServiceSyncContext {
    /** Pushes and pulls of every client run one at a time, so no operation is sent twice. */
    static final Object LOCK = new Object();
    private final MobileServiceClient client;
    private SQLiteLocalStore store;
    private MobileServiceSyncHandler handler;

    public MobileServiceSyncContext(MobileServiceClient client) {
        this.client = client;
    }

    public boolean isInitialized() {
        return store != null;
    }

    public Future<Void> initialize(SQLiteLocalStore store, MobileServiceSyncHandler handler) {
        this.store = store;
        this.handler = handler;
        return MobileServiceClient.now(() -> null);
    }

    /** Sends every queued operation in order; the first failure stops the push and stays queued. */
    public Future<Void> push() {
        return MobileServiceClient.background(() -> {
            pushNow();
            return null;
        });
    }

    void pushNow() throws Exception {
        synchronized (LOCK) {
            RemoteTableOperationProcessor processor = new RemoteTableOperationProcessor(client);
            JsonObject op;
            while ((op = store().nextOperation()) != null) {
                String seq = op.get("seq").getAsString();
                try {
                    handler.executeTableOperation(processor, new TableOperation(op.get("kind").getAsString(),
                            op.get("table").getAsString(), op.get("id").getAsString(),
                            op.has("item") ? op.getAsJsonObject("item") : null));
                } catch (Exception e) {
                    store.finishOperation(seq, false);
                    throw e;
                }
                store.finishOperation(seq, true);
            }
            handler.onPushComplete(new MobileServicePushCompletionResult());
        }
    }

    SQLiteLocalStore store() {
        if (store == null) throw new IllegalStateException("The sync context is not initialized");
        return store;
    }
}
