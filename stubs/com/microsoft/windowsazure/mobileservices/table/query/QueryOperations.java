// Stand-in for the Azure Mobile Apps Android client: the query entry point this app uses.
package com.microsoft.windowsazure.mobileservices.table.query;

public class QueryOperations {
    public static Query field(String name) {
        return new Query().field(name);
    }
}
