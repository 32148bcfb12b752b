// Stand-in for the Azure Mobile Apps Android client: the HTTP 412 exception, carrying the server's item if it sent one.
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;

public class MobileServicePreconditionFailedExceptionJson extends Exception {
    private final JsonObject value;

    public MobileServicePreconditionFailedExceptionJson(JsonObject value) {
        super("Precondition failed (HTTP 412)");
        this.value = value;
    }

    public JsonObject getValue() {
        return value;
    }
}
