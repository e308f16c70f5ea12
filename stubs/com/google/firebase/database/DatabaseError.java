// Stand-in for com.google.firebase.database.DatabaseError (firebase-database is not served here). The local
// stand-in has no security rules or network, so it never cancels a listener; the type is what callers name.
package com.google.firebase.database;

public class DatabaseError {
    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + mMessage);
    }
}
