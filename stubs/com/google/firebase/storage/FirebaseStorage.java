// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served here): a bucket
// kept as files in a temporary folder of this machine for the life of the process.
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static FirebaseStorage sInstance;
    final File mFolder;

    private FirebaseStorage() {
        try {
            mFolder = Files.createTempDirectory("stand-in-storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException("No folder for the storage stand-in", e);
        }
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) sInstance = new FirebaseStorage();
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
