// Stand-in for com.google.firebase.appindexing.FirebaseAppIndex (firebase-appindexing is not served here):
// an in-memory index of the entries by URL.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();
    private final Map<Object, Indexable> mIndex = new ConcurrentHashMap<>();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    /**
     * Entries stay in this process's map; Firebase hands them to Play services' on-device index.
     */
    public Task<Void> update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            Object url = indexable.mProperties.get("url");
            if (url == null) return Tasks.forException(new IllegalArgumentException("Indexable has no URL"));
            mIndex.put(url, indexable);
        }
        return Tasks.forResult(null);
    }
}
