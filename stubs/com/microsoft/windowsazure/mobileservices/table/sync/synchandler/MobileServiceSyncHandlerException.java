// Stand-in for the Azure Mobile Apps Android client: the exception a sync handler throws.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

public class MobileServiceSyncHandlerException extends Exception {
    public MobileServiceSyncHandlerException(Throwable cause) {
        super(cause);
    }
}
