/*
 * Serves as a short-lived host activity that lets the picker manager stored in GlobalHolder run
 * its permission, capture or gallery, and crop steps, and passes results back to that manager. The
 * manager must already be in GlobalHolder before this activity starts, because onCreate uses it at
 * once. Any result other than RESULT_OK, and any unknown permission request code, finishes the
 * activity.
 */
package com.pos.mpos.common.imagepicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pos.mpos.common.imagepicker.constants.GlobalHolder;
import com.pos.mpos.common.imagepicker.managers.ImagePickerManager;
import com.pos.mpos.common.imagepicker.managers.PickerManager;

public class TempActivity extends AppCompatActivity {

    PickerManager pickerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerManager = GlobalHolder.getInstance().getPickerManager();
        pickerManager.setActivity(this);
        pickerManager.pickPhotoWithPermission();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        switch (requestCode) {
            case 69: // handle the crop
                if (data != null) {
                    pickerManager.handleCropResult(data);
                } else {
                    finish();
                }
                break;

            case 200: // handle picture picked

                // Without cropping, the image goes straight to the manager. An ImagePickerManager
                // reads the gallery uri from the result intent; any other manager gets a uri
                // rebuilt from the file it stored, because a capture written to EXTRA_OUTPUT
                // returns no uri.
                if (!pickerManager.isCropRequired()) {
                    if (pickerManager instanceof ImagePickerManager) { // just post the uri
                        Uri imageUri = data.getData();
                        pickerManager.setUri(imageUri);
                        pickerManager.handleGalleryImage(imageUri);
                    } else {
                        // This authority string must match the one CameraPickerManager used when
                        // it created the output uri.
                        Uri imageUri = FileProvider.getUriForFile(this, "com.priohub.mpos.provider", pickerManager.getFile());
                        pickerManager.handleCameraImage(imageUri); // camera gives no uri
                    }

                } else { // if cropping enabled
                    Uri selectedImage = null;
                    // A uri in the result is used first; when the intent has none, as after a
                    // camera capture, the manager's own image uri is cropped instead.
                    if (data != null && data.getData() != null) {
                        selectedImage = data.getData();
                    } else {
                        selectedImage = pickerManager.getImageFile();
                    }
                    pickerManager.setUri(selectedImage);
                    pickerManager.startCropActivity();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResult) {
        switch (requestCode) {
            case 202:
            case 201:
                pickerManager.handlePermissionResult(grantResult);
                break;
            default:
                // unknown request code
                finish();
                break;
        }
    }
}
