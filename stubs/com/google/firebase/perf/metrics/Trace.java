// Stand-in for com.google.firebase.perf.metrics.Trace (firebase-perf is not served here): keeps its
// attributes and logs its duration when stopped.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String mName;
    private final Map<String, String> mAttributes = new HashMap<>();
    private long mStart;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStart = System.currentTimeMillis();
    }

    public void putAttribute(String attribute, String value) {
        mAttributes.put(attribute, value);
    }

    public void stop() {
        Log.d("FirebasePerformance", "Trace " + mName + " " + mAttributes + ": " + (System.currentTimeMillis() - mStart) + " ms");
    }
}
