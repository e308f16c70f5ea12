// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage is not served here): only its
// TaskSnapshot, the result of StorageReference.putBytes in the stand-in.
package com.google.firebase.storage;

import android.net.Uri;

public class UploadTask {
    public static class TaskSnapshot {
        private final Uri mUri;

        TaskSnapshot(Uri uri) {
            mUri = uri;
        }

        public Uri getUploadSessionUri() {
            return mUri;
        }
    }
}
