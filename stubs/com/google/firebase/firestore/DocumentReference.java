// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore is not served here): a
// document of the stand-in's documents; results and snapshot events arrive on the Android main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore mFirestore;
    final String mPath;

    DocumentReference(FirebaseFirestore firestore, String path) {
        mFirestore = firestore;
        mPath = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(mFirestore, mPath + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, mFirestore.mDocuments.get(mPath));
    }

    /**
     * Delivers one event only; Firebase also calls the listener again on every later change to the
     * document.
     */
    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final boolean[] removed = new boolean[1];
        final DocumentSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!removed[0]) listener.onEvent(snapshot, null);
            }
        });
        return new ListenerRegistration() {
            @Override
            public void remove() {
                removed[0] = true;
            }
        };
    }
}
