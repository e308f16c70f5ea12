/*
 * Starts the camera app to capture a photo into a location chosen beforehand, so the result can be
 * found even though the returned intent carries no uri.
 */
package com.pos.mpos.common.imagepicker.managers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class CameraPickerManager extends PickerManager {

    public CameraPickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        Intent imageGetIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageGetIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        imageGetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (isCropRequired()) {
            // With cropping on, the photo goes to a new MediaStore entry, and its uri is kept in
            // mProcessingPhotoUri for the crop step.
            mProcessingPhotoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            imageGetIntent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        } else {
            File file = createImageFile(activity);
            // The file is remembered so TempActivity can rebuild the same FileProvider uri when
            // the result arrives.
            setFile(file);
            imageGetIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.priohub.mpos.provider", (file)));
        }
        activity.startActivityForResult(imageGetIntent, REQUEST_PICK);
    }

}
