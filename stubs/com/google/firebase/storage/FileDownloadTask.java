// Stand-in for com.google.firebase.storage.FileDownloadTask (firebase-storage is not served here): only its
// TaskSnapshot, the result of StorageReference.getFile in the stand-in.
package com.google.firebase.storage;

public class FileDownloadTask {
    public static class TaskSnapshot {
    }
}
