// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore is not served here): a
// document's fields, mapped onto the app's types as Firebase does (com.google.firebase.standin.Mapper).
package com.google.firebase.firestore;

import com.google.firebase.standin.Mapper;

import java.util.Map;

public class DocumentSnapshot {
    final DocumentReference mRef;
    private final Object mData;

    DocumentSnapshot(DocumentReference ref, Object data) {
        mRef = ref;
        mData = data;
    }

    public boolean exists() {
        return mData != null;
    }

    public Map<String, Object> getData() {
        return mData == null ? null : (Map<String, Object>) Mapper.toPlain(mData);
    }

    public <T> T toObject(Class<T> valueType) {
        return Mapper.toType(mData, valueType);
    }
}
