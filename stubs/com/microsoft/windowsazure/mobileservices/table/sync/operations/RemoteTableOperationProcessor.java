// Stand-in for the Azure Mobile Apps Android client: sends one queued operation to the backend.
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

public class RemoteTableOperationProcessor {
    private final MobileServiceClient client;

    public RemoteTableOperationProcessor(MobileServiceClient client) {
        this.client = client;
    }

    /** insert: POST /tables/<name>; update: PATCH /tables/<name>/<id>; delete: DELETE /tables/<name>/<id>. */
    JsonObject execute(TableOperation operation) throws Exception {
        String id = operation.kind.equals("insert") ? null : operation.getItemId();
        String method = operation.kind.equals("insert") ? "POST" : operation.kind.equals("update") ? "PATCH" : "DELETE";
        JsonElement reply = client.send(method, operation.getTableName(), id, operation.item);
        return reply != null && reply.isJsonObject() ? reply.getAsJsonObject() : null;
    }
}
