// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served here): a path
// in the local stand-in database; writes change the in-memory tree and fire the listeners on it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long sLastPushTime;
    private static final int[] sLastRandom = new int[12];

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        String clean = FirebaseDatabase.join(FirebaseDatabase.segments(path));
        // Only an empty path is rejected here; Firebase also throws DatabaseException for a path
        // holding '.', '#', '$', '[' or ']'.
        if (clean.isEmpty()) throw new DatabaseException("Invalid path: \"" + path + "\"");
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? clean : mPath + "/" + clean);
    }

    public DatabaseReference getParent() {
        if (mPath.isEmpty()) return null;
        int slash = mPath.lastIndexOf('/');
        return new DatabaseReference(mDatabase, slash < 0 ? "" : mPath.substring(0, slash));
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    /** A child with a new unique key; keys made later sort after earlier ones (time, then random part). */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (sLastRandom) {
            long now = System.currentTimeMillis();
            if (now != sLastPushTime) {
                for (int i = 0; i < 12; i++) sLastRandom[i] = RANDOM.nextInt(64);
            } else {
                int i = 11;
                while (i >= 0 && sLastRandom[i] == 63) sLastRandom[i--] = 0;
                if (i >= 0) sLastRandom[i]++;
            }
            sLastPushTime = now;
            for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(sLastRandom[i]);
        }
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        // The write lands synchronously and the task is already complete; Firebase completes it
        // when the server confirms the write.
        mDatabase.write(Collections.singletonMap(mPath, value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).mPath, e.getValue());
        mDatabase.write(writes);
        return Tasks.forResult(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        mDatabase.transaction(this, handler);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).mPath.equals(mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @Override
    public String toString() {
        // Firebase returns the location's full database URL; this gives a fixed prefix and the
        // path.
        return "stand-in-database:/" + "/" + mPath;
    }
}
