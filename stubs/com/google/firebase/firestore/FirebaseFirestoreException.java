// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (firebase-firestore is not served
// here). The local read-only stand-in has no rules or network, so it never reports one; callers name the type.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
