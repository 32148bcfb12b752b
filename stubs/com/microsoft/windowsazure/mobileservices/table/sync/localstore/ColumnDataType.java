// Stand-in for the Azure Mobile Apps Android client: the column types this app defines.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

public enum ColumnDataType {
    String, Integer
}
