// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf is not served
// here): connections are used as they are, without measuring.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
