// Stand-in for com.google.firebase.database.Transaction (firebase-database is not served here): the handler a
// DatabaseReference.runTransaction call runs, and the result that tells whether its new value is written.
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData mData;

        Result(MutableData data) {
            mData = data;
        }
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }
}
