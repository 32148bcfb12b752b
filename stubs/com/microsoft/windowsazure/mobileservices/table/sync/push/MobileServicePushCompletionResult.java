// Stand-in for the Azure Mobile Apps Android client: the push result handed to onPushComplete.
package com.microsoft.windowsazure.mobileservices.table.sync.push;

public class MobileServicePushCompletionResult {
}
