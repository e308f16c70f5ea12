package com.pos.mpos.common.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pos.mpos.common.imagepicker.constants.GlobalHolder;
import com.pos.mpos.common.imagepicker.managers.CameraPickerManager;
import com.pos.mpos.common.imagepicker.managers.ImagePickerManager;
import com.pos.mpos.common.imagepicker.managers.PickerManager;

import java.io.File;

// Takes a photo (SELECT_FROM_CAMERA) or picks one from the gallery (SELECT_FROM_GALLERY), optionally cropped, and
// hands the image file to the listener
public class PickerBuilder {

    public static final int SELECT_FROM_GALLERY = 0;
    public static final int SELECT_FROM_CAMERA = 1;

    private final Activity activity;
    private final PickerManager pickerManager;

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri, String url, File file);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    public PickerBuilder(Activity activity, int type, boolean cropRequired) {
        this.activity = activity;
        pickerManager = type == SELECT_FROM_CAMERA ? new CameraPickerManager(activity) : new ImagePickerManager(activity);
        pickerManager.setCropRequired(cropRequired);
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        pickerManager.setOnImageReceivedListener(listener);
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        pickerManager.setOnPermissionRefusedListener(listener);
        return this;
    }

    public void start() {
        GlobalHolder.getInstance().setPickerManager(pickerManager);
        activity.startActivity(new Intent(activity, TempActivity.class));
    }
}
