// Stand-in for com.google.firebase.perf.FirebasePerformance (firebase-perf is not served here): traces are
// timed and logged on this machine, nothing is sent.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
