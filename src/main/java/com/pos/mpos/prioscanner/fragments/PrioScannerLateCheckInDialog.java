/*
 * Shows a full-screen late check-in dialog that the user cannot cancel, built from a
 * ScannerModalWithoutTicketsListingModal, and reports the operator's choice through
 * PrioScannerLateCheckInDialogCallBack. onCreate fixes the window, inflates the layout, then runs
 * initView, setData and setOnClickListener in that order, since each step relies on the one
 * before. setData fills the hotel, title, total and time labels, picks one of three slot sections
 * and lists the per-type counts. Reject, the back key and Allow each notify the callback and then
 * dismiss. Allow passes on the model's city-card flag, so the caller can tell card activation from
 * plain entry.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.prioscanner.adapter.PrioScannerEarlyCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

public class PrioScannerLateCheckInDialog extends Dialog implements View.OnClickListener, ApiPrioConfirmedPass {
    private ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    private Button btnReject, btnAllowToEnter;
    private RecyclerView rvTickets;
    private PrioScannerLateCheckInDialogCallBack prioScannerLateCheckInDialogCallBack;
    private TextView tvTimeValue, tvHotelName, tvTotalValue, tvTicketTitle, tvDate, tvFrom, tvTill, tvDay;
    private LinearLayout llSpecific, llDay, llNonSpecificFrom, llNonSpecifiTill, llDate, llPrepaidParent, llAlert;
    private Context mContext;
    private TextView tvTimeLabelText;
    private ProgressBarDialog progressBarDialog;
    private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;
    private ArrayList<PassModal> mPassModals;
    private ArrayList<PassModal> cityCardPasses;
    private TextView tvFromTime;
    private int cityCardCount = 0;
    private int currentCardCount = 0;
    private SlotsPerDate selectedSlotsPerDate = null;
    private int isEdited = 0;
    private String START_COUNT;
    private ApiHandler apiHandler;
    private Activity mActivity;
    private String previousPass;
    private String scanresult;
    /**
     * Static, so this one list is shared by every instance of the dialog and by any other class
     * that reaches it, and it outlives each dialog.
     */
    public static ArrayList<SlotsPerDate> perDates = new ArrayList<>();
    SlotsPerDate selectedSlot;
    String mPassNumber;
    private View view;

    /**
     * The only constructor that stores the context, model and callback, all of which onCreate,
     * setData and the click handlers read; the dialog takes R.style.CustomDialogTheme.
     */
    public PrioScannerLateCheckInDialog(@NonNull Context context, ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, PrioScannerLateCheckInDialogCallBack prioScannerLateCheckInDialogCallBack) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        this.scannerModalWithoutTicketsListingModal = scannerModalWithoutTicketsListingModal;
        this.prioScannerLateCheckInDialogCallBack = prioScannerLateCheckInDialogCallBack;
    }

    /**
     * Sets only the theme; mContext, the model and the callback stay null, while onCreate and
     * setData need all three.
     */
    public PrioScannerLateCheckInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dims what lies behind the dialog to half strength and stretches the window to fill the
        // screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout must be set before initView, because a dialog's findViewById searches only
        // its content view.
        setContentView(R.layout.fragment_prio_late_check_in);
        // With outside touches and cancel both turned off, the two buttons and the back handler
        // are the only ways to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        setData();
        setOnClickListener();
    }

    private void initView() {
        btnReject = findViewById(R.id.btnReject);
        btnAllowToEnter = findViewById(R.id.btnAllowToEnter);
        tvTimeValue = findViewById(R.id.tvTimeValue);
        tvTimeLabelText = findViewById(R.id.tvTimeLabelText);
        tvTotalValue = findViewById(R.id.tvTotalValue);
        tvTicketTitle = findViewById(com.priohub.mpos.R.id.tvTicketTitle);
        tvHotelName = findViewById(R.id.tvHotelName);
        rvTickets = findViewById(R.id.rvTickets);
        // A vertical linear layout manager, so the ticket-type rows set in setData stack one per
        // line.
        rvTickets.setLayoutManager(new LinearLayoutManager(mContext));

        llSpecific = findViewById(com.priohub.mpos.R.id.llSpecific);
        llDay = findViewById(R.id.llDay);
        tvDay = findViewById(R.id.tvDay);
        llNonSpecificFrom = findViewById(R.id.llNonSpecificFrom);
        llNonSpecifiTill = findViewById(R.id.llNonSpecifiTill);
        llPrepaidParent = findViewById(R.id.llPrepaidParent);
        llAlert = findViewById(R.id.llAlert);
        tvFromTime = findViewById(R.id.tvFromTime);
        tvFrom = findViewById(R.id.tvFrom);
        tvTill = findViewById(R.id.tvTill);
        llDate = findViewById(R.id.llDate);
        tvDate = findViewById(R.id.tvDate);
        // The date row starts hidden, and nothing in this dialog shows it again.
        llDate.setVisibility(View.GONE);
    }

    private void setData() {
        // Every lookup goes through getData(), so the model must carry a non-null data object
        // before the dialog is shown.
        tvHotelName.setText(scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(scannerModalWithoutTicketsListingModal.getData().getTotal_amount()));
        tvTimeValue.setText(scannerModalWithoutTicketsListingModal.getData().getLate_checkin_time());
        // The label is cleared, so only the late check-in time from the model in tvTimeValue is
        // shown.
        tvTimeLabelText.setText("");
        // Chooses one of three slot layouts. A full-day slot, as AppUtil.isFullDayTypeSlot judges
        // it, shows the day row. A slot type of "specific" in any letter case shows the
        // single-time row, filled from the to-time. Any other type shows the from and till rows.
        // For example, a type of "SPECIFIC" with a to-time of "14:00" that is not full-day puts
        // 14:00 in tvFromTime.
        if (AppUtil.isFullDayTypeSlot(scannerModalWithoutTicketsListingModal.getData().getSlot_type(), scannerModalWithoutTicketsListingModal.getData().getFrom_time(), scannerModalWithoutTicketsListingModal.getData().getTo_time())) {
            llDay.setVisibility(View.VISIBLE);
            llSpecific.setVisibility(View.GONE);
            llNonSpecificFrom.setVisibility(View.GONE);
            llNonSpecifiTill.setVisibility(View.GONE);
            tvDay.setText(mContext.getString(R.string.day));
        } else if (scannerModalWithoutTicketsListingModal.getData().getSlot_type().toLowerCase().equalsIgnoreCase("specific")) {
            llSpecific.setVisibility(View.VISIBLE);
            llNonSpecificFrom.setVisibility(View.GONE);
            llDay.setVisibility(View.GONE);
            tvFromTime.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
        } else {
            llSpecific.setVisibility(View.GONE);
            llNonSpecificFrom.setVisibility(View.VISIBLE);
            llDay.setVisibility(View.GONE);
            tvFrom.setText(scannerModalWithoutTicketsListingModal.getData().getFrom_time());
            tvTill.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
        }
        // The adapter gets the model's per-type counts, and each entry becomes one row in
        // rvTickets.
        PrioScannerEarlyCheckInDetailsAdapter prioScannerEarlyCheckInDetailsAdapter = new PrioScannerEarlyCheckInDetailsAdapter(mContext, scannerModalWithoutTicketsListingModal.getData().getTypes_count());
        rvTickets.setAdapter(prioScannerEarlyCheckInDetailsAdapter);

        // The button label follows the city-card flag: TAG_SUCCESS means activating a city card, 0
        // means plain entry, and any other value keeps the layout's own text.
        if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS)
            btnAllowToEnter.setText(mContext.getString(R.string.activate_city_card));
        else if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == 0)
            btnAllowToEnter.setText(mContext.getString(R.string.prio_scanner_allow_entry));

    }

    private void setOnClickListener() {
        btnReject.setOnClickListener(this);
        btnAllowToEnter.setOnClickListener(this);
    }


    /**
     * Dialog's own back handling cancels only a cancelable dialog, and onCreate turned that off,
     * so the explicit dismiss is what closes it; the back key therefore acts like Reject.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInRejectButton();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.btnReject:

                prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInRejectButton();
                dismiss();
                break;
            case R.id.btnAllowToEnter:

                // The flag is passed on unchanged, as TAG_SUCCESS or 0; for any other value
                // nothing is reported and the dialog stays open.
                if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {
                    prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInAllowButton(LoginPrioDataModal.TAG_SUCCESS);
                    dismiss();
                } else if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == 0) {
                    prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInAllowButton(0);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Dismisses only a progress dialog that is showing, then clears the reference so a later call
     * does nothing until a new one is assigned.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }
    private void showDoneScreen(ScannerModalWithoutTicketsListingModal model, boolean isEdit, boolean hasMoreCards) {
    }

    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerBookedSlotModal) {

    }

    @Override
    public void onVolleyError(VolleyError volleyError) {

    }

    @Override
    public void OnGroupCheckinConfirm(String passNo) {

    }

    @Override
    public void onFailureConfirmPass(String message) {

    }

    @Override
    public void onAuthorizationError(String errorMsg) {

    }
}
