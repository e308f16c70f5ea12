// Stand-in for com.google.firebase.firestore.Query (firebase-firestore is not served here): the documents
// directly in a collection of the stand-in, in document-id order, with a limit and a start-after cursor.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore mFirestore;
    final String mPath;
    private final long mLimit;
    private final String mAfter;

    Query(FirebaseFirestore firestore, String path, long limit, String after) {
        mFirestore = firestore;
        mPath = path;
        mLimit = limit;
        mAfter = after;
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        return new Query(mFirestore, mPath, limit, mAfter);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(mFirestore, mPath, mLimit, snapshot.mRef.mPath);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        String prefix = mPath + "/";
        for (Map.Entry<String, Object> e : mFirestore.mDocuments.entrySet()) {
            String path = e.getKey();
            if (!path.startsWith(prefix) || path.indexOf('/', prefix.length()) >= 0) continue;
            if (mAfter != null && path.compareTo(mAfter) <= 0) continue;
            if (mLimit > 0 && documents.size() == mLimit) break;
            documents.add(new DocumentSnapshot(new DocumentReference(mFirestore, path), e.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
