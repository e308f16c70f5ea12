// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served here): one
// Realtime Database held in memory on this machine, started from the "database" section of the stand-in data
// file (see com.google.firebase.standin.StandInData). Needs no google-services configuration.
// The tree is copied along the written path on each write (never changed in place), so snapshots stay as they
// were taken. Listener callbacks run on the Android main looper, as Firebase delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.standin.Mapper;
import com.google.firebase.standin.StandInData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private Object mRoot;
    private final Map<String, Object> mInfo = Mapper.newNode();
    private final List<Registration> mRegistrations = new ArrayList<>();
    final Map<String, Object> mOnDisconnect = Collections.synchronizedMap(new HashMap<String, Object>());

    private static class Registration {
        Query query;
        ValueEventListener valueListener;
        ChildEventListener childListener;
        Object last;
        volatile boolean active = true;
    }

    private FirebaseDatabase() {
        mRoot = Mapper.toTree(StandInData.section("database"));
        // .info/connected is fixed at true; in Firebase it follows the client's connection to the
        // server.
        mInfo.put("connected", true);
    }

    /**
     * Works without a FirebaseApp; Firebase's getInstance throws IllegalStateException when no
     * default app is initialised.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) sInstance = new FirebaseDatabase();
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join(segments(path)));
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static String join(List<String> segments) {
        StringBuilder sb = new StringBuilder();
        for (String s : segments) sb.append(sb.length() == 0 ? "" : "/").append(s);
        return sb.toString();
    }

    private synchronized Object read(String path) {
        List<String> segs = segments(path);
        Object node = mRoot;
        if (!segs.isEmpty() && segs.get(0).equals(".info")) {
            node = mInfo;
            segs = segs.subList(1, segs.size());
        }
        for (String s : segs) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return node;
    }

    private static Object setAt(Object node, List<String> segs, int i, Object value) {
        if (i == segs.size()) return value;
        Map<String, Object> copy = Mapper.newNode();
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = setAt(copy.get(segs.get(i)), segs, i + 1, value);
        if (child == null) copy.remove(segs.get(i));
        else copy.put(segs.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Writes each path's value (null removes it) as one change, then tells the listeners what changed. */
    synchronized void write(Map<String, Object> writes) {
        for (Map.Entry<String, Object> w : writes.entrySet()) {
            if (w.getKey().startsWith(".info")) throw new DatabaseException("Invalid write location: " + w.getKey());
            mRoot = setAt(mRoot, segments(w.getKey()), 0, Mapper.toTree(w.getValue()));
        }
        for (Registration r : mRegistrations) {
            Object now = r.query.view(read(r.query.mPath));
            if (!Objects.equals(now, r.last)) {
                deliver(r, r.last, now);
                r.last = now;
            }
        }
    }

    /** Reads, changes and writes the location under one lock, so no other write comes between; completes on the main looper. */
    void transaction(final DatabaseReference ref, final Transaction.Handler handler) {
        final DataSnapshot snapshot;
        synchronized (this) {
            // doTransaction runs once, on the calling thread, against the current value; Firebase
            // may run it several times, first on a cached or null value, until the server accepts
            // the result.
            Transaction.Result result = handler.doTransaction(new MutableData(ref.getKey(), read(ref.mPath)));
            write(Collections.singletonMap(ref.mPath, result.mData.mNode));
            snapshot = new DataSnapshot(ref, read(ref.mPath));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always passes no error and committed as true; Firebase passes false when the
                // handler aborts and an error when the transaction fails.
                handler.onComplete(null, true, snapshot);
            }
        });
    }

    synchronized void register(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration r = new Registration();
        r.query = query;
        r.valueListener = valueListener;
        r.childListener = childListener;
        r.last = query.view(read(query.mPath));
        deliver(r, null, r.last);
        if (!once) mRegistrations.add(r);
    }

    synchronized void unregister(String path, Object listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration r = mRegistrations.get(i);
            if (r.query.mPath.equals(path) && (r.valueListener == listener || r.childListener == listener)) {
                r.active = false;
                mRegistrations.remove(i);
            }
        }
    }

    private void deliver(final Registration r, Object before, Object after) {
        final DatabaseReference ref = r.query.getRef();
        if (r.valueListener != null) {
            final DataSnapshot snapshot = new DataSnapshot(ref, after);
            post(r, new Runnable() {
                @Override
                public void run() {
                    r.valueListener.onDataChange(snapshot);
                }
            });
            return;
        }
        // onChildMoved is never called here; Firebase calls it when a change moves a child to a
        // new place in the query's order.
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
        Map<String, Object> now = after instanceof Map ? (Map<String, Object>) after : Collections.<String, Object>emptyMap();
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                post(r, new Runnable() {
                    @Override
                    public void run() {
                        r.childListener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            final String previousKey = previous;
            final boolean added = !old.containsKey(e.getKey());
            if (added || !e.getValue().equals(old.get(e.getKey()))) {
                post(r, new Runnable() {
                    @Override
                    public void run() {
                        if (added) r.childListener.onChildAdded(snapshot, previousKey);
                        else r.childListener.onChildChanged(snapshot, previousKey);
                    }
                });
            }
            previous = e.getKey();
        }
    }

    private static void post(final Registration r, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (r.active) event.run();
            }
        });
    }
}
