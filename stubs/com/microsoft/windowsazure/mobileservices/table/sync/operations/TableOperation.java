// Stand-in for the Azure Mobile Apps Android client: one queued insert, update or delete being pushed.
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonObject;

public class TableOperation {
    final String kind;
    final JsonObject item;
    private final String tableName;
    private final String itemId;

    public TableOperation(String kind, String tableName, String itemId, JsonObject item) {
        this.kind = kind;
        this.tableName = tableName;
        this.itemId = itemId;
        this.item = item;
    }

    public JsonObject accept(RemoteTableOperationProcessor processor) throws Throwable {
        return processor.execute(this);
    }

    public String getTableName() {
        return tableName;
    }

    public String getItemId() {
        return itemId;
    }
}
