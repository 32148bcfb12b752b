/*
 * Stand-in for Zoho SalesIQ live chat, an outside chat service not served here: the two members
 * this app calls. No chat opens; each call is only logged.
 */
package com.zoho.livechat.android;

import android.util.Log;

public class ZohoLiveChat {

    public static class Chat {
        public static void show() {
            Log.i("ZohoLiveChat", "live chat is not served in this build");
        }
    }

    public static class Conversation {
        public static void setVisibility(boolean visible) {
            Log.i("ZohoLiveChat", "chat visibility " + visible);
        }
    }
}
