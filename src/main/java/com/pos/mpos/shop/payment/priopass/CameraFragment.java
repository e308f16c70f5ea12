/*
 * Base fragment for the camera scan screens. It opens a camera, checks and requests the camera
 * permission, sets the preview rotation for the display, and gives feedback for a scan. The beep
 * needs initBeepSound to run once before playBeepSoundAndVibrate. Without it only the vibration
 * happens. onDestroy frees the tone generator.
 */
package com.pos.mpos.shop.payment.priopass;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;

/**
 * Base of the scanning screens: camera access and permission, orientation, beep and vibration on a scan
 */
public class CameraFragment extends Fragment {
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Request code for the permission dialog. The result goes to onRequestPermissionsResult of the
     * fragment passed to requestCameraPermission.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 101;

    private ToneGenerator toneGenerator;

    /**
     * @return the camera, or null when it is in use or missing
     */
    public static Camera getCameraInstance(int cameraId) {
        try {
            // Camera.open throws when the camera is busy or missing. That case is logged and
            // turned into null, so callers must check for null.
            return Camera.open(cameraId);
        } catch (Exception e) {
            Log.e(TAG, "Camera not available: " + e.getMessage());
            return null;
        }
    }

    public boolean hasCameraPermission() {
        return getActivity() != null && getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }

    /**
     * Turns the display rotation into preview degrees. For a back camera mounted at 90 with the
     * display at 90, the result is (90 - 90 + 360) % 360 = 0. For a front camera mounted at 270
     * with the display at 0, the result is (360 - 270) % 360 = 90, which also mirrors the image.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public void initBeepSound() {
        // Builds the generator only once and keeps it for later scans.
        if (toneGenerator == null) {
            try {
                // Uses the notification stream at volume 80. If construction throws, toneGenerator
                // stays null and scans stay silent.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            } catch (RuntimeException e) {
                Log.e(TAG, "No beep: " + e.getMessage());
            }
        }
    }

    public void playBeepSoundAndVibrate() {
        if (toneGenerator != null) {
            // Plays a 150 ms beep when the generator exists.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Activity activity = getActivity();
        // A fragment that is detached has no activity, so it skips the vibration.
        Vibrator vibrator = activity == null ? null : (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // API 26 and above use a one-shot VibrationEffect. Older versions use vibrate(long).
            // Both vibrate for 200 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Frees the native tone resources and sets the field to null, so a later initBeepSound
        // builds a new generator.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onDestroy();
    }
}
