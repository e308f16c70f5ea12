// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is not served here): the
// documents of the "firestore" section of the stand-in data file (com.google.firebase.standin.StandInData),
// keyed by document path, e.g. {"general/settings": {"minVersion": 600}}. The app only reads Firestore.
package com.google.firebase.firestore;

import com.google.firebase.standin.Mapper;
import com.google.firebase.standin.StandInData;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore sInstance;
    final Map<String, Object> mDocuments = new TreeMap<>();

    private FirebaseFirestore() {
        Object documents = StandInData.section("firestore");
        if (documents instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) documents).entrySet()) mDocuments.put(((String) e.getKey()).replaceAll("^/+|/+$", ""), Mapper.toTree(e.getValue()));
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) sInstance = new FirebaseFirestore();
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
