// Stand-in for com.google.firebase.database.ServerValue (firebase-database is not served here): the
// placeholder that the stand-in database replaces with the time of the write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
