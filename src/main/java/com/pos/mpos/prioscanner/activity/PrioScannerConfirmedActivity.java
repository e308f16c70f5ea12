/*
 * Shows the confirmed result of a redeemed ticket, and holds the static helpers used by follow-up
 * scanner screens. redeem adds flags, time and POS point to a partial request, sends it through
 * PrioScannerPassApi, and on a single-pass answer calls show. show packs the answer into intent
 * extras and replaces the calling screen with this activity. onCreate places the result fragment
 * in resultContainer and, on first creation only, prints when the receipt extra is true.
 * createResultFragment and printReceipt are the hooks a subclass changes.
 */
package com.pos.mpos.prioscanner.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.api.prioscanner.PrioScannerPassApi;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONObject;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.translation.TranslationManager;

/**
 * Full-screen result of a redeemed ticket; prints the supplier receipt when the scan answer asks for it.
 */
public class PrioScannerConfirmedActivity extends PrioScannerSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prio_scanner_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle(getString(R.string.prio_scanner_title_confirmed));
        // The fragment gets the same extras as the activity, so it reads the title, type and
        // quantity that show stored.
        Fragment fragment = createResultFragment();
        // An empty Bundle stands in when there are no extras, so the fragment always has
        // arguments.
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getFragmentManager().beginTransaction().replace(R.id.resultContainer, fragment).commit();
        // Only on first creation, so recreating the activity does not print again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false))
            printReceipt();
    }

    /**
     * Hook for subclasses that show a different result with the same flow.
     */
    protected Fragment createResultFragment() {
        return new DualScreenPrioScannerConfirmedFragment();
    }

    /**
     * Without the model extra, nothing is printed.
     */
    protected void printReceipt() {
        ScannerModalWithoutTicketsListingModal model = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        if (model != null)
            SupplierReceiptManager.printReceipt(model, this);
    }

    @Override
    public void onBackPressed() {
        // Back starts the next scan rather than returning to the screen that redeemed.
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }

    /** Shows the confirmed screen for a ticket redeemed from one of the follow-up scanner screens. */
    public static void show(Activity activity, ScannerModalWithoutTicketsListingModal model) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = model.getData();
        Intent intent = new Intent(activity, PrioScannerConfirmedActivity.class);
        // The hotel name is passed under the ticket-title key, and the translated ticket title
        // goes under TAG_TITLE.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, data.getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, data.getPrice());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, data.convertLongToInt(data.getTicket_type()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, data.getTicket_type_label());
        // The count is stored as a String, so readers must use getString for this key.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(data.getCount()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, model);
        // This flag is what onCreate checks before printing.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, data.getShowScannerReceipt(data.getShow_scanner_receipt()));
        activity.startActivity(intent);
        // Finishing the caller means Back from the result never returns to the follow-up screen.
        activity.finish();
    }

    /**
     * Redeems (a part of) a scanned pass from a follow-up screen (early check-in, ticket choice, group check-in)
     * and shows the confirmed screen; a refusal is shown and the scanner opens again.
     */
    public static void redeem(final Activity activity, JSONObject request) {
        // The dialog is dismissed on every listener path, either directly or through refused.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
        progressBarDialog.showLoadingDialogFull("", activity.getString(R.string.progress_dialog_please_wait));
        try {
            // These two flags and the device time are added to every request, whichever screen
            // built it.
            request.put("is_redeem", 1);
            request.put("allow_entry", 1);
            request.put("device_time", LocaleUtil.getGMTCurrentMillis());
            request.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            request.put("time_zone", LocaleUtil.getTimeZoneId());
            // When no POS point has been saved, the request goes out without pos_point_id,
            // pos_point_name or shift_id.
            SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                request.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                request.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                request.put("shift_id", selectedPosPoint.getShiftId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PrioScannerPassApi(activity).requestPrioScannerPass(request, new ApiScanPassListener() {
            @Override
            public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal model) {
                progressBarDialog.dismissDialog();
                show(activity, model);
            }

            @Override
            public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
                // A ticket list at this stage is treated as a refusal, so the cashier is sent back
                // to scanning.
                refused(activity.getString(R.string.pass_not_valid));
            }

            @Override
            public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {
                refused(activity.getString(R.string.pass_not_valid));
            }

            @Override
            public void onFailureScannPass(String message) {
                refused(message);
            }

            @Override
            public void onCustomMessage(String customMessage, int showScannerCustomMessageSwitch) {
                refused(customMessage);
            }

            @Override
            public void onAuthorizationError(String message) {
                refused(message);
            }

            @Override
            public void onVolleyError(VolleyError error) {
                refused(BaseAPI.parseVolleyError(error));
            }

            // Every failure ends the same way: a short toast with the message, then scanNext from
            // the calling activity.
            private void refused(String message) {
                progressBarDialog.dismissDialog();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                DualScreenPrioScannerConfirmedFragment.scanNext(activity);
            }
        });
    }
}
