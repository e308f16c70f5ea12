/*
 * Runs a camera screen that reads QR codes from preview frames with the ZBar scanner, collecting
 * voucher codes first and pass codes second. onCreateView builds the views and opens the camera.
 * previewCb scans each frame; on a hit it stops the preview, keeps the last path segment of the
 * decoded text, stores it according to scanMode, then reopens the camera. scanMode starts at 0 for
 * vouchers, and nextButtonActions moves it to 1 for passes once a voucher is held; in mode 1 it
 * pops the fragment. Camera release in onPause and reopening in onResume or on dialog dismissal
 * depend on the previewing and isDialogOpen flags.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.shop.payment.priopass.CameraPreview;
import com.pos.mpos.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Handles clicks for its three buttons and the callbacks of the quit dialog built in showDialog.
 * The camera permission dialog uses the separate dialogListener instead.
 */
public class ScanVoucherFragment extends CameraFragment implements View.OnClickListener, CustomDialog.CustomDialogListener {
    private static final int CAMERA_ID = 0;
    public static boolean showNextButton;
    private Camera mCamera;
    private ImageScanner scanner;

    public ActionBar mActionBar;
    /**
     * True while the camera is open and feeding previewCb. releaseCamera and showDialog set it
     * false, and onResume and the dismiss listener test it to decide whether to restart the
     * camera.
     */
    private boolean previewing = true;
    /**
     * Set by showDialog. While it is true, onResume leaves the camera alone and the dialog's
     * dismiss listener reopens it instead.
     */
    private boolean isDialogOpen;
    private View rootView;
    private ViewGroup container;
    private CameraPreview mPreview;
    private FrameLayout preview;
    /**
     * Static, so one value is shared by every instance and outlives a single fragment.
     * resetCurrentCount puts it back to 1 and the previousScan methods decrement it. onDestroy
     * shows the toolbar again only when it is below 1.
     */
    public static int currentCount = 1;
    private ImageView scanFrame;
    private Button backButton;
    private Button nextButton;
    private LinearLayout llScanNavigationBar;
    public int scanTotalCount;
    /**
     * 0 collects voucher codes into qrVouchers and 1 collects pass codes into priopassCodes. It
     * starts at 0 because that is the int default.
     */
    private int scanMode;
    private GradientDrawable drawable;
    /**
     * Milliseconds previousScan waits before refreshing the current count label.
     */
    private final long SCAN_TRANSITION_DURATION = 700;
    public ArrayList<String> priopassCodes = new ArrayList<>();
    private TextView tvScanTotalCount;
    private DialogFragment newFragment;
    private Button completeButton;
    private LinearLayout llScanCounter;
    private TextView tvScanCurrentCount,ofSpace;
    private Handler autoFocusHandler;

    /**
     * Overwritten for every symbol in a frame, so only the code from the last symbol of a frame is
     * stored.
     */
    private String qrCode;

    /**
     * Voucher codes from mode 0. The duplicates check keeps repeats out.
     */
    private ArrayList<String> qrVouchers = new   ArrayList<>();
    private CustomDialog permissionDialog;
    public PrioPassScanFragment.AddPassListener addPassListener;

    private int voucherCount = 11;

    public ScanVoucherFragment() {    }

    public static void resetCurrentCount(){currentCount = 1;}

    /**
     * Returns true when obj is in list, tested through a HashSet built from the list. An empty
     * list gives a zero-size set, so the loop body never runs and the result is false. Example:
     * list ["A","B"] with obj "B" returns true; with obj "C" it returns false.
     */
    public static boolean duplicates(final ArrayList<String> list, String obj){
        final Set<String> set1 = new HashSet<String>(list);
        for(int i =0;i < set1.size(); i++){
            if(set1.contains(obj))return true;
        }
        return false;
    }

    @Override
    public void onDialogPositiveClick(CustomDialog item) {
        // Quit confirmed: the dialog closes, the shared counter resets, and the main container
        // switches to ActivatePrioPassFragment.
        newFragment.dismiss();
        resetCurrentCount();
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, new ActivatePrioPassFragment());
        // popBackStack only enqueues the pop, so the entry count does not change inside the loop.
        // With 3 entries, i runs over 1 and 2 and queues two pops, which leaves one entry.
        for (int i = 1; i< fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onDialogNegativeClick(CustomDialog item) {

        // Only dismisses the dialog. The dismiss listener set in showDialog then restarts the
        // camera preview.
        newFragment.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check if camera permission is being granted or not
        if (!hasCameraPermission()) {
            requestCameraPermission(this);
            if (hasCameraPermission()) return;

        }
        setHasOptionsMenu(true);

        // A missing toolbar or action bar raises NullPointerException here. The catch prints it
        // and lets the fullscreen and container setup go on.
        try {

            //Get toolbar from SuperActivity
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

            //Set it as the Action Bar for this Activity
            ((SuperActivity) getActivity()).setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar
            mActionBar = ((SuperActivity) getActivity()).getSupportActionBar();
            mActionBar.hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // In SellTicketActivity the scrolling behavior is taken off the main container and the
        // search view and category tabs are hidden, so the camera frame fills the screen.
        // onDestroy puts a ScrollingViewBehavior back.
        if (getActivity() instanceof SellTicketActivity) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams();
            layoutParams.setBehavior(null);
            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
            ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

            // Repeats the onCreate toolbar and container setup each time the fragment resumes.
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            ((SuperActivity) getActivity()).setSupportActionBar(toolbar);
            mActionBar = ((SuperActivity) getActivity()).getSupportActionBar();
            mActionBar.hide();


        if (getActivity() instanceof SellTicketActivity) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams();
            layoutParams.setBehavior(null);
            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
            ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
        }


        // The camera is reopened only when onPause released it (previewing false) and no quit
        // dialog is open. removeAllViews drops the old CameraPreview before initCamera adds a new
        // one and the scan frame.
        if (!isDialogOpen && !previewing) {
            preview.removeAllViews();
            initCamera();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // Only a count below 1 shows the toolbar again. previewScanOnBackPress lowers the
            // count to 0 when it is called at a count of 1.
            if (currentCount < 1) {
                Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                ((SuperActivity) getActivity()).setSupportActionBar(toolbar);
                mActionBar = ((SuperActivity) getActivity()).getSupportActionBar();
                mActionBar.show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (getActivity() instanceof SellTicketActivity) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams();
            // Restores the app bar scrolling behavior that onCreate and onResume removed.
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }




    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving fullscreen here as well means the window is restored when the fragment stops,
        // not only when it is destroyed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }


    public void showPermissionDialog() {

        // Non-cancelable, so only its buttons close it. The positive button asks for the camera
        // again and the negative button leaves the screen; both are handled by dialogListener.
        permissionDialog = CustomDialog.newInstance(getString(R.string.camera_permission_dialog_title),
                getString(R.string.camera_permission_dialog_message),
                getString(R.string.camera_permission_dialog_negative),
                getString(R.string.camera_permission_dialog_positive),
                false, dialogListener, getActivity(), true,null);
        permissionDialog.setCancelable(false);
        permissionDialog.show(getActivity().getFragmentManager(), getTag());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // getArguments() must be non-null in both branches, since "passCodes" and "isPriopass"
            // are read from it.
            case CAMERA_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, this repeats the onCreateView setup and also fills the total
                    // count. It takes the "passCodes" argument list as the starting pass codes, or
                    // an empty list when the argument is absent.
                    initBeepSound();
                    initViews();
                    initCamera();
                    initQrScanner();
                    initScanCounts();
                    if(getArguments().getStringArrayList("passCodes")!=null){
                        priopassCodes = getArguments().getStringArrayList("passCodes");
                    }else {
                        priopassCodes = new ArrayList<>();
                    }

                } else {

                    // On denial, the "isPriopass" argument chooses which message to show, and then
                    // this fragment is popped off the back stack.
                    if(getArguments().getBoolean("isPriopass")){
                        Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate), Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate_ticket), Toast.LENGTH_SHORT).show();

                    }
                    getActivity().getFragmentManager().popBackStack();

                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtain the AddPassListener from PrioPassHandler
        try {
            // The listener comes from the PrioPassHandler singleton, not from the context. A
            // ClassCastException is rethrown with the context's text in the message.
            addPassListener = PrioPassHandler.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AddPassListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 the system calls only this overload, so the listener is fetched here. From
        // API 23 on, onAttach(Context) runs and reaches this method through super, and the check
        // avoids a second lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Obtain the AddPassListener from PrioPassHandler
            try {
                addPassListener = PrioPassHandler.getInstance();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement AddPassListener");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Forces the window to full size before the layout is inflated.
        getActivity().getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView = inflater.inflate(R.layout.shop_payment_priopass_fragment_scanpass_frame, container, false);
        this.container = container;
        // Order matters: initViews must run before initCamera, which adds views to preview and
        // recolors drawable. scanner must exist before previewCb receives a frame.
        initBeepSound();
        initViews();
        initCamera();
        initQrScanner();

        return rootView;
    }

    /**
     * Sets up voucher mode: the next button is labelled for scanning, the complete button and both
     * counters are hidden, and the title names vouchers.
     */
    private void initViews()
    {
        preview = rootView.findViewById(R.id.camera_frame);

        tvScanCurrentCount     = rootView.findViewById(R.id.tvScanCurrentCount);
        tvScanTotalCount       = rootView.findViewById(R.id.tvScanTotalCount);
        ofSpace             = rootView.findViewById(R.id.ofSpace);
        scanFrame           = rootView.findViewById(R.id.scanFrame);
        // The scanFrame background must be a GradientDrawable, or this cast throws
        // ClassCastException. initCamera and previewCb recolor its stroke to show scan state.
        drawable            = (GradientDrawable)scanFrame.getBackground();
        llScanCounter       = rootView.findViewById(R.id.scanCounter);
        llScanNavigationBar = rootView.findViewById(R.id.scanNavigationBar);

        backButton          = rootView.findViewById(R.id.backButton);
        nextButton          = rootView.findViewById(R.id.nextButton);
        completeButton      = rootView.findViewById(R.id.completeButton);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        nextButton.setText(getString(R.string.scan_priopass_bottom));
        completeButton.setVisibility(View.GONE);
        tvScanCurrentCount.setVisibility(View.GONE);
        ofSpace.setText(getString(R.string.title_voucher_camera_view));
        tvScanTotalCount.setVisibility(View.GONE);

    }

    /**
     * Opens camera 0 and chooses a focus strategy. If continuous-picture is supported, the camera
     * focuses by itself. Otherwise CameraPreview receives autoFocusCB, and the handler created
     * here drives repeated autofocus. When getCameraInstance returns null, nothing is added and
     * mCamera stays null.
     */
    private void initCamera(){

        previewing = true;
        // Create an instance of Camera
        mCamera = getCameraInstance(CAMERA_ID);
        Camera.Parameters parameters;
        if(mCamera != null) {
            setCameraDisplayOrientation(getActivity(), CAMERA_ID, mCamera);
            parameters = mCamera.getParameters();
            if(parameters.getSupportedFocusModes().contains("continuous-picture")) {
                mPreview = new CameraPreview(getActivity(), mCamera, previewCb);
                parameters.setFocusMode("continuous-picture");
                mCamera.setParameters(parameters);
            } else {
                autoFocusHandler = new Handler();
                mPreview = new CameraPreview(getActivity(), mCamera, previewCb, autoFocusCB);
            }

        // On one device model the display orientation is set to 270 degrees, replacing the value
        // chosen by setCameraDisplayOrientation.
        if (Build.MODEL.equals("Nexus 5X"))
            {
                mCamera.setDisplayOrientation(270);
            }

            // scanFrame is removed and added again after the preview, so it is drawn above the
            // camera image.
            preview.addView(mPreview);
            preview.removeView(scanFrame);
            preview.addView(scanFrame);
        }

        if (drawable != null) {
            // A 10-pixel black border marks the ready state. previewCb changes it to the primary
            // color on a successful read.
            drawable.setStroke(10, getResources().getColor(R.color.black));
        }
    }

    private void initScanCounts(){
        // Formats the total with the default locale's digits. This runs only after permission is
        // granted.
        tvScanTotalCount.setText(String.format(Locale.getDefault(), "%d", scanTotalCount));
    }

    private void initQrScanner(){
        // Instance barcode scanner; disable symbology 38, enable QR codes
        scanner = new ImageScanner();
        scanner.setConfig(38, Config.ENABLE, 0);
        scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
    }

    @Override
    public void onPause() {
        super.onPause();

        //add crashlytics
        Crashlytics.log(Log.ERROR, "ActivateTicket debug", "onPause");

        // Skips the release while previewing is false, as happens after releaseCamera has already
        // run or while the quit dialog has stopped the preview.
        if(previewing)
            releaseCamera();
    }

    private void releaseCamera()
    {
        // stop and release camera
        if (mCamera != null)
        {
            // The preview callback is cleared before release so that no frame reaches previewCb
            // for a released camera. The null check makes repeat calls do nothing.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();       // release camera for other applications
            mCamera = null;
        }
    }

    private PreviewCallback previewCb = new PreviewCallback() {
        // Each frame is wrapped as a ZBar "Y800" greyscale image at the preview size. scanImage
        // returns the number of symbols found, and 0 means nothing was read.
        public void onPreviewFrame(byte[] data, Camera camera) {
            Size size = camera.getParameters().getPreviewSize();

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // Removing the callback and stopping the preview keeps later frames from being
                // scanned while this hit is handled.
                mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();

                drawable.setStroke(10,getResources().getColor(R.color.colorPrimary)); //Highlight the scan frame border on success
                playBeepSoundAndVibrate();
                String[] parts ;
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms)
                {
                    // Keeps the text after the last '/', then trims it. Example: "a/b/ABC123 "
                    // splits into ["a","b","ABC123 "], and the trimmed result is "ABC123". Text
                    // without '/' is kept whole.
                    parts = sym.getData().split("/");
                    qrCode = parts[parts.length - 1];
                    qrCode = qrCode.trim();// Clearing whitespace from QR Code

                }

                //Scan Voucher
                switch (scanMode){

                    // Mode 0 adds the voucher unless qrVouchers already holds it, in which case a
                    // snackbar reports the duplicate. Mode 1 appends the pass code without any
                    // duplicate check.
                    case 0:
                        if(!duplicates(qrVouchers, qrCode)) {
                           qrVouchers.add(qrCode);

                           Toast.makeText(getActivity(), getString(R.string.scanned_voucher) + " " + qrCode, Toast.LENGTH_SHORT).show();
                       }else{
                           Snackbar.make(rootView, getString(R.string.you_have_duplicate_vouchers), Snackbar.LENGTH_SHORT).show();
                       }
                    break;
                    //Scan priopass
                    case 1:
                        priopassCodes.add(qrCode);
                        Toast.makeText(getActivity(), getString(R.string.scanned_code) + " " + qrCode, Toast.LENGTH_SHORT).show();
                        break;
                }

                    // After each hit the camera is released and fully reopened rather than just
                    // restarted. initCamera sets previewing, and the callback is attached again
                    // before the preview restarts.
                    releaseCamera();
                    preview.removeAllViews();
                    initCamera();
                    previewing = true;
                    mCamera.setPreviewCallback(previewCb);
                    mCamera.startPreview();
            }
        }
    };


    public void nextScan(){

    }

    @Override
    public void onClick(View view)
    {
        // Only the next and complete buttons act. The complete button requires at least one pass
        // code and otherwise shows a snackbar.
        switch (view.getId()){

            case R.id.backButton:
                break;
            case R.id.nextButton:
                nextButtonActions();

                break;
            case R.id.completeButton:

                if(priopassCodes.size() > 0) {

                    completeScan(false);

                } else {
                    Snackbar.make(rootView,getActivity().getString(R.string.please_scan_pass), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }



    public void nextButtonActions(){

        // In mode 0 the switch to pass scanning needs at least one voucher, and the next button
        // and title are relabelled for passes. In mode 1 every voucher and the first pass code are
        // logged, the handler's scanned passes are cleared, and this fragment is popped.
        switch (scanMode){

            case 0:

                if(qrVouchers.isEmpty()){
                    Toast.makeText(getActivity(),getString(R.string.scan_one_voucher),Toast.LENGTH_SHORT).show();
                }else{
                    //Switch to priopass scan
                    scanMode = 1;
                    nextButton.setText(getString(R.string.finish_scan));
                    ofSpace.setText(getString(R.string.title_priopass_camera_view));

                }
                break;
            case 1:
                for (int i =0;i<qrVouchers.size(); i++){

                    Crashlytics.log(Log.ERROR,"Voucher",qrVouchers.get(i));
                }

                if(priopassCodes!=null && priopassCodes.size() > 0) {
                    Crashlytics.log(Log.ERROR,"Priopass",priopassCodes.get(0));
                }
                    //Finish scan
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                PrioPassHandler.getInstance().clearScannedPasses();

                    fragmentManager.popBackStack();
                break;

        }
    }

    public void completeScan(boolean isBackPresses){
    }

    public void previousScan(){
        // At count 1 the local and handler pass lists are cleared and the activity goes back.
        // Above 1 the last handler pass and last local code are dropped, the count falls by one,
        // the fragment is popped, and the label refreshes after SCAN_TRANSITION_DURATION.
        // priopassCodes must hold an entry when the count is above 1, because remove(size - 1) on
        // an empty list throws.
        FragmentManager fragmentManager = getActivity().getFragmentManager();

        if(currentCount == 1)
        {
            priopassCodes.clear();
            PrioPassHandler.getInstance().clearScannedPasses();
            getActivity().onBackPressed();
        }
        else{
            // addedPassList is reached both through the class and through the instance, so it is a
            // static field of PrioPassHandler.
            if(PrioPassHandler.addedPassList != null && PrioPassHandler.getInstance().addedPassList.size()>0)
            {
                PrioPassHandler.getInstance().addedPassList.remove(PrioPassHandler.getInstance().addedPassList.size() - 1);
            }
            priopassCodes.remove(priopassCodes.size() - 1);
            currentCount --;
            tvScanTotalCount.setText(String.format(Locale.getDefault(), "%d", scanTotalCount));
            fragmentManager.popBackStack();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tvScanCurrentCount.setText(String.format(Locale.getDefault(), "%d", currentCount));
                }
            }, SCAN_TRANSITION_DURATION);
        }
    }

    public void previousScanOnBackPress(){
        // Back-press variant. At count 1 it also lowers the count to 0, which makes onDestroy show
        // the toolbar again. Above 1 it updates both labels at once and does not pop the back
        // stack.
        FragmentManager fragmentManager = getActivity().getFragmentManager();

        if(currentCount == 1)
        {
            priopassCodes.clear();
            PrioPassHandler.getInstance().clearScannedPasses();
            currentCount--;
        }
        else{
            if(PrioPassHandler.getInstance().addedPassList != null && PrioPassHandler.getInstance().addedPassList.size()>0)
            {
                PrioPassHandler.getInstance().addedPassList.remove(PrioPassHandler.getInstance().addedPassList.size() - 1);
            }
            priopassCodes.remove(priopassCodes.size() - 1);
            currentCount --;
            tvScanCurrentCount.setText(String.format(Locale.getDefault(), "%d", currentCount));
            tvScanTotalCount.setText(String.format(Locale.getDefault(), "%d", scanTotalCount));
        }
    }

    private void showDialog(){
        // Stops the preview without releasing the camera and sets both flags, so onResume leaves
        // the camera to the dismiss listener.
        isDialogOpen = true;
        previewing = false;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        newFragment = CustomDialog.newInstance(
                getString(R.string.quit_scan_alert_dialog_title),
                getString(R.string.quit_scan_alert_dialog_msg),
                getString(R.string.alert_dialog_dismiss),
                getString(R.string.quit),
                false, this, getActivity(), true,null);
        newFragment.show(getActivity().getFragmentManager(), getTag());
        // Running the pending transactions creates the dialog fragment now, so getDialog() returns
        // its Dialog before the dismiss listener is attached.
        getActivity().getFragmentManager().executePendingTransactions();
        newFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Once the dialog closes, if isDialogOpen is still set, the camera is released and
                // reopened fresh. Then the callback is reattached and the preview restarts. If
                // previewing is already true, nothing happens.
                if(!previewing ){
                    if(isDialogOpen) {
                        isDialogOpen = false;
                        releaseCamera();
                        preview.removeAllViews();
                        initCamera();
                    }
                    previewing = true;
                    mCamera.setPreviewCallback(previewCb);
                    mCamera.startPreview();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Pops the back stack only when it has entries, and returns true either way, so the
            // home event is consumed.
            case android.R.id.home:
                // app icon in action bar clicked
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * The positive button requests CAMERA with CAMERA_PERMISSION_REQUEST, so the answer arrives in
     * the matching case of onRequestPermissionsResult. The negative button makes the dialog
     * cancelable so it can be cancelled, shows the denial message, and pops the fragment.
     */
    CustomDialog.CustomDialogListener dialogListener = new CustomDialog.CustomDialogListener() {
        @Override
        public void onDialogPositiveClick(CustomDialog item) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }

        @Override
        public void onDialogNegativeClick(CustomDialog item) {
            permissionDialog.setCancelable(true);
            permissionDialog.getDialog().cancel();

            if(getArguments().getBoolean("isPriopass")){
                Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate), Toast.LENGTH_SHORT).show();

            }else{
                Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate_ticket), Toast.LENGTH_SHORT).show();

            }
            getActivity().getFragmentManager().popBackStack();
        }
    };

    /* Auto Focus interval handler */
    private Runnable doAutoFocus = new Runnable() {
        // Calls autoFocus only while a camera is open and previewing. Once releaseCamera has run,
        // this stops the repeating cycle that autoFocusCB schedules.
        public void run() {
            if (mCamera != null && previewing){
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Schedules the next autofocus 1000 ms later, whether or not focusing succeeded.
        // autoFocusHandler exists whenever this callback is in use, because initCamera creates it
        // in the same branch that hands this callback to CameraPreview.
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

}
