/*
 * Scans pass barcodes from the camera preview one step at a time and collects the decoded codes
 * until a target count is reached. Each preview frame goes to a ZBar scanner, and a hit is handed
 * to actionPerformed. That method keeps the last path segment of the text and rejects duplicates,
 * wrong-length codes and missing connectivity. Then, depending on the tag of the fragment in
 * mainContainer, it either validates the code through the API (answered via the
 * ApiValidPassListener callbacks) or records it at once. Progress is a static currentCount, shared
 * across instances, compared with scanTotalCount. Any path that resumes scanning repeats release,
 * removeAllViews, initCamera, then re-attaches previewCb and starts the preview.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.hostapp.callbacks.OnDialogDismissCallBacks;
import com.pos.mpos.hostapp.dialog.GuestDetails.HostAppAddGuestDetailsAlertDialog;
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.shop.payment.priopass.CameraPreview;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.json.JSONObject;

public class PrioPassScanFragment extends CameraFragment implements View.OnClickListener, CustomDialog.CustomDialogListener, ApiValidPassListener {
    /**
     * The same id is passed to getCameraInstance and setCameraDisplayOrientation, so the camera
     * that is opened is also the one whose orientation is set.
     */
    private static final int CAMERA_ID = 0;
    /**
     * Delay in milliseconds that previousScan waits before refreshing the current-count label
     * after popping the previous step.
     */
    private final long SCAN_TRANSITION_DURATION = 700;
    private FrameLayout preview;
    private ImageView scanFrame;
    private GradientDrawable drawable;
    private Camera mCamera;
    private CameraPreview mPreview;
    Activity activity;
    private ViewGroup container;
    /**
     * True while a preview is meant to run. initCamera sets it and releaseCamera clears it.
     * onPause only releases when it is true. onResume and the quit dialog's dismiss listener
     * reopen the camera when it is false. doAutoFocus stops focusing once it is false.
     */
    private boolean previewing = true;
    /**
     * Built in initQrScanner and used by previewCb for every frame.
     */
    private ImageScanner scanner;
    private LinearLayout llScanCounter, nfcView, llOutOFScanPass;
    private TextView tvScanCurrentCount;
    private TextView tvScanTotalCount;
    public ActionBar mActionBar;
    /**
     * Quit confirmation built in showDialog; both CustomDialog callbacks of this fragment dismiss
     * it.
     */
    private DialogFragment newFragment;
    /**
     * Set while the quit dialog is up so onResume does not reopen the camera underneath it; the
     * dialog's dismiss listener clears it.
     */
    private boolean isDialogOpen;
    private RecyclerView rvStep;
    private RelativeLayout rlScanPass;
    private LinearLayout llScanNavigationBar;

    /**
     * Handles one decoded code. The code is trimmed to its last "/" segment, so "a/b/ABC " becomes
     * "ABC", and "a/b/" becomes "b" because split drops trailing empty parts. The code is then
     * checked and either sent for validation or recorded. Every rejecting branch clears
     * isActionInProgress and restarts the preview so the next frame can be scanned.
     */
    public void actionPerformed(String code) {
        Log.e("Scanned Pass" , code);
        // Prevent duplicate scans
        if(!isActionInProgress) {
            isActionInProgress = true;
            // Closes a guest-details dialog opened from the addGuest button so it does not stay
            // over the result of this scan.
            if (addGuestDetailsAlertDialog != null && addGuestDetailsAlertDialog.getDialog() != null && addGuestDetailsAlertDialog.getDialog().isShowing())
                addGuestDetailsAlertDialog.dismiss();
            // Stops frames from reaching previewCb while this code is processed; each rejecting
            // branch below reopens the camera.
            releaseCamera();
            // A text that is only slashes splits into an empty array, so the else branch keeps the
            // whole text.
            String[] separate = code.split("/");
            if (separate != null && separate.length > 0) {
                qrCode = separate[separate.length - 1];
            } else {
                qrCode = code;
            }
            qrCode = qrCode.trim();
            // The tag chooses the route. "ScanningPass", "AddToNewPassScanFragment" and
            // "AddToPassScan" go through online validation. "activateScanPass" gets a local
            // duplicate check against the selected pass. Any other tag records the code directly.
            String tag = getActivity().getFragmentManager().findFragmentById(R.id.mainContainer).getTag();


            // Orders of type ADD_TO_NEW_PRIOPASS only accept codes of exactly 16 characters.
            boolean isNewPookQuantity_16Characters =
                    (OrderHandler.getCurrentOrder() != null
                            && OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);

            // For example, a 15-character code in such an order only shows the toast and restarts
            // scanning; nothing is recorded.
            if (isNewPookQuantity_16Characters && qrCode.length() !=16){
                Toast.makeText(getActivity(),getString(R.string.pass_must_be_of_16_characters),Toast.LENGTH_SHORT).show();
                releaseCamera();
                preview.removeAllViews();
                initCamera();
                if (mCamera != null) {
                    previewing = true;
                    mCamera.setPreviewCallback(previewCb);
                    mCamera.startPreview();
                }
                isActionInProgress = false;
            } else
                if (priopassCodes.contains(qrCode)) {
                // Duplicate scan detected
                Toast.makeText(getActivity(), getString(R.string.you_have_duplicate_passes), Toast.LENGTH_SHORT).show();
                // List.contains compares case-sensitively, so "abc" and "ABC" are treated as
                // different codes here, unlike the equalsIgnoreCase check in the activateScanPass
                // branch.
                releaseCamera();
                preview.removeAllViews();
                initCamera();
                if (mCamera != null) {
                    previewing = true;
                    mCamera.setPreviewCallback(previewCb);
                    mCamera.startPreview();
                }
                isActionInProgress = false;
            } else {
                if (tag != null && (tag.equalsIgnoreCase("ScanningPass") || tag.equalsIgnoreCase("AddToNewPassScanFragment")|| tag.equalsIgnoreCase("AddToPassScan"))) {
                    // The validation result arrives later through validPass, nonValidPAss,
                    // onPrioVolleyError or onPrioServerError. isActionInProgress stays true until
                    // one of them either restarts scanning or advances the step.
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        MyFireBaseAnalytics.sendPassScannedEvent(qrCode);
                        checkBleepPassApi(qrCode);
                    } else {
                        isActionInProgress = false;
                        Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                        releaseCamera();
                        preview.removeAllViews();
                        initCamera();
                        if (mCamera != null) {
                            previewing = true;
                            mCamera.setPreviewCallback(previewCb);
                            mCamera.startPreview();
                        }
                    }
                } else {
                    if (tag != null && tag.equalsIgnoreCase("activateScanPass")) {
                        boolean isCodePresent = false;
                        // This check only runs when the selected pass is marked forErrorPasses and
                        // has a non-empty pass list; codes are compared ignoring case.
                        if (PrioPassManager.getSelectedPrioPass() != null && PrioPassManager.getSelectedPrioPass().getPrioPasses() != null && PrioPassManager.getSelectedPrioPass().getPrioPasses().size() > 0 && PrioPassManager.getSelectedPrioPass().forErrorPasses) {
                            for (int index = 0; index < PrioPassManager.getSelectedPrioPass().getPrioPasses().size(); index++) {
                                if (PrioPassManager.getSelectedPrioPass().getPrioPasses().get(index).getCode().equalsIgnoreCase(qrCode)) {
                                    isCodePresent = true;
                                    break;
                                }
                            }
                        }
                        if (isCodePresent) {
                            //Show error if there is duplicate error code
                            Toast.makeText(getActivity(), getString(R.string.you_have_duplicate_passes), Toast.LENGTH_SHORT).show();
                            releaseCamera();
                            preview.removeAllViews();
                            initCamera();
                            if (mCamera != null) {
                                previewing = true;
                                mCamera.setPreviewCallback(previewCb);
                                mCamera.startPreview();
                            }
                            isActionInProgress = false;
                        } else {
                            MyFireBaseAnalytics.sendPassScannedEvent(qrCode);
                            // Records the code, then advances. With scanTotalCount 3, a scan at
                            // step 2 presses next, and a scan at step 3 completes. If currentCount
                            // is already above the total, neither happens.
                            priopassCodes.add(qrCode);
                            Toast.makeText(getActivity(), getString(R.string.scanned_code) + " " + qrCode, Toast.LENGTH_SHORT).show();
                            if (currentCount < scanTotalCount) {
                                nextButton.callOnClick();
                            } else if (currentCount == scanTotalCount) {
                                completeScan(true);
                            }
                        }
                    } else {
                        // Same recording as the activateScanPass branch, but with no duplicate
                        // check against the selected pass.
                        MyFireBaseAnalytics.sendPassScannedEvent(qrCode);
                        priopassCodes.add(qrCode);
                        Toast.makeText(getActivity(), getString(R.string.scanned_code) + " " + qrCode, Toast.LENGTH_SHORT).show();
                        if (currentCount < scanTotalCount) {
                            nextButton.callOnClick();
                        } else if (currentCount == scanTotalCount) {
                            completeScan(true);
                        }
                    }
                }
            }
        }
    }

    public static boolean showNextButton = false;
    private Button nextButton, backButton;
    /**
     * Static, so the 1-based step number survives the fragment being replaced for the next step.
     * previousScanOnBackPress can take it to 0, which onDestroy reads as leaving the scan, and
     * onCreateView raises it back to 1.
     */
    public static int currentCount = 1;
    /**
     * Read from the "scanTotalCount" argument in initScanCounts; the number of passes this scan
     * needs.
     */
    public int scanTotalCount;
    /**
     * Codes accepted so far, in scan order. It starts from the "passCodes" argument list when
     * given, otherwise empty. previousScan and previousScanOnBackPress remove from the end.
     */
    public ArrayList<String> priopassCodes;
    /**
     * The asynchronous validation callbacks, MoveToNewScan and the guest dialogs read this field,
     * not a parameter, to know which code they act on.
     */
    private String qrCode;
    private View rootView;

    ImageButton ibBack;
    /**
     * Only created when continuous-picture focus is unsupported; autoFocusCB posts doAutoFocus on
     * it to repeat focusing.
     */
    private Handler autoFocusHandler;

    public PrioPassScanFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the shared step counter back to the first step before a new scan session.
     */
    public static void resetCurrentCount() {
        currentCount = 1;
    }

    /**
     * Quit confirmed. The scan is abandoned: the counter is reset and mainContainer is replaced
     * with ActivatePrioPassFragment. popBackStack only queues a pop, so the entry count read by
     * the loop does not shrink. With 4 entries the loop runs for i = 1, 2, 3 and queues three
     * pops, leaving the first entry.
     */
    @Override
    public void onDialogPositiveClick(CustomDialog dialog) {
        newFragment.dismiss();
        resetCurrentCount();

        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ActivatePrioPassFragment activatePrioPassFragment = new ActivatePrioPassFragment();
        fragmentTransaction.replace(R.id.mainContainer, activatePrioPassFragment);
        for (int i = 1; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onDialogNegativeClick(CustomDialog dialog) {
        newFragment.dismiss();
    }

    /**
     * Asks for camera permission if needed, hides the action bar, and in SellTicketActivity
     * removes the container's scrolling behaviour and hides the search view and category tabs so
     * the camera view stands alone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!hasCameraPermission()) {
            requestCameraPermission(this);
            if (hasCameraPermission())
                return;
        }


        setHasOptionsMenu(true);

        // A missing toolbar or action bar shows up as a NullPointerException, which is caught so
        // creation continues.
        try {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            ((SuperActivity) getActivity()).setSupportActionBar(toolbar);
            mActionBar = ((SuperActivity) getActivity()).getSupportActionBar();
            mActionBar.hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (getActivity() instanceof SellTicketActivity) {
            if (getActivity() != null && getActivity().findViewById(R.id.mainContainer) != null) {
                CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams());
                layoutParams.setBehavior(null);
                ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
                ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
            }
        }
    }

    /**
     * The toolbar hiding and SellTicketActivity layout changes are repeated on every resume, not
     * only at creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((SuperActivity) getActivity()).setSupportActionBar(toolbar);
        mActionBar = ((SuperActivity) getActivity()).getSupportActionBar();
        mActionBar.hide();

        if (getActivity() instanceof SellTicketActivity) {
            CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams());
            layoutParams.setBehavior(null);
            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.GONE);
            ((SellTicketActivity) getActivity()).getTabCategories().setVisibility(View.GONE);
        }

        // Reopens the camera that onPause released, unless the quit dialog is showing, where the
        // dialog's dismiss listener handles it.
        if (!isDialogOpen && !previewing) {
            preview.removeAllViews();
            initCamera();
        }

        // When every needed code is already scanned, for example 2 of 2, no preview is kept
        // running.
        if (priopassCodes != null && priopassCodes.size() > 0 && scanTotalCount == priopassCodes.size())
            releaseCamera();
    }

    /**
     * Releases the camera first, then undoes the full-screen layout. The toolbar comes back only
     * when currentCount is below 1, which previousScanOnBackPress sets when leaving from the first
     * step.
     */
    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
        try {
            if (currentCount < 1) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                ((SuperActivity) getActivity()).setSupportActionBar(toolbar);
                mActionBar = ((SuperActivity) getActivity()).getSupportActionBar();
                mActionBar.show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Full screen is kept when the fragment now in mainContainer is tagged AddToPassScan or
        // AddToNewPassScanFragment; any other tag, or none, clears it.
        if (getActivity() instanceof SellTicketActivity) {
            String tag = getActivity().getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
            if (tag == null || (!tag.equalsIgnoreCase("AddToPassScan")
                    && !tag.equalsIgnoreCase("AddToNewPassScanFragment"))) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
        // Restores the scrolling behaviour that onCreate and onResume removed from the container.
        if (getActivity() instanceof SellTicketActivity){
            CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) getActivity().findViewById(R.id.mainContainer).getLayoutParams());
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private CustomDialog permissionDialog;
    /**
     * Listener for the permission rationale dialog. Positive asks the system for CAMERA, which is
     * only possible at runtime from API 23 (M). Negative closes the dialog, shows a denial message
     * chosen by the "isPriopass" argument, and leaves this screen by popping the back stack.
     */
    CustomDialog.CustomDialogListener dialogListener = new CustomDialog.CustomDialogListener() {
        @Override
        public void onDialogPositiveClick(CustomDialog dialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }
        }

        @Override
        public void onDialogNegativeClick(CustomDialog dialog) {
            permissionDialog.setCancelable(true);
            permissionDialog.getDialog().cancel();
            if (getArguments().getBoolean("isPriopass"))
                Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate), Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate_ticket), Toast.LENGTH_SHORT).show();
            }
            getActivity().getFragmentManager().popBackStack();
        }
    };

    /**
     * The dialog is made non-cancelable so the user has to pick one of its two buttons;
     * dialogListener handles both.
     */
    public void showPermissionDialog() {
        permissionDialog = CustomDialog.newInstance(getString(R.string.camera_permission_dialog_title),
                getString(R.string.camera_permission_dialog_message),
                getString(R.string.camera_permission_dialog_negative),
                getString(R.string.camera_permission_dialog_positive),
                false,
                dialogListener,
                getActivity(),
                true,
                null);
        permissionDialog.setCancelable(false);
        permissionDialog.show(getActivity().getFragmentManager(), getTag());
    }

    /**
     * When the camera request is granted, this runs the same setup as onCreateView except
     * setColors, and reads the passCodes argument again. When it is denied, a message is shown and
     * the back stack is popped; any exception from the pop is only printed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //HERE CHECK IF THE RESULT IS FOR YOUR PERMISSION

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initBeepSound();
                    initViews();
                    initCamera();
                    initQrScanner();
                    initScanCounts();
                    if (getArguments().getStringArrayList("passCodes") != null) {
                        priopassCodes = getArguments().getStringArrayList("passCodes");
                    } else {
                        priopassCodes = new ArrayList<>();
                    }
                } else {
                    if (getArguments().getBoolean("isPriopass"))
                        Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), getString(R.string.camera_permission_denied_activate_ticket), Toast.LENGTH_SHORT).show();
                    try {
                        getActivity().getFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return;
            }
        }
    }

    /**
     * Keeps the host activity for camera and dialog calls, and takes addPassListener from the
     * PrioPassHandler singleton. A context that is not an Activity fails the cast and is rethrown
     * with a message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.activity = (Activity) context;
            addPassListener = PrioPassHandler.getInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AddPassListener");
        }
    }

    /**
     * From API 23 the Context overload above does this work; the version check keeps it from
     * running twice on newer systems while still covering older ones.
     */
    @Override
    public void onAttach(Activity activity) {
        // Use onAttach(Context) instead if version number >= 23
        super.onAttach(activity);

        // This method is deprecated as of API 23, but must be used for previous versions
        if (Build.VERSION.SDK_INT < 23) {
            try {
                this.activity = activity;
                addPassListener = PrioPassHandler.getInstance();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement AddPassListener");
            }
        }
    }

    /**
     * Goes full screen, inflates the layout and sets up views, camera, scanner and counts in that
     * order. setColors, initCamera and initScanCounts need the views found by initViews.
     * priopassCodes is assigned after initCamera, so on first creation the all-scanned release
     * inside initCamera sees null, and onResume performs it instead.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        rootView = inflater.inflate(R.layout.shop_payment_priopass_fragment_scanpass_frame, container, false);
        this.container = container;
        initBeepSound();
        initViews();
        setColors();
        initCamera();
        initQrScanner();
        initScanCounts();
        if (getArguments().getStringArrayList("passCodes") != null) {
            priopassCodes = getArguments().getStringArrayList("passCodes");
        } else {
            priopassCodes = new ArrayList<>();
        }

        // Step-list mode. It needs an ADD_TO_NEW_PRIOPASS order, and either the host app or a
        // selected POS point with settings whose cashier scan_per_ticket equals
        // LoginPrioDataModal.TAG_SUCCESS.
        SelectedPosPoint posPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        boolean isAddingNewPasses = ((posPoint != null && posPoint.getPosPointSettings() != null && UserManager.getUser() != null
                && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS)
                || AppUtil.isHostApp())
                && (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);


        // The complete button only appears when at least one code exists and the screen is not in
        // step-list mode.
        if (priopassCodes.size() > 0) {
            if (isAddingNewPasses) {
                completeButton.setVisibility(View.GONE);
            } else {
                completeButton.setVisibility(View.VISIBLE);
            }
        } else {
            completeButton.setVisibility(View.GONE);
        }

        // Recovers from the 0 left by previousScanOnBackPress so the counter starts at step 1.
        if (currentCount < 1)
            currentCount = 1;

        if (isAddingNewPasses) {
            rvStep.setVisibility(View.VISIBLE);
            // The adapter gets the per-quantity ticket types and how many codes are already
            // scanned, from which it draws the step progress.
            NewPassStepsAdapter newPassStepsAdapter = new NewPassStepsAdapter(getActivity(), OrderHandler.getCurrentOrder().getItems().getTicketTypePerQuantityArray(), priopassCodes.size());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            rvStep.setLayoutManager(layoutManager);
            rvStep.setAdapter(newPassStepsAdapter);
            rvStep.setNestedScrollingEnabled(false);
            if (!AppUtil.isHostApp()){
                llScanNavigationBar.setVisibility(View.GONE);
            }else{
                llScanNavigationBar.setVisibility(View.VISIBLE);
            }
            rlScanPass.setVisibility(View.VISIBLE);
            llOutOFScanPass.setVisibility(View.GONE);

            // Consumes every touch so the step list only moves by the programmatic scroll below.
            rvStep.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // Keeps the current step in view. With 3 codes, pos is -2 and there is no scroll. With
            // 5 codes, pos is 0 and the list scrolls to index 5 with offset 0. With 7 codes, pos
            // is 2 and it scrolls to index 7 with a 2-pixel offset.
            int pos = priopassCodes.size() - 5;
            if (pos <= 0){
                if (priopassCodes.size() >= 5)
                    layoutManager.scrollToPositionWithOffset(priopassCodes.size(),0);
            }else {
                layoutManager.scrollToPositionWithOffset(priopassCodes.size(),pos);
            }
        } else {
            // Plain mode shows the scan counter and navigation bar instead of the step list.
            rlScanPass.setVisibility(View.GONE);
            llOutOFScanPass.setVisibility(View.VISIBLE);
            llScanNavigationBar.setVisibility(View.VISIBLE);
            rvStep.setVisibility(View.GONE);
        }
        return rootView;
    }

    private Button addGuest, completeButton;

    /**
     * Kept as a field so actionPerformed can close it when a code is decoded while it is open.
     */
    HostAppAddGuestDetailsAlertDialog addGuestDetailsAlertDialog;

    /**
     * Needs rootView to be inflated. scanFrame's background is cast to GradientDrawable so its
     * stroke colour can mark the scan state. nextButton is GONE in the host app but INVISIBLE
     * elsewhere, so it keeps its space. The NFC hint shows only when an adapter exists and is
     * enabled.
     */
    private void initViews() {

        ibBack = (ImageButton) rootView.findViewById(R.id.ibBack);
        nfcView = (LinearLayout) rootView.findViewById(R.id.nfcView);
        llOutOFScanPass = (LinearLayout) rootView.findViewById(R.id.llOutOFScanPass);

        rlScanPass = (RelativeLayout) rootView.findViewById(R.id.rlScanPass);
        rvStep = (RecyclerView) rootView.findViewById(R.id.rvStep);

        preview = (FrameLayout) rootView.findViewById(R.id.camera_frame);

        tvScanCurrentCount = (TextView) rootView.findViewById(R.id.tvScanCurrentCount);
        tvScanTotalCount = (TextView) rootView.findViewById(R.id.tvScanTotalCount);
        scanFrame = (ImageView) rootView.findViewById(R.id.scanFrame);
        drawable = (GradientDrawable) scanFrame.getBackground();

        llScanCounter = (LinearLayout) rootView.findViewById(R.id.scanCounter);
        llScanNavigationBar = (LinearLayout) rootView.findViewById(R.id.scanNavigationBar);
        backButton = (Button) rootView.findViewById(R.id.backButton);
        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        addGuest = (Button) rootView.findViewById(R.id.addGuest);
        completeButton = (Button) rootView.findViewById(R.id.completeButton);

        llScanCounter.setBackgroundColor(ThemeUtil.getCustomTheme(getActivity()).getColors().getColorPrimary());

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        addGuest.setOnClickListener(this);

        ibBack.setOnClickListener(this);

        if (AppUtil.isHostApp())
            nextButton.setVisibility(View.GONE);
        else
            nextButton.setVisibility(View.INVISIBLE);

        completeButton.setVisibility(View.GONE);

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        if (nfcAdapter != null && nfcAdapter.isEnabled())
            nfcView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the theme's primary colour, taken from the application context, to the counter and
     * both navigation buttons.
     */
    private void setColors() {
        int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
        llScanCounter.setBackgroundColor(colorPrimary);
        backButton.setBackgroundColor(colorPrimary);
        nextButton.setBackgroundColor(colorPrimary);
    }

    /**
     * Opens the camera and adds a CameraPreview to the frame; nothing is added if the camera is
     * unavailable or the fragment is not yet attached. With continuous-picture focus the preview
     * only gets previewCb. Otherwise autoFocusCB starts a repeating focus loop. scanFrame is
     * removed and re-added so it is the last child and draws over the preview.
     */
    private void initCamera() {
        previewing = true;
        mCamera = getCameraInstance(CAMERA_ID);
        if (mCamera != null && activity != null) {
            setCameraDisplayOrientation(activity, CAMERA_ID, mCamera);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mPreview = new CameraPreview(activity, mCamera, previewCb);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            } else {
                autoFocusHandler = new Handler();
                mPreview = new CameraPreview(activity, mCamera, previewCb, autoFocusCB);
            }

            // For this one device model the display orientation is forced to 270 degrees,
            // overriding setCameraDisplayOrientation.
            if (android.os.Build.MODEL.equals("Nexus 5X")){
                mCamera.setDisplayOrientation(270);
            }
            preview.addView(mPreview);
            preview.removeView(scanFrame);
            preview.addView(scanFrame);
        }
        if (drawable != null) {
            // A 10-pixel accent stroke marks the ready state; previewCb switches it to the primary
            // colour on a hit.
            drawable.setStroke(10, this.getResources().getColor(R.color.colorAccent));
        }

        if (priopassCodes != null && priopassCodes.size() > 0 && scanTotalCount == priopassCodes.size())
            releaseCamera();
    }

    /**
     * With, for example, a total of 1 at step 1, next is hidden and complete shown at once.
     * addGuest appears only in the host app when the current fragment's tag is set and is not
     * "activateScanPass".
     */
    private void initScanCounts() {
        scanTotalCount = getArguments().getInt("scanTotalCount");
        tvScanCurrentCount.setText(String.format(Locale.getDefault(), "%d", currentCount));
        tvScanTotalCount.setText(String.format(Locale.getDefault(), "%d", scanTotalCount));
        if(currentCount == scanTotalCount){
            nextButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.VISIBLE);
        }

        Fragment currentFrag = getActivity().getFragmentManager().findFragmentById(R.id.mainContainer);
        if (currentFrag != null) {
            String tag = currentFrag.getTag();
            if (tag != null && !tag.equalsIgnoreCase("activateScanPass")) {
                if (AppUtil.isHostApp())
                    addGuest.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initQrScanner() {

        // Each preview frame is decoded by this scanner; the config calls decide which symbol
        // types it reports.
        scanner = new ImageScanner();
        // disable symbology 38, enable QR codes
        scanner.setConfig(38, 0, 0);
        scanner.setConfig(64, 0, 1);
    }

    /**
     * Frees the camera while the fragment is not visible; onResume reopens it because
     * releaseCamera left previewing false.
     */
    @Override
    public void onPause() {
        super.onPause();
        Crashlytics.log(Log.ERROR, "ActivateTicket debug", "onPause");
        if (previewing)
            releaseCamera();
    }

    /**
     * Guards actionPerformed against handling a second code while one is still being processed.
     */
    boolean isActionInProgress = false;

    /**
     * Safe to call repeatedly, since it does nothing once mCamera is null. A failing stopPreview
     * is only printed so the camera is still released. The preview callback and holder callback
     * are removed first so no frame or surface event reaches the released camera. Setting mCamera
     * to null is what the other checks use to tell the camera is closed.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            previewing = false;
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each button clears isActionInProgress, since pressing one ends handling of the current code;
     * actionPerformed uses nextButton.callOnClick to advance.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Opens the guest-details dialog, unless every pass is already scanned. Details saved
            // earlier under OrderHandler.tempPassKey are pre-filled. On dismiss, scanning restarts
            // unless a code is being handled, and the label changes to edit when details were
            // stored.
            case R.id.addGuest:
                isActionInProgress = false;
                if (scanTotalCount == priopassCodes.size())
                    return;

                releaseCamera();

                HostAppGuestOrderModel orderDetails = new HostAppGuestOrderModel();
                orderDetails.setGuest_details(new HostAppGuestDetailsModel());

                if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
                    orderDetails = OrderHandler.scannedPassWithGuestDetails.get(OrderHandler.tempPassKey);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable(HostAppActivity.Companion.getTAG_GUEST_ORDER_DETAILS(), orderDetails);

                addGuestDetailsAlertDialog = HostAppAddGuestDetailsAlertDialog.Companion.newInstance(bundle, new OnDialogDismissCallBacks() {
                    @Override
                    public void onDismissDialog() {
                        // Reset the scanning process if dismissed
                        if (!isActionInProgress) {
                            releaseCamera();
                            preview.removeAllViews();
                            initCamera();

                            if (mCamera != null) {
                                previewing = true;
                                mCamera.setPreviewCallback(previewCb);
                                mCamera.startPreview();
                            }

                            if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
                                addGuest.setText(getString(R.string.edit_guest));
                            }
                        }
                    }
                });
                addGuestDetailsAlertDialog.show(getActivity().getFragmentManager(), "HostAppDetailsAlertDialog");
                break;
            case R.id.backButton:
                isActionInProgress = false;
                previousScan();
                break;
            case R.id.nextButton:
                isActionInProgress = false;
                nextScan();
                break;
            // Completing needs at least one code; otherwise a snackbar asks for a scan.
            case R.id.completeButton:
                isActionInProgress = false;

                if (priopassCodes.size() > 0) {
                    completeScan(false);
                } else {
                    Snackbar
                            .make(rootView, getActivity().getString(R.string.please_scan_pass), Snackbar.LENGTH_SHORT)
                            .show();
                }
                break;

            // The top back button behaves exactly like backButton.
            case R.id.ibBack:
                isActionInProgress = false;
                previousScan();
                break;

        }
    }

    /**
     * Steps back one pass and drops guest details entered for the current step. At step 1 all
     * codes and handler passes are cleared and the activity handles back. Otherwise, for example
     * at step 3, the last added pass and code are removed, the count becomes 2, the previous step
     * fragment is popped at once, and the label shows 2 after SCAN_TRANSITION_DURATION.
     */
    public void previousScan() {
        if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
            OrderHandler.scannedPassWithGuestDetails.remove(OrderHandler.tempPassKey);
        }

        FragmentManager fragmentManager = getActivity().getFragmentManager();

        if (currentCount == 1) {
            priopassCodes.clear();
            PrioPassHandler.getInstance().clearScannedPasses();
            getActivity().onBackPressed();
        } else {
            if (PrioPassHandler.addedPassList != null && PrioPassHandler.getInstance().addedPassList.size() > 0)
                PrioPassHandler.getInstance().addedPassList.remove(PrioPassHandler.getInstance().addedPassList.size() - 1);
            if (priopassCodes != null && priopassCodes.size() > 0)
                priopassCodes.remove(priopassCodes.size() - 1);
            currentCount--;
            tvScanTotalCount.setText(String.format(Locale.getDefault(), "%d", scanTotalCount));
            fragmentManager.popBackStackImmediate();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvScanCurrentCount.setText(String.format(Locale.getDefault(), "%d", currentCount));
                }
            }, SCAN_TRANSITION_DURATION);
        }
    }

    /**
     * Updates the counts for a system back press without touching the back stack itself. At step 1
     * the count drops to 0, which onDestroy reads to restore the toolbar and onCreateView raises
     * back to 1.
     */
    public void previousScanOnBackPress() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();

        if (currentCount == 1) {
            priopassCodes.clear();
            PrioPassHandler.getInstance().clearScannedPasses();
            currentCount--;
        } else {
            if (PrioPassHandler.getInstance().addedPassList != null && PrioPassHandler.getInstance().addedPassList.size() > 0)
                PrioPassHandler.getInstance().addedPassList.remove(PrioPassHandler.getInstance().addedPassList.size() - 1);
            priopassCodes.remove(priopassCodes.size() - 1);
            currentCount--;
            tvScanCurrentCount.setText(String.format(Locale.getDefault(), "%d", currentCount));
            tvScanTotalCount.setText(String.format(Locale.getDefault(), "%d", scanTotalCount));
        }
    }

    public void nextScan() {
    }

    /**
     * Called with true when the last pass is scanned automatically, and with false from the
     * complete button; here it only frees the camera.
     */
    public void completeScan(boolean isScanComplete) {

        releaseCamera();
    }

    /**
     * Stops the preview and shows the quit confirmation. executePendingTransactions makes the show
     * happen now so getDialog() returns the dialog for the listener. The listener only reopens the
     * camera when previewing is false and the dialog was opened here, then restarts the preview.
     */
    private void showDialog() {
        isDialogOpen = true;
        previewing = false;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        newFragment = CustomDialog.newInstance(getString(R.string.quit_scan_alert_dialog_title),
                getString(R.string.quit_scan_alert_dialog_msg),
                getString(R.string.alert_dialog_dismiss),
                getString(R.string.quit),
                false,
                this,
                getActivity(),
                true,
                null);
        newFragment.show(getActivity().getFragmentManager(), getTag());

        getActivity().getFragmentManager().executePendingTransactions();

        newFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!previewing) {
                    if (isDialogOpen) {
                        isDialogOpen = false;
                        releaseCamera();
                        preview.removeAllViews();
                        initCamera();
                    }

                    if (mCamera != null) {
                        previewing = true;
                        mCamera.setPreviewCallback(previewCb);
                        mCamera.startPreview();
                    }
                }
            }
        });

    }

    /**
     * Home pops one back-stack entry when there is one and consumes the event either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0)
                    fragmentManager.popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs one auto-focus pass, only while the camera is open, previewing, and supports
     * FOCUS_MODE_AUTO; once the camera is released the loop stops here.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && previewing) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    mCamera.autoFocus(autoFocusCB);
                }
            }
        }
    };

    /**
     * After each focus attempt, successful or not, the next one is scheduled 1000 ms later on
     * autoFocusHandler, which initCamera creates in the same branch that hands over this callback.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };


    /**
     * Wraps each frame as a Y800 image and scans it; scanImage returns the number of symbols
     * found, 0 meaning none. On a hit the preview is stopped before processing, the frame stroke
     * changes colour and a beep plays. If several symbols are found, the loop keeps the last one.
     * Any exception is shown as a toast.
     */
    private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                Image barcode = new Image(size.width, size.height, "Y800"); //use "Y800" for qr code

                barcode.setData(data);

                int result = scanner.scanImage(barcode);
                if (result != 0) {
                    // Cleared so that actionPerformed accepts the code decoded here; stopping the
                    // preview on the next lines is what halts further frames.
                    isActionInProgress = false;
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    drawable.setStroke(10, PrioPassScanFragment.this.getResources().getColor(R.color.colorPrimary));
                    playBeepSoundAndVibrate();

                    for (Symbol sym : scanner.getResults()) {
                        String s = sym.getData();
                        String[] separate = null;
                        if (s != null) {
                            separate = s.split("/");
                            if (separate != null && separate.length > 0) {
                                qrCode = separate[separate.length -1];
                            } else {
                                qrCode = s;
                            }
                        } else {
                            // A symbol without data yields an empty code, which actionPerformed
                            // still processes.
                            qrCode = "";
                        }
                        qrCode = qrCode.trim();
                    }

                    actionPerformed(qrCode);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };
    private ProgressBarDialog progressBarDialog;
    /**
     * Sends the code to the pass-validation API with a progress dialog, and this fragment as the
     * listener. guest_details is 1 in the host app and 0 otherwise; in the host app the answer
     * comes to validPass(HostAppGuestOrderModel). A missing or destroyed activity, or a JSON
     * error, only clears isActionInProgress.
     */
    private void checkBleepPassApi(String passCode) {
        try {
            if (getActivity() == null){
                Crashlytics.log("Error in Context. Contact Developer");
                isActionInProgress = false;
                return;
            }
            if (!getActivity().isDestroyed()) {
                progressBarDialog = new ProgressBarDialog(getActivity());
                progressBarDialog.showLoadingDialogFull("", getString(R.string.validating_pass));

                ApiHandler apiHandler = new ApiHandler(getActivity());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pass_no", passCode);
                jsonObject.put("guest_details", AppUtil.isHostApp() ? 1 : 0);

                apiHandler.providePrioScannerCheckBleepPassValid().checkValidPass(jsonObject, progressBarDialog, this);
            } else {
                Crashlytics.log("Error in Context. Contact Developer");
                isActionInProgress = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            isActionInProgress = false;

        }
    }

    /**
     * Non-host answer for a valid pass. It records the code held in qrCode (the argument is not
     * read) and advances or completes, as in the local branches of actionPerformed.
     */
    @Override
    public void validPass(String validPass) {
        if (!AppUtil.isHostApp()) {
            priopassCodes.add(qrCode);
            Toast.makeText(getActivity(), getString(R.string.scanned_code) + " " + qrCode, Toast.LENGTH_SHORT).show();
            if (currentCount < scanTotalCount) {
                nextButton.callOnClick();
            } else if (currentCount == scanTotalCount) {
                completeScan(true);
            }
        }
    }

    /**
     * Host-app answer. Guest details from the server are stored under the code and replace any
     * pending tempPassKey entry. Without them, details entered before the scan are moved to the
     * code; if there are none, the guest dialog is opened before the pass can count.
     */
    @Override
    public void validPass(HostAppGuestOrderModel orderDetails) {

        if (AppUtil.isHostApp()) {
            Toast.makeText(getActivity(), getString(R.string.scanned_code) + " " + qrCode, Toast.LENGTH_SHORT).show();
            if (orderDetails.getGuest_details() != null) {
                priopassCodes.add(qrCode);
                if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
                    OrderHandler.scannedPassWithGuestDetails.remove(OrderHandler.tempPassKey);
                }

                OrderHandler.scannedPassWithGuestDetails.put(qrCode, orderDetails);

                if (currentCount < scanTotalCount) {
                    nextButton.callOnClick();
                } else if (currentCount == scanTotalCount) {
                    completeScan(true);
                }
            } else {

                if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
                    priopassCodes.add(qrCode);
                    MoveToNewScan();
                } else {
                    openGuestDialog();
                }
            }
        }
    }

    /**
     * Moves the details kept under tempPassKey to the scanned code, then advances or completes.
     * Callers add qrCode to priopassCodes first.
     */
    private void MoveToNewScan() {
        OrderHandler.scannedPassWithGuestDetails.put(qrCode, OrderHandler.scannedPassWithGuestDetails.get(OrderHandler.tempPassKey));
        OrderHandler.scannedPassWithGuestDetails.remove(OrderHandler.tempPassKey);

        if (currentCount < scanTotalCount) {
            nextButton.callOnClick();
        } else if (currentCount == scanTotalCount) {
            completeScan(true);
        }
    }

    /**
     * Makes openGuestDialog's dismiss handling run once per opening.
     */
    boolean dialogOpened = false;

    /**
     * Asks for guest details for a valid pass that has none. Any stale tempPassKey entry is
     * cleared first, so only details saved in this dialog count. On dismiss with details, the pass
     * is recorded and the step advances. Without details, a yes/no prompt follows: yes restarts
     * scanning and no reopens this dialog.
     */
    private void openGuestDialog() {
        dialogOpened = true;
        releaseCamera();
        HostAppGuestOrderModel orderDetails = new HostAppGuestOrderModel();
        orderDetails.setGuest_details(new HostAppGuestDetailsModel());

        if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
            OrderHandler.scannedPassWithGuestDetails.remove(OrderHandler.tempPassKey);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(HostAppActivity.Companion.getTAG_GUEST_ORDER_DETAILS(), orderDetails);

        //open Add Guest Dialog
        HostAppAddGuestDetailsAlertDialog.Companion.newInstance(bundle, new OnDialogDismissCallBacks() {
            @Override
            public void onDismissDialog() {
                if (dialogOpened) {
                    dialogOpened = false;
                    if (OrderHandler.scannedPassWithGuestDetails.containsKey(OrderHandler.tempPassKey)) {
                        priopassCodes.add(qrCode);
                        MoveToNewScan();
                    } else {
                        existingDialogOpened = true;
                        CustomDialog.newInstance(""
                                , getString(R.string.do_you_want_to_scan_existing_activating_pass)
                                , getString(R.string.no)
                                , getString(R.string.yes)
                                , false
                                , new CustomDialog.CustomDialogListener() {
                                    @Override
                                    public void onDialogPositiveClick(CustomDialog dialog) {
                                        if (existingDialogOpened) {
                                            existingDialogOpened = false;
                                            // Reset the scanning process
                                            releaseCamera();
                                            preview.removeAllViews();
                                            initCamera();

                                            if (mCamera != null) {
                                                previewing = true;
                                                mCamera.setPreviewCallback(previewCb);
                                                mCamera.startPreview();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDialogNegativeClick(CustomDialog dialog) {
                                        openGuestDialog();
                                    }
                                }
                                , activity
                                , false
                                , null
                        ).show(activity.getFragmentManager(), "alertdialog");
                    }
                }
            }
        }).show(activity.getFragmentManager(), "HostAppDetailsAlertDialog");
    }

    /**
     * Makes the yes branch of the existing-pass prompt restart the scanner only once.
     */
    boolean existingDialogOpened = false;

    /**
     * Server rejected the code: its message is shown, nothing is recorded, and scanning restarts.
     */
    @Override
    public void nonValidPAss(String message) {
        isActionInProgress = false;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        releaseCamera();
        preview.removeAllViews();
        initCamera();
        if (mCamera != null) {
            previewing = true;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
        }
    }

    /**
     * Network failure during validation: a generic message is shown and scanning restarts without
     * recording the code.
     */
    @Override
    public void onPrioVolleyError(VolleyError volleyObj) {
        isActionInProgress = false;
        Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        releaseCamera();
        preview.removeAllViews();
        initCamera();
        if (mCamera != null) {
            previewing = true;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
        }
    }

    /**
     * Server-side error: handled the same way as a network failure.
     */
    @Override
    public void onPrioServerError(String error) {
        isActionInProgress = false;
        Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        releaseCamera();
        preview.removeAllViews();
        initCamera();
        if (mCamera != null) {
            previewing = true;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
        }
    }

    /**
     * Contract for the object that receives finished and individual scans. Here it is the
     * PrioPassHandler singleton set in onAttach, and previousScan calls clearScannedPasses on that
     * singleton when leaving from the first step.
     */
    public interface AddPassListener {
        boolean onCompleteAddingPasses(AppCompatActivity activity, boolean moreScan);

        boolean onCompleteAddingNewPasses(AppCompatActivity activity);

        void onCompleteAddingNewPassesManually(AppCompatActivity activity);

        void onNewPrioPassAdded(String priopassCode);
        /**
         * Variant that also carries the selected POS token and a location, which may be null.
         */
        void onNewPrioPassAdded(String priopassCode, String selectedPosToken, @Nullable String location);

        void onPrioPassAdded(String priopassCode);

        void clearScannedPasses();
    }

    /**
     * Set in onAttach to PrioPassHandler.getInstance().
     */
    public AddPassListener addPassListener;
}
