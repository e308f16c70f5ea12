/*
 * Drives a pass-scanning screen. A code arrives from the camera through onCodeRetrieved, or from
 * the pass-number argument in onStart, and is posted as a scan request. The listener callbacks
 * then send the reply to a result screen: a new activity that finishes the host, or, when the
 * dual-screen flag is set, a result fragment while the camera restarts. Reservation vouchers first
 * read time slots through a reader chosen by capacity ids. The fields scanresult, showSannerAgain,
 * previousPass and ticketListModal carry state between callbacks, and resetData restores them.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.common.imagepicker.PickerBuilder;
import com.pos.mpos.common.imagepicker.utils.FileUtils;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.prioscanner.StartScanFragment;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PreAssignedVoucherActivity;
import com.pos.mpos.prioscanner.activity.PrioScanncerCssPassActivated;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerEarlyCheckInActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.activity.priopass.PrioscannerPrioPassTicketListingActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenMuseumExpiredTicketAfterScanFragment;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScanncerCssPassActivatedFragment;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.prioscanner.listener.PrinterCallBack;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.prioscanner.scanner.PrioScannerPreAssigned;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.payment.checkout.PartnerDialog;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrioScannerFragment extends ScannerFragment implements ApiScanPassListener, ApiPrioConfirmedPass, ApiValidPassListener, CodeScannerListener {
    /**
     * Static, so one error sink is shared by every instance of this fragment and outlives any one
     * of them. sendErrorToPArtnerDialog forwards failure, custom-message and authorization
     * messages to it whenever it is non-null.
     */
    public static CheckCodeApiCallBackError checkCodeApiCallBackError;
    /**
     * The code now being processed. It is set by onCodeRetrieved or from the pass-number argument
     * in onStart, sent as pass_no, and attached to follow-up intents as the previous pass. onStart
     * and resetData set it back to an empty string.
     */
    String scanresult = "";
    /**
     * Replaced by a new dialog for each request. hideProgressDialog dismisses and nulls it only
     * while it is showing. The same instance is also handed to the slot readers and dismissed
     * directly by openPrioPrepaidCombiVoucherLinkedScanner.
     */
    ProgressBarDialog progressBarDialog;
    ApiHandler apiHandler;
    /**
     * Second-pass mode flag. When true, onCodeRetrieved runs the duplicate and length checks and
     * then the validity check instead of a scan request. It is set true after validity, confirm
     * and network errors, cleared by onStart and resetData, and passed to the toolbar through
     * setToolbarName.
     */
    public boolean showSannerAgain = false;
    private Context mContext;
    /**
     * Compared, ignoring case, with each new code while showSannerAgain is true. It is also sent
     * as the top-level pass_no of the confirm request, while the newly scanned code goes into the
     * bleep pass array.
     */
    private String previousPass = "";
    /**
     * Its first data entry and first type supply the ticket fields of the confirm request and of
     * the argument-free showDoneScreen. Both readers index element 0 without a size check, so they
     * need a non-null model with at least one entry and one type.
     */
    PrioScannerTicketListModal ticketListModal;
    /**
     * Public copy of the latest code handed to onCodeRetrieved, including null or empty values;
     * onStart and resetData do not clear it.
     */
    public String lastScannedPass = "";
    /**
     * Holds the pass number taken from the fragment arguments. Once it is non-empty, later onStart
     * calls skip the argument branch, so returning to this screen does not resend the same pass.
     */
    String orderOverviewPass = "";
    /**
     * The partner dialog currently open, or null after dismissPartnerDialog. The failure handlers
     * check whether it is showing: if it is, they skip the toast and result screen and only
     * forward the message to the error sink.
     */
    PartnerDialog partnerDialog;


    public static CheckCodeApiCallBackError getCheckCodeApiCallBackError() {
        return checkCodeApiCallBackError;
    }

    /**
     * Registers the static error sink; pass null to stop forwarding. Because the field is static,
     * the registration stays until it is replaced.
     */
    public static void setCheckCodeApiCallBackError(CheckCodeApiCallBackError checkCodeApiCallBackError) {
        PrioScannerFragment.checkCodeApiCallBackError = checkCodeApiCallBackError;
    }

    /**
     * Opens the voucher-exception partner dialog. The camera is released, any open dialog
     * dismissed, and the static VoucherException state prepared: scannedVoucher is cleared only
     * when cleanVoucherClick is true, while selectedPartner is always reset. Its callbacks either
     * resend a typed code as a scan request, open an image picker whose photo is handed to the
     * sale screen, or cancel and restart the camera.
     */
    public void showPartnerDialog(boolean cleanVoucherClick) {
        // The camera stops first so no scanned code competes with the dialog. Every exit path of
        // the dialog (cancel, picker result, permission refusal) restarts it with reInitCamera.
        releaseCamera();
        dismissPartnerDialog();
        if (cleanVoucherClick)
            VoucherException.scannedVoucher = "";
        VoucherException.selectedPartner = null;
        // While this flag is true, onStart does not restart the camera even when
        // PrioScanner.RE_INITCAMERA is set.
        VoucherException.voucherException = true;
        partnerDialog = new PartnerDialog();
        // The current scanresult is passed as the last argument, so the dialog receives the code
        // that was just scanned.
        partnerDialog.showPartnerDialog(null, getActivity(), false, cleanVoucherClick, new PartnerDialog.PartnerDialogCallBack() {
            @Override
            public void onPartnerDialogCheckCode(String code) {
                // A code typed in the dialog goes through the same callScanPassApi path as a
                // scanned one, so its reply comes back to this fragment's listener methods. The
                // dialog stays open, which is why the failure handlers check whether it is
                // showing.
                if (NetworkUtil.getConnectivityStatusString(getActivity()))
                    callScanPassApi(code);
                else
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPartnerDialogManual() {
                // The dialog closes before the picker starts. The camera is restarted by the
                // picker callbacks rather than here.
                dismissPartnerDialog();
                AppUtil.showCustomToast(getActivity());
                PickerBuilder picker = new PickerBuilder(getActivity(), 1, false);
                picker.setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri, String url, File file) {
                        // The camera restarts on every picker result, before the file is even
                        // checked, so a failed capture still returns the operator to scanning.
                        reInitCamera();
                        if (file == null) {
                            Toast.makeText(getActivity(), getString(R.string.no_file_found), Toast.LENGTH_LONG).show();
                        } else {
                            // decodeFile returns null for a file it cannot decode, which leads to
                            // the same no-file toast as a missing file.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bitmap != null) {

                                // The photo is rotated using the file's metadata, recompressed as
                                // JPEG at quality 60 and decoded again. The stored Bitmap
                                // therefore reflects the lossy compressed image, not the full
                                // decode.
                                Bitmap bitmap1 = FileUtils.rotatedBitmap(file.getAbsolutePath(), bitmap);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                                InputStream in = new ByteArrayInputStream(bos.toByteArray());
                                Bitmap decoded = BitmapFactory.decodeStream(in);
                                // The picked file is deleted once the image is held in memory.
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The shared cart is cleared before the sale screen opens, so the
                                // exception sale starts without leftover items.
                                if (TicketManager.getShoppingCart() != null)
                                    TicketManager.getShoppingCart().clearData();
                                // The photo travels to the sale activity through the static
                                // VoucherException holder rather than the intent.
                                // clearExceptionData nulls it.
                                VoucherException.bitmap = decoded;
                                startActivity(new Intent(getActivity(), SellTicketActivity.class));
                                // Finishing the host removes the scanner from the back stack;
                                // getActivity() must still be non-null when the picker returns.
                                getActivity().finish();
                            } else {

                                Toast.makeText(getActivity(), getString(R.string.no_file_found), Toast.LENGTH_LONG).show();
                            }


                        }
                    }
                }).setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {
                        reInitCamera();
                        Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).start();
            }

            @Override
            public void onPartnerDialogCross() {
                // Cancelling clears the exception flag so later onStart calls may restart the
                // camera again.
                VoucherException.voucherException = false;
                reInitCamera();
                dismissPartnerDialog();
            }

            @Override
            public void onPartnerDialogOk() {
                // Follows the same picker, rotate, recompress and hand-off steps as
                // onPartnerDialogManual. Here the cart is cleared and the bitmap stored before the
                // temporary file is deleted.
                dismissPartnerDialog();
                AppUtil.showCustomToast(getActivity());
                PickerBuilder picker = new PickerBuilder(getActivity(), 1, false);
                picker.setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri, String url, File file) {
                        reInitCamera();
                        if (file == null) {
                            Toast.makeText(getActivity(), getString(R.string.no_file_found), Toast.LENGTH_LONG).show();
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bitmap != null) {

                                Bitmap bitmap1 = FileUtils.rotatedBitmap(file.getAbsolutePath(), bitmap);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                                InputStream in = new ByteArrayInputStream(bos.toByteArray());
                                Bitmap decoded = BitmapFactory.decodeStream(in);
                                if (TicketManager.getShoppingCart() != null)
                                    TicketManager.getShoppingCart().clearData();
                                VoucherException.bitmap = decoded;
                                if (file.exists()) {
                                    file.delete();
                                }

                                startActivity(new Intent(getActivity(), SellTicketActivity.class));
                                getActivity().finish();
                            } else {

                                Toast.makeText(getActivity(), getString(R.string.no_file_found), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }).setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {
                        reInitCamera();
                        Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                    }
                }).start();
            }
        }, scanresult);

    }

    /**
     * Dismisses the partner dialog only while it is showing, and only then drops the reference.
     * Any exception from dismissing is printed and swallowed, so callers can call this whether or
     * not a dialog exists.
     */
    public void dismissPartnerDialog() {
        try {
            if (partnerDialog != null && partnerDialog.dialog != null && partnerDialog.dialog.isShowing()) {
                partnerDialog.dialog.dismiss();
                partnerDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each start re-registers the code listener, refreshes the toolbar and returns the scan state
     * to first-pass defaults. The camera restarts only when PrioScanner.RE_INITCAMERA is set and
     * no voucher exception is in progress. A pass number passed in the arguments is then submitted
     * once.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The host activity is cast to PrioScanner and to PrioScannerSuperActivity throughout this
        // class, so it must be both.
        mContext = getActivity();
        setCodeScannerListener(this);
        setToolbarName();
        scanresult = "";
        showSannerAgain = false;
        previousPass = "";
        ticketListModal = null;
        if (PrioScanner.RE_INITCAMERA && !VoucherException.voucherException) {
            reInitCamera();
        }

        // getArguments() must be non-null here. Only the first start with an empty
        // orderOverviewPass submits the argument; after that, orderOverviewPass is non-empty and
        // the branch is skipped.
        if (orderOverviewPass.isEmpty() && getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER)) {
            scanresult = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            orderOverviewPass = scanresult;
            // The camera is released before the request so no scanned code is processed while this
            // pass is being checked.
            releaseCamera();
            callScanPassApi(scanresult);
        }


    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops late codes from reaching a fragment
        // without a view.
        setCodeScannerListener(null);
        super.onDestroyView();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears static voucher data on creation so a photo, partner or flag left by an earlier
        // screen does not carry into this one.
        VoucherException.clearExceptionData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Updates the host toolbar for first- or second-pass mode and shows it. Both casts need
     * mContext, which is set in onStart, so this must not run before onStart.
     */
    void setToolbarName() {
        ((PrioScanner) mContext).setToolbarName(showSannerAgain);
        ((PrioScannerSuperActivity) mContext).showToolBar(true);
    }

    /**
     * Sends the second-pass code as pass_no to the validity check. The reply arrives through the
     * ApiValidPassListener methods below: validPass, nonValidPAss, onPrioVolleyError and
     * onPrioServerError. An exception while building the request is printed, and no request is
     * sent.
     */
    private void checkBleepPassApi(String qrResult) {
        try {
            progressBarDialog = new ProgressBarDialog(mContext);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.validating_pass));
            apiHandler = new ApiHandler(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", qrResult);
            apiHandler.providePrioScannerCheckBleepPassValid().checkValidPass(jsonObject, progressBarDialog, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the confirm request. previousPass is the top-level pass_no, and qrResult goes into a
     * single-element bleep_pass_no array with ticket type, tps id and clustering id from the first
     * entry and type of ticketListModal. A null or empty model throws inside the try, so the
     * exception is printed and no request goes out. Replies come to onConfirmedPass or
     * onFailureConfirmPass.
     */
    private void callConfirmPassApi(String qrResult) {
        try {
            progressBarDialog = new ProgressBarDialog(mContext);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            apiHandler = new ApiHandler(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", previousPass);
            JSONArray bleepPassArray = new JSONArray();
            JSONObject bleepPassObj = new JSONObject();
            bleepPassObj.put("ticket_type", ticketListModal.getData().get(0).getTypes().get(0).getTicket_type());
            bleepPassObj.put("pass_no", qrResult);
            bleepPassObj.put("tps_id", ticketListModal.getData().get(0).getTypes().get(0).getTps_id());
            bleepPassObj.put("clustering_id", ticketListModal.getData().get(0).getTypes().get(0).getClustering_id());
            bleepPassArray.put(bleepPassObj);
            jsonObject.put("bleep_pass_no", bleepPassArray);
            jsonObject.put("add_to_pass", ticketListModal.getData().get(0).getAdd_to_pass());
            jsonObject.put("ticket_id", ticketListModal.getData().get(0).getTicket_id());
            jsonObject.put("tps_id", ticketListModal.getData().get(0).getTypes().get(0).getTps_id());
            jsonObject.put("is_scan_countdown", ticketListModal.getData().get(0).getIs_scan_countdown());
            jsonObject.put("countdown_interval", ticketListModal.getData().get(0).getCountdown_interval());
            jsonObject.put("is_prepaid", ticketListModal.getIs_prepaid());
            apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a scanned code for redemption. Example body: pass_no, device_time in GMT millis, a
     * formatted local time, intersolver 1 or 0 from the inherited flag, time_zone, the three pos
     * point fields when one is saved, and allow_entry always 1. The reply reaches one of this
     * fragment's ApiScanPassListener methods, depending on the shape of the response.
     */
    private void callScanPassApi(String qrResult) {
        try {
            progressBarDialog = new ProgressBarDialog(mContext);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            apiHandler = new ApiHandler(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", qrResult);
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("intersolver", isIntersolverEnabled ? 1 : 0);
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            // The default of null means the three pos point fields are left out when no pos point
            // has been selected in settings.
            SelectedPosPoint selectedPosPoint = Prefs.with(mContext).getObject(mContext.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            jsonObject.put("allow_entry", 1);
            apiHandler.providePrioScannerPassApi().requestPrioScannerPass(jsonObject, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resends the same pass with the first reply's ticket_id and the redeem_cluster_tickets and
     * is_redeem flags both set to 1. This is used when a late check-in is allowed with a value
     * other than TAG_SUCCESS. It uses the inherited context field and its own listener, so its
     * replies do not reach this fragment's main callbacks.
     */
    private void callScanPassCallFromCityCardOffApi(String qrresult, ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        try {
            progressBarDialog = new ProgressBarDialog(context);
            progressBarDialog.showLoadingDialogFull("", context.getString(R.string.progress_dialog_please_wait));
            ApiHandler handler = new ApiHandler(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ticket_id", scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            jsonObject.put("pass_no", qrresult);
            jsonObject.put("redeem_cluster_tickets", 1);
            jsonObject.put("is_redeem", 1);
            SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            jsonObject.put("allow_entry", 1);
            handler.providePrioScannerPassApi().requestPrioScannerPass(jsonObject, new ApiScanPassListener() {

                @Override
                public void onCustomMessage(String customMessage, int showScannerCustomMessageSwitch) {

                }

                // Success goes through ShowDoneOrExpiredCase with isWithoutTicketListing true. A
                // countdown ticket therefore opens the expired-ticket activity even in dual-screen
                // mode.
                @Override
                public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
                    hideProgressDialog();
                    dismissPartnerDialog();
                    VoucherException.clearExceptionData();
                    ShowDoneOrExpiredCase(scannerModalWithoutTicketsListingModal, false, true);
                }

                @Override
                public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {

                }

                @Override
                public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {

                }

                // Failure only clears the partner dialog, the voucher data and the progress
                // dialog. Custom messages, listing replies and authorization errors are ignored by
                // this listener.
                @Override
                public void onFailureScannPass(String error) {
                    dismissPartnerDialog();
                    VoucherException.clearExceptionData();
                    hideProgressDialog();
                }

                @Override
                public void onAuthorizationError(String error) {

                }

                // Shows the parsed network error, restores first-pass defaults and restarts the
                // camera.
                @Override
                public void onVolleyError(VolleyError error) {
                    hideProgressDialog();
                    Toast.makeText(mContext, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
                    resetData();
                    reInitCamera();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A dialog that is no longer showing keeps its reference; only a showing one is dismissed and
     * nulled.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * Handles a reply without a ticket list, branching on is_early_reservation_entry. TAG_SUCCESS
     * opens early check-in with the model and pass. A value of 2 builds one pass per ticket unit
     * and asks about late check-in. Any other value goes to ShowDoneOrExpiredCase with
     * isWithoutTicketListing false. The first comparison dereferences the model before the null
     * check in the second branch.
     */
    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        hideProgressDialog();
        dismissPartnerDialog();
        VoucherException.clearExceptionData();
        if (scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == LoginPrioDataModal.TAG_SUCCESS) {
            Intent intent = new Intent(getActivity(), PrioScannerEarlyCheckInActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scanresult);
            startActivity(intent);
            getActivity().finish();
        } else if (scannerModalWithoutTicketsListingModal != null && scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == 2) {

            // Expands types_count into one empty-numbered PassModal per unit. For example, types
            // of adult count 2 and child count 1 give three passes: two adult entries, then one
            // child entry. openPrioPrepaidCombiVoucherLinkedScanner and ShowDoneOrExpiredCase
            // repeat the same expansion.
            ArrayList<PassModal> passes = new ArrayList<>();
            for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                for (int j = 0; j < scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount(); j++) {
                    PassModal passModal = new PassModal();
                    passModal.setPass_no("");
                    passModal.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                    passModal.setClustering_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getClustering_id());
                    passModal.setTicket_type(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
                    passModal.setTicket_type_label(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label());
                    passModal.setTitle(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTitle()));
                    passes.add(passModal);
                }
            }

            // The list is empty when types_count is empty or every count is 0. The operator sees a
            // toast, the scan state resets, the camera restarts, and no dialog opens.
            if (passes.size() == 0) {
                Toast.makeText(getActivity(), "No TicketTypes Available for this Pass.Please contact Admin", Toast.LENGTH_SHORT).show();
                resetData();
                reInitCamera();
                return;
            }

            // Reject returns to scanning. Allow with TAG_SUCCESS opens the linked-voucher scanner
            // with the expanded passes, a start count of 0 and the pass count, for example 3. Any
            // other approval value resends the pass through callScanPassCallFromCityCardOffApi.
            new PrioScannerLateCheckInDialog(mContext, scannerModalWithoutTicketsListingModal, new PrioScannerLateCheckInDialogCallBack() {
                @Override
                public void onPrioScannerLateCheckInRejectButton() {
                    resetData();
                    reInitCamera();
                }

                @Override
                public void onPrioScannerLateCheckInAllowButton(int lateCheckInApproved) {
                    if (lateCheckInApproved == LoginPrioDataModal.TAG_SUCCESS) {
                        Intent intent = new Intent(mContext, PrioPrepaidCombiVoucherLinkedScanner.class);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passes.size());
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
                        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passes);
                        context.startActivity(intent);
                        ((PrioScannerSuperActivity) mContext).finish();
                    } else
                        callScanPassCallFromCityCardOffApi(scanresult, scannerModalWithoutTicketsListingModal);
                }
            }).show();

        } else {
            ShowDoneOrExpiredCase(scannerModalWithoutTicketsListingModal, false, false);
        }

    }

    /**
     * A reply with a ticket list opens the group check-in detail screen when
     * show_group_checkin_listing is 1 or 2, and the plain ticket listing for any other value. Both
     * pass the model and scanresult as the previous pass, then finish the host.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
        hideProgressDialog();
        dismissPartnerDialog();
        VoucherException.clearExceptionData();
        if (prioScannerTicketListModal.getShow_group_checkin_listing() == 1 || prioScannerTicketListModal.getShow_group_checkin_listing() == 2) {
            Intent intent = new Intent(mContext, PrioScannerGroupCheckInDetailActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        } else {
            Intent intent = new Intent(mContext, PrioScannerTicketListingActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        }

    }

    /**
     * A prio ticket listing reply always opens the prio-pass listing screen, carrying the model
     * and the scanned code as the previous pass.
     */
    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {
        dismissPartnerDialog();
        VoucherException.clearExceptionData();
        hideProgressDialog();
        Intent intent = new Intent(mContext, PrioscannerPrioPassTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioTicketListingModel);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
        startActivity(intent);
        ((PrioScannerSuperActivity) mContext).finish();
    }

    /**
     * Handles a rejected scan. The toast appears only when no partner dialog is showing, but the
     * message always goes to the error sink and to analytics with the scanned code. With no dialog
     * showing, dual-screen mode resets state, restarts the camera and shows the expired-ticket
     * fragment with type 18. Otherwise the expired-ticket activity opens with type 4 and the host
     * finishes. With the dialog showing, the screen is left as it is.
     */
    @Override
    public void onFailureScannPass(String message) {
        hideProgressDialog();
        if ((partnerDialog == null || partnerDialog.dialog == null || !partnerDialog.dialog.isShowing()))
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        sendErrorToPArtnerDialog(message);
        MyFireBaseAnalytics.sendRedeemWithMessage(scanresult, message);
        if (partnerDialog == null || partnerDialog.dialog == null || !partnerDialog.dialog.isShowing()) {
            if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {
                resetData();
                reInitCamera();
                Bundle bundle = new Bundle();
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
                bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 18);
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, "");
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
                ((PrioScannerSuperActivity) mContext).setResultFragment(new DualScreenMuseumExpiredTicketAfterScanFragment(), bundle, false);
            } else {
                Intent intent = new Intent(mContext, MuseumExpiredTicketAfterScanActivity.class);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 4);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, "");
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
                startActivity(intent);
                ((PrioScannerSuperActivity) mContext).finish();
            }
        }
    }

    /**
     * Forwards a message to the static error sink; nothing happens when no sink is registered.
     */
    private void sendErrorToPArtnerDialog(String message) {
        if (checkCodeApiCallBackError != null)
            checkCodeApiCallBackError.onError(message);
    }

    /**
     * Follows the same path as onFailureScannPass, but uses type code 12 on both the dual-screen
     * and single-screen paths and also passes the custom message text to the result screen.
     */
    @Override
    public void onCustomMessage(String customMessage, int showScannerCustomMessageSwitch) {
        hideProgressDialog();
        if ((partnerDialog == null || partnerDialog.dialog == null || !partnerDialog.dialog.isShowing()))
            Toast.makeText(mContext, customMessage, Toast.LENGTH_SHORT).show();
        sendErrorToPArtnerDialog(customMessage);
        MyFireBaseAnalytics.sendRedeemWithMessage(scanresult, customMessage);
        if (partnerDialog == null || partnerDialog.dialog == null || !partnerDialog.dialog.isShowing()) {
            if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {
                resetData();
                reInitCamera();
                Bundle bundle = new Bundle();
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
                bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 12);
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE, customMessage);
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, "");
                bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
                ((PrioScannerSuperActivity) mContext).setResultFragment(new DualScreenMuseumExpiredTicketAfterScanFragment(), bundle, false);
            } else {
                Intent intent = new Intent(mContext, MuseumExpiredTicketAfterScanActivity.class);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 12);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE, customMessage);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, "");
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
                startActivity(intent);
                ((PrioScannerSuperActivity) mContext).finish();
            }
        }
    }

    /**
     * The activated screen is chosen before the progress dialog is hidden; in single-screen mode
     * the host may already be finishing when hideProgressDialog runs.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        callActivatedScreen(scannerModalWithoutTicketsListingModal);
        hideProgressDialog();
    }


    /**
     * Only acts when showSannerAgain is true. It shows the server message, or the no-internet text
     * when the message is null or empty, keeps second-pass mode, refreshes the toolbar and
     * restarts the camera. The progress dialog is hidden in every case.
     */
    @Override
    public void onFailureConfirmPass(String failureMsg) {
        if (showSannerAgain) {
            if (failureMsg != null && !failureMsg.isEmpty()) {
                Toast.makeText(mContext, failureMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }

            showSannerAgain = true;
            setToolbarName();
            reInitCamera();
            if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
                ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
        }
        hideProgressDialog();
    }

    /**
     * Shows the parsed network error and returns to scanning, with the start-scan fragment in
     * dual-screen mode. Scan state is not reset here, so showSannerAgain and previousPass keep
     * their values for the next code.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(mContext, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
        reInitCamera();
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
        setToolbarName();
    }

    /**
     * Hides the progress dialog and forwards the message to the error sink; no toast is shown and
     * the camera is left as it is.
     */
    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
        sendErrorToPArtnerDialog(message);
    }

    /**
     * Detaches the time-slot listeners and dismisses the progress dialog without dropping its
     * reference. It then shows a non-cancelable alert, so OK is the only way out, and OK restarts
     * the camera.
     */
    private void alertNoSlotsAvailable() {
        ScannerFirebaseDatabse.removeValueEventListeners();
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        new AlertDialog.Builder(mContext).setMessage(getString(R.string.ticket_detail_no_available_time_slot)).setCancelable(false).setPositiveButton(getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                di.dismiss();
                reInitCamera();
            }
        }).show();

    }

    /**
     * Queues a pre-assigned entry for a reservation voucher whose selected_date is an empty
     * string. It copies pass, ticket, capacity and guest fields from the reply and takes the first
     * date and first time slot from the static perDates filled by the slot reader. The entry is
     * appended to the shared PreAssignedManager list before the pre-assigned scanner opens and the
     * host finishes.
     */
    private void setPreAssignedRequestModel(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        PreAssignedModel preAssignedModel = new PreAssignedModel();
        preAssignedModel.setPass_no(scanresult);
        preAssignedModel.setAdd_to_pass(scannerModalWithoutTicketsListingModal.getAdd_to_pass());
        preAssignedModel.setTicket_id(scannerModalWithoutTicketsListingModal.getData().getTicket_id());
        preAssignedModel.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTps_id());
        preAssignedModel.setIs_scan_countdown(scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown());
        preAssignedModel.setCountdown_interval(scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
        preAssignedModel.setIs_prepaid(scannerModalWithoutTicketsListingModal.getData().getIs_prepaid());
        preAssignedModel.setVisitor_group_no(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
        preAssignedModel.setIs_reservation(scannerModalWithoutTicketsListingModal.getData().getIs_reservation());
        preAssignedModel.setOwn_capacity_id(scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
        preAssignedModel.setShared_capacity_id(scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
        preAssignedModel.setCityCard(false);
        preAssignedModel.setGuest_notification(scannerModalWithoutTicketsListingModal.getData().getGuest_notification());
        SlotsPerDate slotsPerDate = new SlotsPerDate();
        // Only the first date and its first time slot are used; getTimeslots().get(0) needs that
        // date to hold at least one slot. With perDates null or empty, the SlotsPerDate stays
        // blank.
        if (PrioPrepaidCombiVoucherLinkedScanner.perDates != null && PrioPrepaidCombiVoucherLinkedScanner.perDates.size() > 0) {
            slotsPerDate.setDate(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getDate());
            slotsPerDate.setActive(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).isActive());
            ArrayList<com.pos.mpos.shop.model.TimeSlot> timeslots = new ArrayList<>();
            timeslots.add(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0));
            slotsPerDate.setTimeslots(timeslots);
        }
        preAssignedModel.setSlotsPerDate(slotsPerDate);
        // The current time in milliseconds serves as the entry's id.
        preAssignedModel.setPreAssignedId(System.currentTimeMillis());
        ArrayList<PreAssignedModel.BleepPassDetails> bleepPassDetailsArrayList = new ArrayList<>();
        ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypesArrayList = new ArrayList<>();
        // One TicketType per type. The model's start and end dates are overwritten on each pass
        // through the loop, so they end up with the last type's dates: with three types, the third
        // type's dates.
        for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
            ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
            ticketType.setTpsId(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
            ticketType.setStartDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getStart_date());
            ticketType.setEndDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getEnd_date());
            ticketType.setPax(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getPax());
            ticketType.setCapacity(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCapacity());
            ticketType.setCount(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount());
            preAssignedModel.setEndDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getEnd_date());
            preAssignedModel.setStartDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getStart_date());
            ticketTypesArrayList.add(ticketType);
        }
        preAssignedModel.setTicketTypes(ticketTypesArrayList);
        // One BleepPassDetails per type, not per unit: adult count 2 and child count 1 give two
        // entries, not three. The ticket title is also overwritten each time, so the last type's
        // title is kept.
        for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
            PreAssignedModel.BleepPassDetails bleepPassDetails = new PreAssignedModel.BleepPassDetails();
            preAssignedModel.setTicketTitle(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTitle()));
            bleepPassDetails.setTicket_type(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
            bleepPassDetails.setTicket_type_label(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label());
            bleepPassDetails.setPass_no("");
            bleepPassDetails.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
            bleepPassDetails.setClustering_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getClustering_id());
            bleepPassDetailsArrayList.add(bleepPassDetails);
        }
        preAssignedModel.setBleep_pass_no(bleepPassDetailsArrayList);
        if (scannerModalWithoutTicketsListingModal.getData().getUnused_vouchers() != null) {
            preAssignedModel.setUnusedVouchers((scannerModalWithoutTicketsListingModal.getData().getUnused_vouchers()));
        }
        // Appends to the shared list rather than replacing it, so earlier entries remain.
        PreAssignedManager.getPreAssignedModels().add(preAssignedModel);
        startActivity(new Intent(getActivity(), PrioScannerPreAssigned.class));
        getActivity().finish();

    }

    /**
     * Reads live time slots, used when VenueApp.IS_WITH_SHARED_CAPACITY is false. On data, it
     * detaches listeners and filters the slots through the host's enableDisableDateAndSlots using
     * types_count and both capacity ids. Read errors and empty data both end in the no-slots
     * alert.
     */
    private void readTicketLiveTimeSlots(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean goToPreAssignedIfNoSlots) {
        new ScannerFirebaseDatabse().readTicketLiveTimeslots(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> data) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                List<SlotsPerDate> datesPerSlots = ((PrioScannerSuperActivity) getActivity()).enableDisableDateAndSlots(data, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                // With slots: a copy goes to the static perDates. A true flag opens the
                // linked-voucher scanner. Otherwise a selected_date of "" queues a pre-assigned
                // entry, while a null or non-empty selected_date opens the pre-assigned voucher
                // screen. Without slots: a false flag with a non-empty selected_date still opens
                // the voucher screen, and every other case alerts. For example, flag false,
                // selected_date "" and no slots gives the alert.
                if (datesPerSlots != null && datesPerSlots.size() > 0) {
                    ArrayList<SlotsPerDate> perDates = new ArrayList<>();
                    perDates.addAll(datesPerSlots);
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                    if (goToPreAssignedIfNoSlots) {
                        openPrioPrepaidCombiVoucherLinkedScanner(scannerModalWithoutTicketsListingModal, datesPerSlots);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal);
                    } else
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                } else {
                    if (!goToPreAssignedIfNoSlots && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }

            }

            @Override
            public void onError() {

                alertNoSlotsAvailable();

            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();

            }

        }, getActivity(), progressBarDialog);
    }

    /**
     * Chosen when shared_capacity_id is 0. It reads slots for the own capacity id and applies the
     * same filtering and decision rules as readTicketLiveTimeSlots.
     */
    private void readTicketTimeOwnCapacityId(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean goToPreAssignedIfNoSlots) {
        new ScannerFirebaseDatabse().readTicketTimeslots(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> data) {
                ScannerFirebaseDatabse.removeValueEventListeners();

                List<SlotsPerDate> datesPerSlots = ((PrioScannerSuperActivity) getActivity()).enableDisableDateAndSlots(data, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                if (datesPerSlots != null && datesPerSlots.size() > 0) {
                    ArrayList<SlotsPerDate> perDates = new ArrayList<>();
                    perDates.addAll(datesPerSlots);
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                    if (goToPreAssignedIfNoSlots) {
                        openPrioPrepaidCombiVoucherLinkedScanner(scannerModalWithoutTicketsListingModal, datesPerSlots);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal);
                    } else
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                } else {
                    if (!goToPreAssignedIfNoSlots && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }
            }

            @Override
            public void onError() {

                alertNoSlotsAvailable();

            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();

            }

        }, getActivity(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), progressBarDialog);
    }

    /**
     * Expands types_count into one PassModal per unit and opens the linked-voucher scanner with a
     * start count of 0. The filtered slots travel through the static perDates that the caller set
     * just before, not through the intent.
     */
    private void openPrioPrepaidCombiVoucherLinkedScanner(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, List<SlotsPerDate> datesPerSlots) {
        ArrayList<PassModal> passes = new ArrayList<>();
        for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
            for (int j = 0; j < scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount(); j++) {
                PassModal passModal = new PassModal();
                passModal.setPass_no("");
                passModal.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                passModal.setClustering_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getClustering_id());
                passModal.setTicket_type(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
                passModal.setTicket_type_label(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label());
                passModal.setTitle(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTitle()));
                passes.add(passModal);
            }

        }
        Intent intent = new Intent(mContext, PrioPrepaidCombiVoucherLinkedScanner.class);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passes.size());
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passes);
        // Dismissed directly; this relies on the progress dialog created by ShowDoneOrExpiredCase
        // before the slot read began.
        progressBarDialog.dismissDialog();
        ((PrioScannerSuperActivity) mContext).startActivity(intent);
        ((PrioScannerSuperActivity) mContext).finish();
    }

    /**
     * Chosen when shared_capacity_id is non-zero and own_capacity_id is 0. It reads slots for the
     * shared capacity id and then follows the same decision rules as the other readers.
     */
    private void readTicketTimeSharedCapacityId(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean goToPreAssignedIfNoSlots) {
        new ScannerFirebaseDatabse().readTicketTimeslots(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> data) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                List<SlotsPerDate> datesPerSlots = ((PrioScannerSuperActivity) getActivity()).enableDisableDateAndSlots(data, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                if (datesPerSlots != null && datesPerSlots.size() > 0) {
                    ArrayList<SlotsPerDate> perDates = new ArrayList<>();
                    perDates.addAll(datesPerSlots);
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                    if (goToPreAssignedIfNoSlots) {
                        openPrioPrepaidCombiVoucherLinkedScanner(scannerModalWithoutTicketsListingModal, datesPerSlots);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal);
                    } else
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                } else {
                    if (!goToPreAssignedIfNoSlots && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }
            }

            @Override
            public void onError() {

                alertNoSlotsAvailable();

            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();

            }

        }, getActivity(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id(), progressBarDialog);
    }

    /**
     * Chosen when both capacity ids are non-zero. It passes both ids to the shared-capacity read,
     * then filters and decides exactly as the other readers do.
     */
    private void readTicketTimeSlotsForShareCapacity(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean goToPreAssignedIfNoSlots) {
        new ScannerFirebaseDatabse().readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> data) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                List<SlotsPerDate> datesPerSlots = ((PrioScannerSuperActivity) getActivity()).enableDisableDateAndSlots(data, scannerModalWithoutTicketsListingModal.getData().getTypes_count(), scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id(), scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                if (datesPerSlots != null && datesPerSlots.size() > 0) {
                    ArrayList<SlotsPerDate> perDates = new ArrayList<>();
                    perDates.addAll(datesPerSlots);
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                    if (goToPreAssignedIfNoSlots) {
                        openPrioPrepaidCombiVoucherLinkedScanner(scannerModalWithoutTicketsListingModal, datesPerSlots);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        setPreAssignedRequestModel(scannerModalWithoutTicketsListingModal);
                    } else
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                } else {
                    if (!goToPreAssignedIfNoSlots && scannerModalWithoutTicketsListingModal.getData().getSelected_date() != null && !scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                        openPreAssignedVoucher(scannerModalWithoutTicketsListingModal);
                    } else {
                        alertNoSlotsAvailable();
                    }
                }
            }

            @Override
            public void onError() {

                alertNoSlotsAvailable();

            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();

            }

        }, progressBarDialog);


    }

    /**
     * Sends a reservation voucher to slot assignment with the flag false, so the slot readers
     * choose between a queued pre-assigned entry and the voucher screen. Reader choice: live slots
     * when shared capacity is off; otherwise shared 0 picks the own reader (even if own is also
     * 0), own 0 with shared 5 picks the shared reader, and two non-zero ids pick the combined
     * reader.
     */
    private void reservationVoucherEarlyOrLateOrAssignSlot(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean showScannerReceipt) {
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));

        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
            readTicketLiveTimeSlots(scannerModalWithoutTicketsListingModal, false);
            return;
        }

        if (scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id() == 0) {
            readTicketTimeOwnCapacityId(scannerModalWithoutTicketsListingModal, false);
        } else if (scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id() == 0) {
            readTicketTimeSharedCapacityId(scannerModalWithoutTicketsListingModal, false);
        } else if (scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id() != 0 && scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id() != 0) {

            readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal, false);
        }
    }

    /**
     * Opens the pre-assigned voucher screen with the full reply and finishes the host, using
     * getActivity(), which must still be attached.
     */
    private void openPreAssignedVoucher(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        Intent intent = new Intent(getActivity(), PreAssignedVoucherActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
        getActivity().startActivity(intent);
        getActivity().finish();

    }

    /**
     * Sorts a no-list reply into an outcome. Prepaid or voucher city sightseeing cards go to slot
     * reading or the linked-voucher scanner. Unredeemed reservation vouchers go to slot
     * assignment. Everything else is logged as redeemed and shows the countdown expired screen or
     * the done screen.
     */
    private void ShowDoneOrExpiredCase(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean showScannerReceipt, boolean isWithoutTicketListing) {

        // This branch is taken when either is_prepaid or is_voucher equals TAG_SUCCESS; any other
        // pair of values falls to the plain redeem branch at the bottom.
        if (scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS || scannerModalWithoutTicketsListingModal.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
            if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {
                // A voucher that is also a reservation reads slots with the flag true, which opens
                // the linked-voucher scanner once slots exist. The reader is chosen by the same
                // capacity-id rules as in reservationVoucherEarlyOrLateOrAssignSlot.
                if (scannerModalWithoutTicketsListingModal.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                    progressBarDialog = new ProgressBarDialog(getActivity());
                    progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));
                    if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                        readTicketLiveTimeSlots(scannerModalWithoutTicketsListingModal, true);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id() == 0) {
                        readTicketTimeOwnCapacityId(scannerModalWithoutTicketsListingModal, true);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id() == 0) {
                        readTicketTimeSharedCapacityId(scannerModalWithoutTicketsListingModal, true);
                    } else if (scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id() != 0 && scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id() != 0) {
                        readTicketTimeSlotsForShareCapacity(scannerModalWithoutTicketsListingModal, true);
                    }
                } else {
                    // Any other city card expands types_count into one pass per unit. An empty
                    // result sends the operator back to scanning with a toast, while a non-empty
                    // one opens the linked-voucher scanner.
                    ArrayList<PassModal> passes = new ArrayList<>();
                    for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                        for (int j = 0; j < scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount(); j++) {
                            PassModal passModal = new PassModal();
                            passModal.setPass_no("");
                            passModal.setTps_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                            passModal.setClustering_id(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getClustering_id());
                            passModal.setTicket_type(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type());
                            passModal.setTicket_type_label(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_type_label());
                            passModal.setTitle(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTitle()));
                            passes.add(passModal);
                        }
                    }
                    if (passes.size() == 0) {
                        Toast.makeText(getActivity(), "No TicketTypes Available for this Pass. Please contact Admin", Toast.LENGTH_SHORT).show();
                        resetData();
                        reInitCamera();
                        return;
                    }

                    Intent intent = new Intent(mContext, PrioPrepaidCombiVoucherLinkedScanner.class);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passes.size());
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
                    intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passes);
                    startActivity(intent);
                    ((PrioScannerSuperActivity) mContext).finish();
                }
                // This return, like the two later ones, skips the removePasses call at the end of
                // the method.
                return;
            } else {
                // Slot assignment applies only to a voucher that is a reservation and not yet
                // redeemed; is_redeem equal to TAG_SUCCESS falls through to the redeem path
                // instead.
                if (scannerModalWithoutTicketsListingModal.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_redeem() != LoginPrioDataModal.TAG_SUCCESS) {
                    reservationVoucherEarlyOrLateOrAssignSlot(scannerModalWithoutTicketsListingModal, showScannerReceipt);
                    return;
                } else {
                    MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "redeemed");

                    // A countdown ticket shows the expired-ticket screen. Otherwise the done
                    // screen shows the group check-in button only when show_group_checkin_button
                    // equals TAG_SUCCESS.
                    if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                        callExpiredActivity(scannerModalWithoutTicketsListingModal, showScannerReceipt, isWithoutTicketListing);
                    } else {
                        if (scannerModalWithoutTicketsListingModal.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                            showDoneScreen(scannerModalWithoutTicketsListingModal, true, showScannerReceipt);
                        } else {
                            showDoneScreen(scannerModalWithoutTicketsListingModal, false, showScannerReceipt);
                        }
                    }
                }
            }
        } else {
            // Neither prepaid nor voucher: logged as redeemed, then the expired screen for
            // countdown tickets, or the done screen without the group button.
            MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "redeemed");

            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal, showScannerReceipt, isWithoutTicketListing);
            } else {
                showDoneScreen(scannerModalWithoutTicketsListingModal, false, showScannerReceipt);
            }
        }

        // Reached only by the redeem branches, using the reply's visitor group number as the order
        // id.
        removePasses(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
    }

    /**
     * Shows the confirmation. In dual-screen mode this is a fragment plus receipt handling.
     * Otherwise an activity receives the hotel name as ticket title, the translated ticket title,
     * the price, the converted ticket type and label, the full model, the receipt flag and the
     * count as a string, and then the host finishes.
     */
    private void showDoneScreen(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean showGroupButton, boolean showScannerReceipt) {
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {
            showDualScreenFragmentScreen(scannerModalWithoutTicketsListingModal, showGroupButton, showScannerReceipt);
        } else {
            Intent intent = new Intent(mContext, PrioScannerConfirmedActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, scannerModalWithoutTicketsListingModal.getData().getPrice());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, showGroupButton);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, scannerModalWithoutTicketsListingModal.getData().convertLongToInt(scannerModalWithoutTicketsListingModal.getData().getTicket_type()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCount()));
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        }
    }

    /**
     * Fills a bundle with the same keys as the single-screen done activity. The confirmed-ticket
     * value (is_redeem) is added only for reservation vouchers. After showing the fragment,
     * printReceipt decides whether to print or to return straight to scanning.
     */
    private void showDualScreenFragmentScreen(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean showGroupButton, boolean showScannerReceipt) {
        Bundle bundle = new Bundle();
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        bundle.putDouble(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, scannerModalWithoutTicketsListingModal.getData().getPrice());
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, showGroupButton);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, scannerModalWithoutTicketsListingModal.getData().convertLongToInt(scannerModalWithoutTicketsListingModal.getData().getTicket_type()));
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCount()));
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
        if (scannerModalWithoutTicketsListingModal.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, scannerModalWithoutTicketsListingModal.getData().getIs_redeem());
        }
        ((PrioScannerSuperActivity) mContext).setResultFragment(new DualScreenPrioScannerConfirmedFragment(), bundle, false);
        printReceipt(scannerModalWithoutTicketsListingModal);
    }

    /**
     * Returns the scan state to first-pass defaults and sets PrioScanner.RE_INITCAMERA so the next
     * onStart restarts the camera. It leaves orderOverviewPass and lastScannedPass untouched and
     * does not restart the camera itself, so callers pair it with reInitCamera.
     */
    private void resetData() {
        PrioScanner.RE_INITCAMERA = true;
        scanresult = "";
        showSannerAgain = false;
        previousPass = "";
        ticketListModal = null;
    }

    /**
     * Done screen for a listed ticket, built from the first entry and first type of
     * ticketListModal. The translated title fills both title extras, and the count is passed as a
     * string.
     */
    private void showDoneScreen(boolean showGroupButton, boolean showScannerReceipt) {
        Intent intent = new Intent(mContext, PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, TranslationManager.getDefaultTicketKeyTranslation(ticketListModal.getData().get(0).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketListModal.getData().get(0).getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(ticketListModal.getData().get(0).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketListModal.getData().get(0).getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, ticketListModal.getData().get(0).getTypes().get(0).getPrice());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, showGroupButton);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ticketListModal.getData().get(0).getTypes().get(0).getTicket_type());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, ticketListModal.getData().get(0).getTypes().get(0).getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(ticketListModal.getData().get(0).getTypes().get(0).getCount()));
        startActivity(intent);
        ((PrioScannerSuperActivity) mContext).finish();
    }

    /**
     * In dual-screen mode, replies that came with a ticket list use the expired fragment; replies
     * from the without-listing resend always use the activity. The type code depends on is_late
     * and whether countdown_interval is empty, so countdown_interval must be non-null. A late
     * ticket with an empty interval matches none of the three branches and opens nothing.
     */
    private void callExpiredActivity(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean showScannerReceipt, boolean isWithoutTickentListing) {
        if (!isWithoutTickentListing) {
            if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {
                callExpiredDualScreenFragment(scannerModalWithoutTicketsListingModal, showScannerReceipt);
                return;
            }
        }

        // Not late with an empty interval passes type code 1.
        if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(mContext, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 1);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(mContext, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 2);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(mContext, MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 3);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        }
    }

    /**
     * Runs after a dual-screen result fragment is shown. It clears PrioScanner.RE_INITCAMERA while
     * a receipt is pending. When the reply enables scanner receipts and carries receipt details,
     * those details get the visitor group number as order id and are stored for the receipt
     * dialog. Otherwise the scan state resets and the camera restarts at once.
     */
    private void printReceipt(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        PrioScanner.RE_INITCAMERA = false;
        // The activity is captured once, so the later printer callbacks neither call getActivity()
        // after the fragment may have detached nor need it again.
        final Activity activity = getActivity();
        if (scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt()) && scannerModalWithoutTicketsListingModal.getData().getReceipt_details() != null) {
            scannerModalWithoutTicketsListingModal.getData().getReceipt_details().setOrder_id(scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            SupplierReceiptManager.setSupplierOrderReceiptDetailModel(scannerModalWithoutTicketsListingModal.getData().getReceipt_details());
            SupplierReceiptManager.showShiftReceiptDialog(null, activity, new PrinterCallBack() {
                @Override
                public void onPrintSuccess() {
                    // When no supporting printer is found, the stored receipt is cleared and
                    // scanning resumes without printing.
                    if (PrinterUtil.getSupportingPrinter(activity, 1) == null) {
                        SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetData();
                                reInitCamera();
                            }
                        });
                        return;
                    }
                    // Print runs with a callback created on the printer that the same lookup
                    // returns; requireNonNull throws if that second lookup returns null.
                    PrinterUtil.Print(1, new PrinterUtil.NotificationSettings(), Objects.requireNonNull(PrinterUtil.getSupportingPrinter(activity, 1)).new PrintCallBack() {
                        @Override
                        public void onPrintSuccess() {
                            // Print callbacks may arrive off the main thread, so the toast and
                            // state reset are posted with runOnUiThread.
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.print_success, Toast.LENGTH_SHORT).show();

                                        resetData();
                                        reInitCamera();
                                    }
                                });
                            }
                            SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);

                        }

                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors errors) {
                            // The base failure handling runs first, then a toast and a retry
                            // dialog on the UI thread.
                            super.onPrintFailed(errors);
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                        // The retry dialog resets and restarts the camera on
                                        // success or cancel. On error it only toasts and leaves
                                        // the stored receipt and camera state as they are.
                                        SupplierReceiptManager.showDialogFragment(activity, new PrinterCallBack() {
                                            @Override
                                            public void onPrintSuccess() {
                                                if (activity != null) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(activity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                            resetData();
                                                            reInitCamera();
                                                        }
                                                    });
                                                }
                                                SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                                            }

                                            @Override
                                            public void onPrintError() {
                                                if (activity != null) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                if (activity != null) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                                            resetData();
                                                            reInitCamera();
                                                        }
                                                    });
                                                }
                                                SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Reached only when the captured activity is null; the stored
                                // receipt details are cleared.
                                SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetData();
                                            reInitCamera();
                                        }
                                    });
                                }
                            }

                        }
                    }, true, activity);
                }

                @Override
                public void onPrintError() {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                // Cancelling the receipt dialog clears the stored receipt and returns to scanning.
                @Override
                public void onCancel() {
                    SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetData();
                                reInitCamera();
                            }
                        });
                    }
                }
            });


        } else {
            resetData();
            reInitCamera();
        }
    }

    /**
     * Dual-screen version of the expired screen, using the same three is_late and interval cases
     * and codes 1, 2 and 3 in a bundle. A late ticket with an empty interval leaves the bundle
     * empty, but the fragment is still shown and printReceipt still runs.
     */
    private void callExpiredDualScreenFragment(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean showScannerReceipt) {
        Bundle bundle = new Bundle();

        if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 1);
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 2);
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 3);
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        }
        ((PrioScannerSuperActivity) mContext).setResultFragment(new DualScreenMuseumExpiredTicketAfterScanFragment(), bundle, false);
        printReceipt(scannerModalWithoutTicketsListingModal);
    }

    /**
     * Expired screen for a listed ticket, with an empty time and type code 1. Every field comes
     * from the first entry or its first type, so the model needs at least one of each.
     */
    private void callExpiredActivity(@NonNull PrioScannerTicketListModal prioScannerTicketListModal, boolean showScannerReceipt) {
        Intent intent = new Intent(mContext, MuseumExpiredTicketAfterScanActivity.class);

        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 1);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, prioScannerTicketListModal.getData().get(0).getTypes().get(0).getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, prioScannerTicketListModal.getData().get(0).getShow_extend_button());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, prioScannerTicketListModal.getData().get(0).getUpsell_ticket_ids());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, prioScannerTicketListModal.getData().get(0).getPass_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, prioScannerTicketListModal.getData().get(0).getTypes().get(0).getTicket_type());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, prioScannerTicketListModal.getData().get(0).getUpsell_left_time());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, prioScannerTicketListModal.getData().get(0).getTicket_id());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, prioScannerTicketListModal.getData().get(0).getTypes().get(0).getTps_id());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showScannerReceipt);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(prioScannerTicketListModal.getData().get(0).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioScannerTicketListModal.getData().get(0).getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, prioScannerTicketListModal.getData().get(0).getHotel_name());
        startActivity(intent);
        ((PrioScannerSuperActivity) mContext).finish();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the second-pass code is valid; the argument is not read. When online, the code
     * stored in scanresult is confirmed against previousPass. When offline, the operator gets a
     * toast and stays in second-pass mode with the camera restarted.
     */
    @Override
    public void validPass(String cdt) {
        if (NetworkUtil.getConnectivityStatusString(mContext)) {
            callConfirmPassApi(scanresult);
        } else {
            Toast.makeText(mContext, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            showSannerAgain = true;
            setToolbarName();
            reInitCamera();
        }
    }

    /**
     * Shows the pass-activated result. In dual-screen mode, a reply without a scanner receipt
     * resets state and restarts the camera before the fragment appears, while a reply with a
     * receipt leaves that to the receipt dialog. In single-screen mode, receipt data is stored,
     * activation is logged, and an activity opens with a pass count of 1 before the host finishes.
     */
    private void callActivatedScreen(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {
            if (!scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt())) {
                resetData();
                reInitCamera();
                setToolbarName();
            }
            callDualScreenActivatedScreen(scannerModalWithoutTicketsListingModal);
        } else {
            SupplierReceiptManager.setActivatedPassReceiptData(scannerModalWithoutTicketsListingModal, true);
            MyFireBaseAnalytics.sendActivate(scannerModalWithoutTicketsListingModal, 1);
            Intent intent = new Intent(mContext, PrioScanncerCssPassActivated.class);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, 1);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, scannerModalWithoutTicketsListingModal.getIs_prepaid());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) mContext).finish();
        }
    }

    /**
     * Stores receipt data with the second argument false, logs activation and shows the activated
     * fragment. When the reply enables receipts, the receipt dialog opens. Success and cancel both
     * reset state, restart the camera and show the start-scan fragment; an error does nothing.
     */
    private void callDualScreenActivatedScreen(@NonNull ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        SupplierReceiptManager.setActivatedPassReceiptData(scannerModalWithoutTicketsListingModal, false);
        MyFireBaseAnalytics.sendActivate(scannerModalWithoutTicketsListingModal, 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, scannerModalWithoutTicketsListingModal);
        bundle.putInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, 1);
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
        bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
        bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
        bundle.putInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_IS_PREPAID, scannerModalWithoutTicketsListingModal.getIs_prepaid());
        bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt()));
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
        ((PrioScannerSuperActivity) mContext).setResultFragment(new DualScreenPrioScanncerCssPassActivatedFragment(), bundle, false);
        if (scannerModalWithoutTicketsListingModal.getData().getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData().getShow_scanner_receipt()))
            SupplierReceiptManager.showShiftReceiptDialog(null, (PrioScannerSuperActivity) mContext, new PrinterCallBack() {
                @Override
                public void onPrintSuccess() {
                    // getActivity() must still return the host when the printer callback arrives,
                    // because the reset is posted through it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetData();
                            reInitCamera();
                            setToolbarName();
                            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
                        }
                    });
                }

                @Override
                public void onPrintError() {

                }

                @Override
                public void onCancel() {
                    // Cancel runs the success path so both end the same way: back to scanning on
                    // the start-scan fragment.
                    onPrintSuccess();
                }
            });
    }

    /**
     * The server message is not shown; the operator sees the generic not-valid text and stays in
     * second-pass mode with the camera restarted.
     */
    @Override
    public void nonValidPAss(String msg) {
        Toast.makeText(mContext, getString(R.string.pass_not_valid), Toast.LENGTH_SHORT).show();
        showSannerAgain = true;
        setToolbarName();
        reInitCamera();
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
    }

    /**
     * A network error during the validity or confirm request keeps second-pass mode, so the next
     * scan is again checked as a second pass.
     */
    @Override
    public void onPrioVolleyError(VolleyError error) {
        Toast.makeText(mContext, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
        showSannerAgain = true;
        setToolbarName();
        reInitCamera();
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
    }

    @Override
    public void validPass(HostAppGuestOrderModel hostAppGuestOrderModel) {

    }

    /**
     * The server text is replaced by a generic message; second-pass mode is kept and the camera
     * restarted.
     */
    @Override
    public void onPrioServerError(String serverErrorFromResponse) {
        Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        showSannerAgain = true;
        setToolbarName();
        reInitCamera();
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
    }

    /**
     * Asks for confirmation before signing out. Only the positive button calls User.logOut; the
     * negative button just closes the alert.
     */
    private void callLogoutAlert() {
        new AlertDialog.Builder(mContext).setMessage(getString(R.string.alert_dialog_signout_message)).setCancelable(false).setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                User.logOut(false, mContext, true, false, true, null, "");
            }
        }).setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                di.dismiss();
            }
        }).show();

    }

    /**
     * Entry point for every scanned code. A null or empty code means the scan ended: a supplier
     * cashier in second-pass mode gets a fresh scanner activity, a supplier cashier in first-pass
     * mode gets the sign-out prompt, and other users just finish the host. A real code needs
     * connectivity. In second-pass mode it goes through the duplicate and length checks and then
     * the validity check; otherwise it becomes a scan request.
     */
    @Override
    public void onCodeRetrieved(String qrResult) {
        // The code is stored before any check, so later callbacks and intents read it from
        // scanresult.
        this.scanresult = qrResult;
        lastScannedPass = qrResult;
        if (qrResult == null || qrResult.equals("")) {
            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                if (showSannerAgain) {
                    startActivity(new Intent(mContext, PrioScanner.class));
                    ((PrioScannerSuperActivity) mContext).finish();
                } else
                    callLogoutAlert();
            } else {
                ((PrioScannerSuperActivity) mContext).finish();
            }
        } else {
            if (NetworkUtil.getConnectivityStatusString(mContext)) {
                if (showSannerAgain) {

                    // The comparison ignores case, so "AB12" after "ab12" counts as the same pass
                    // and is rejected.
                    if (scanresult.equalsIgnoreCase(previousPass)) {
                        Toast.makeText(mContext, mContext.getString(R.string.cant_add_the_same_pass_number), Toast.LENGTH_SHORT).show();
                        showSannerAgain = true;
                        reInitCamera();
                        setToolbarName();
                        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
                            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
                        return;
                    }
                    // Second passes must be exactly 16 characters; 15 or 17 are rejected with a
                    // toast and the camera restarts.
                    if (scanresult.length() != 16) {
                        Toast.makeText(mContext, getString(R.string.pass_must_be_of_16_characters), Toast.LENGTH_SHORT).show();
                        showSannerAgain = true;
                        reInitCamera();
                        setToolbarName();
                        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN)
                            ((PrioScannerSuperActivity) mContext).setResultFragment(new StartScanFragment(), new Bundle(), false);
                        return;
                    }
                    checkBleepPassApi(scanresult);
                } else {
                    callScanPassApi(scanresult);
                }
            } else
                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void removePasses(String orderId) {

    }

    @Override
    public void OnGroupCheckinConfirm(String query) {

    }

    /**
     * Receives the message text from the failure, custom-message and authorization paths through
     * sendErrorToPArtnerDialog.
     */
    public interface CheckCodeApiCallBackError {
        void onError(String error);
    }

    /**
     * Static state for one voucher-exception flow, shared across screens: the code, an in-progress
     * flag, the captured photo and the chosen partner. showPartnerDialog and the picker callbacks
     * fill it. onCreate, the scan-success handlers and the resend listener clear it.
     */
    public static class VoucherException {
        public static String scannedVoucher = "";
        /**
         * While true, onStart does not restart the camera; showPartnerDialog sets it and the
         * dialog's cancel clears it.
         */
        public static boolean voucherException = false;
        public static Bitmap bitmap = null;
        public static Distributor.SupplierPartners selectedPartner = null;

        /**
         * Resets all four fields to their defaults, dropping the photo reference along with the
         * voucher code and partner.
         */
        public static void clearExceptionData() {
            voucherException = false;
            bitmap = null;
            scannedVoucher = "";
            selectedPartner = null;
        }
    }
}
