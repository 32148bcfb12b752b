// Stand-in for the Azure Mobile Apps Android client: the handler that sends each operation as it is.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;

public class SimpleSyncHandler implements MobileServiceSyncHandler {
    @Override
    public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
            throws MobileServiceSyncHandlerException {
        try {
            return operation.accept(processor);
        } catch (Throwable t) {
            throw new MobileServiceSyncHandlerException(t);
        }
    }

    @Override
    public void onPushComplete(MobileServicePushCompletionResult result) {
    }
}
