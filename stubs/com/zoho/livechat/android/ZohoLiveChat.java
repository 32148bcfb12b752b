/*
 * Stand-in for Zoho SalesIQ's ZohoLiveChat: the outside chat service is not served here, so the two
 * members this app calls only write a log line.
 */
package com.zoho.livechat.android;

import android.util.Log;

public class ZohoLiveChat {

    public static class Chat {
        public static void show() {
            Log.i("ZohoLiveChat", "Chat.show");
        }
    }

    public static class Conversation {
        public static void setVisibility(boolean visible) {
            Log.i("ZohoLiveChat", "Conversation.setVisibility " + visible);
        }
    }
}
