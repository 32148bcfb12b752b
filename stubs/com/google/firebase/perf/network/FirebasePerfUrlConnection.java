// Stand-in for Firebase Performance Monitoring: the one member this app calls. No traces are
// recorded; the connection is returned as it is.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
