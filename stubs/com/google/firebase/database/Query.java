// Stand-in for com.google.firebase.database.Query (firebase-database is not served here): a location of the
// local stand-in database with the ordering, range and limit the app asks for; listeners are fed from the
// in-memory tree on the Android main looper.
package com.google.firebase.database;

import com.google.firebase.standin.Mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase mDatabase;
    final String mPath;
    private String mOrderByChild;   // null: by key
    private boolean mOrdered;
    private Object mStart, mEnd;
    private boolean mHasStart, mHasEnd;
    private int mLimitFirst;

    Query(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    private Query copy() {
        Query q = new Query(mDatabase, mPath);
        q.mOrderByChild = mOrderByChild;
        q.mOrdered = mOrdered;
        q.mStart = mStart;
        q.mEnd = mEnd;
        q.mHasStart = mHasStart;
        q.mHasEnd = mHasEnd;
        q.mLimitFirst = mLimitFirst;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(mDatabase, mPath);
    }

    public void keepSynced(boolean keepSynced) {
        // every location of the local stand-in is always in memory
    }

    public Query orderByChild(String path) {
        Query q = copy();
        // A second orderBy call just replaces the first; Firebase throws IllegalArgumentException
        // when a query combines orderBy calls.
        q.mOrderByChild = path;
        q.mOrdered = true;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.mOrderByChild = null;
        q.mOrdered = true;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        // A second startAt or equalTo replaces the bound; Firebase throws IllegalArgumentException
        // on that.
        q.mStart = value;
        q.mHasStart = true;
        return q;
    }

    public Query equalTo(String value) {
        Query q = startAt(value);
        q.mEnd = value;
        q.mHasEnd = true;
        return q;
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        Query q = copy();
        // A second limit replaces the first; Firebase throws IllegalArgumentException when a limit
        // is already set.
        q.mLimitFirst = limit;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.register(this, listener, null, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mDatabase.register(this, null, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.register(this, listener, null, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.unregister(mPath, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.unregister(mPath, listener);
    }

    /** What this query sees of the node at its location: the node itself, or its matching children in order. */
    Object view(Object node) {
        if (!mOrdered && !mHasStart && mLimitFirst == 0) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        final Comparator<Map.Entry<String, Object>> order = new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = compareValues(sortValue(a), sortValue(b));
                return c != 0 ? c : Mapper.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        };
        Collections.sort(children, order);
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            if (mHasStart && compareBound(child, mStart) < 0) continue;
            if (mHasEnd && compareBound(child, mEnd) > 0) continue;
            if (mLimitFirst > 0 && out.size() == mLimitFirst) break;
            out.put(child.getKey(), child.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        // Without orderByChild the sort value is null for each child, so ordering falls to the
        // key; a Firebase query with no orderBy call sorts by priority, then key.
        if (mOrderByChild == null) return null;
        Object value = child.getValue();
        for (String segment : FirebaseDatabase.segments(mOrderByChild)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
        }
        return value;
    }

    private int compareBound(Map.Entry<String, Object> child, Object bound) {
        if (mOrderByChild == null) return Mapper.KEY_ORDER.compare(child.getKey(), (String) bound);
        return compareValues(sortValue(child), bound);
    }

    /** Firebase's value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
