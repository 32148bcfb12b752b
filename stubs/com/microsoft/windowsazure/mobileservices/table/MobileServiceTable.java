// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// MobileServiceTable members this app calls (remote insert into the table named by the class).
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.util.concurrent.Future;

public class MobileServiceTable<E> {
    private final MobileServiceClient client;
    private final Class<E> type;

    public MobileServiceTable(MobileServiceClient client, Class<E> type) {
        this.client = client;
        this.type = type;
    }

    /** POST <url>/tables/<SimpleName>; a null id is left out so the server assigns one. */
    public Future<E> insert(E item) {
        return MobileServiceClient.background(() -> {
            JsonObject json = MobileServiceClient.GSON.toJsonTree(item).getAsJsonObject();
            if (json.has("id") && json.get("id").isJsonNull()) json.remove("id");
            JsonElement reply = client.send("POST", type.getSimpleName(), null, json);
            return reply != null && reply.isJsonObject() ? MobileServiceClient.GSON.fromJson(reply, type) : item;
        });
    }
}
