// Stand-in for the Azure Mobile Apps Android client: the sort orders this app uses.
package com.microsoft.windowsazure.mobileservices.table.query;

public enum QueryOrder {
    Ascending, Descending
}
