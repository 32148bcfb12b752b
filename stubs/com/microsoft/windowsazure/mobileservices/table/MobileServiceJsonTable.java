// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// MobileServiceJsonTable members this app calls (remote look-up by id).
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.util.concurrent.Future;

public class MobileServiceJsonTable {
    private final MobileServiceClient client;
    private final String name;

    public MobileServiceJsonTable(MobileServiceClient client, String name) {
        this.client = client;
        this.name = name;
    }

    /** GET <url>/tables/<name>/<id>. */
    public Future<JsonObject> lookUp(Object id) {
        return MobileServiceClient.background(() -> client.send("GET", name, id.toString(), null).getAsJsonObject());
    }
}
