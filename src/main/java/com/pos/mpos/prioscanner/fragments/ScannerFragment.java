/*
 * Turns a QR code from the camera preview, a reader scan or a typed entry into a single call to
 * the CodeScannerListener. onResume registers for reader scans and opens the camera, and onPause
 * unregisters and releases it. Each preview frame goes through zbar, and the first decoded code
 * stops the camera. codeDelivered holds back further non-empty codes until reInitCamera or
 * resetValues clears it. Without a connection, a non-empty code is dropped with a toast and the
 * camera restarts, unless the connection check was turned off.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.common.OnITOSScan;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.shop.payment.priopass.CameraPreview;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Camera scanner: decodes QR codes from the camera preview (zbar), takes codes from the ITOS/NFC readers
 * and typed in by hand, and hands each code to its CodeScannerListener. An empty code means the user closed it.
 */
public class ScannerFragment extends CameraFragment implements OnITOSScan {
    /**
     * The same index goes to getCameraInstance and setCameraDisplayOrientation, so the orientation
     * matches the camera that was opened.
     */
    private static final int CAMERA_ID = 0;
    protected Context context;
    protected boolean isIntersolverEnabled = false;
    /**
     * When true, decoded QR text keeps only what follows its last slash, trimmed.
     */
    protected boolean trimScanCode = true;
    private CodeScannerListener codeScannerListener;
    private boolean checkInternetConnection = true;
    private String alertTitle;
    private String hint;
    private Camera mCamera;
    private ImageScanner scanner;
    private FrameLayout preview;
    /**
     * Set once a non-empty code has been handed on. It blocks later codes and keeps onResume from
     * reopening the camera until reInitCamera or resetValues clears it.
     */
    private boolean codeDelivered = false;

    public void setCodeScannerListener(CodeScannerListener codeScannerListener) {
        this.codeScannerListener = codeScannerListener;
    }

    public void setCheckInternetConnection(boolean checkInternetConnection) {
        this.checkInternetConnection = checkInternetConnection;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        scanner = new ImageScanner();
        // Turns on QR decoding in the zbar scanner that every preview frame is passed to.
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
        if (!hasCameraPermission())
            requestCameraPermission(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        preview = view.findViewById(R.id.scannerPreview);
        view.findViewById(R.id.ivScanEdit).setOnClickListener(v -> showManualEntry());
        // Closing hands on an empty code, which passes even after a code was delivered.
        view.findViewById(R.id.ivScanClose).setOnClickListener(v -> deliverCode(""));
        initBeepSound();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof SuperActivity)
            ((SuperActivity) getActivity()).addITOSScansListener(this);
        // after a delivered code the camera waits for reInitCamera()
        if (mCamera == null && !codeDelivered)
            reInitCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof SuperActivity)
            ((SuperActivity) getActivity()).removeITOSScansClickListener(this);
        // The camera is freed on every pause, and onResume reopens it unless a code is still
        // waiting to be handled.
        releaseCamera();
    }

    @Override
    public void onCodeITOSRetrieved(String code, NFCUtil.CodeType codeType) {
        // Reader scans can arrive while the fragment is detached. isAdded keeps deliverCode, which
        // calls getString, from running then.
        if (isAdded())
            deliverCode(code);
    }

    public void reInitCamera() {
        // Clearing the flag first lets the next scan through. The old camera and its preview views
        // are dropped before a new camera is opened.
        codeDelivered = false;
        releaseCamera();
        // Before onCreateView there is no preview to attach to, and without permission no camera
        // is opened. In both cases the camera stays released.
        if (preview == null || !hasCameraPermission())
            return;
        mCamera = getCameraInstance(CAMERA_ID);
        if (mCamera != null) {
            setCameraDisplayOrientation(getActivity(), CAMERA_ID, mCamera);
            // Each reopen adds a fresh CameraPreview wired to previewCallback, after releaseCamera
            // has removed the previous one.
            preview.addView(new CameraPreview(getActivity(), mCamera, previewCallback));
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // The frame callback is cleared before release, so no more frames from this camera
            // reach the decoder.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        if (preview != null)
            preview.removeAllViews();
    }

    public void resetValues() {
        codeDelivered = false;
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Y800 makes zbar read the frame bytes as 8-bit grayscale at the camera's preview
            // width and height.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            // A non-zero result means at least one symbol was found in this frame.
            if (scanner.scanImage(barcode) != 0) {
                String code = "";
                // With several symbols in one frame, the last one read wins. With trimming,
                // "a/b/ABC123 " becomes "ABC123".
                for (Symbol symbol : scanner.getResults()) {
                    code = symbol.getData();
                    if (trimScanCode) {
                        String[] parts = code.split("/");
                        code = parts[parts.length - 1].trim();
                    }
                }
                playBeepSoundAndVibrate();
                // The camera is released before delivery, so no further frames are decoded while
                // the listener handles the code.
                releaseCamera();
                deliverCode(code);
            }
        }
    };

    private void showManualEntry() {
        final EditText editText = new EditText(getActivity());
        editText.setId(R.id.scannerManualCode);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(hint != null ? hint : getString(R.string.scanner_enter_pass_number));
        new AlertDialog.Builder(getActivity())
                .setTitle(alertTitle != null ? alertTitle : getString(R.string.scanner_manual_entry))
                .setView(editText)
                .setPositiveButton(R.string.alert_btn_ok, (dialog, which) -> {
                    // A blank entry only closes the dialog. The text is trimmed before it is
                    // checked and sent.
                    if (!editText.getText().toString().trim().isEmpty()) {
                        releaseCamera();
                        deliverCode(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.alert_btn_negative, null)
                .show();
    }

    private void deliverCode(String code) {
        // Once a code has been delivered, further non-empty codes are dropped. Empty or null codes
        // still pass, so the scanner can be closed.
        if (codeDelivered && code != null && !code.isEmpty())
            return;
        // Only non-empty codes need the network. On failure the camera restarts, which also clears
        // codeDelivered.
        if (checkInternetConnection && code != null && !code.isEmpty() && !NetworkUtil.getConnectivityStatusString(context)) {
            Toast.makeText(context, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            reInitCamera();
            return;
        }
        // The flag follows the code just sent, so an empty close leaves it false.
        codeDelivered = code != null && !code.isEmpty();
        if (codeScannerListener != null)
            codeScannerListener.onCodeRetrieved(code);
    }
}
