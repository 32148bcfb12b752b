// Stand-in for the Azure Mobile Apps Android client: the sync handler interface this app implements.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;

public interface MobileServiceSyncHandler {
    JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
            throws MobileServiceSyncHandlerException;

    void onPushComplete(MobileServicePushCompletionResult result) throws MobileServiceSyncHandlerException;
}
