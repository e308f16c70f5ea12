// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served here): an object
// path in the stand-in bucket (files under FirebaseStorage's folder); download URLs are file:// URIs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder path = new StringBuilder(mPath);
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) path.append(path.length() == 0 ? "" : "/").append(s);
        }
        return new StorageReference(mStorage, path.toString());
    }

    private File file() {
        return new File(mStorage.mFolder, mPath);
    }

    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        try {
            file().getParentFile().mkdirs();
            Files.write(file().toPath(), bytes);
            return Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(file())));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        if (!file().isFile()) return Tasks.forException(notFound());
        try {
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        return file().isFile() ? Tasks.forResult(Uri.fromFile(file())) : Tasks.<Uri>forException(notFound());
    }

    private FirebaseException notFound() {
        return new FirebaseException("Object does not exist at location: " + mPath);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).mPath.equals(mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @Override
    public String toString() {
        return "gs://stand-in/" + mPath;
    }
}
