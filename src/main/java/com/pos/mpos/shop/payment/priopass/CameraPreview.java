/*
 * SurfaceView that shows a camera preview on its own surface. surfaceCreated binds the camera to
 * the surface. Each surfaceChanged stops the preview, binds it again, sets the frame callback,
 * starts the preview and, if given, requests autofocus once. The camera comes from the caller, and
 * this view never releases it.
 */
package com.pos.mpos.shop.payment.priopass;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera picture and hands every frame to the preview callback (the scanner)
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();

    /**
     * Owned by the caller, which opens it and releases it.
     */
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    /**
     * May be null. In that case no autofocus is requested.
     */
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb) {
        this(context, camera, previewCb, null);
    }

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Only binds the surface here, and the preview starts in surfaceChanged. A failure is
            // logged and not thrown.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Does nothing until a surface exists.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The camera must be stopped before it is bound again to a changed surface.
            mCamera.stopPreview();
        } catch (Exception e) {
            // preview was not running
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // Every preview frame goes to previewCallback, which does the scanning.
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            if (autoFocusCallback != null) {
                // Autofocus runs once for each surface change and is not repeated.
                mCamera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // the fragment releases the camera
    }
}
