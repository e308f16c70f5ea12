// Stand-in for com.google.firebase.database.OnDisconnect (firebase-database is not served here): the writes
// to make when this client goes offline. The local stand-in is never disconnected, so they are only kept.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    private final DatabaseReference mRef;

    OnDisconnect(DatabaseReference ref) {
        mRef = ref;
    }

    public Task<Void> setValue(Object value) {
        mRef.mDatabase.mOnDisconnect.put(mRef.mPath, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
