package com.pos.mpos.common.imagepicker.managers;

import android.app.Activity;
import android.content.Intent;

// Picks an image from the gallery
public class ImagePickerManager extends PickerManager {

    public ImagePickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        activity.startActivityForResult(pick, REQUEST_PICK);
    }
}
