/*
 * Assigns one camera-scanned bleep pass to each entry of the passes list in order, then sends them
 * all with the voucher's pass in one confirm request. Each code arriving in onCodeRetrieved is
 * checked locally for duplicates and length, then validated on the server. validPass stores it at
 * currentCount and either restarts the camera or confirms. A successful confirm opens the
 * activated-pass screen and finishes, while a failed one steps back one pass for a rescan. The
 * static perDates is cleared on both exits.
 */
package com.pos.mpos.prioscanner.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.api.prioscanner.PrioScannerCheckBleepPassValid;
import com.pos.mpos.api.prioscanner.PrioScannerConfirmPassApi;
import com.pos.mpos.databinding.ActivityPrioScannerBinding;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.prioscanner.activity.PrioScanncerCssPassActivated;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Links one bleep pass (16 characters) per ticket of a scanned prepaid combi voucher / city card, one after the
 * other with the camera, in the chosen slot for reservation tickets; then activates them all at once.
 */
public class PrioPrepaidCombiVoucherLinkedScanner extends PrioScannerSuperActivity implements CodeScannerListener, ApiValidPassListener, ApiPrioConfirmedPass, PrioScannerReservationDialogFragment.OnSlotSelected {
    /** The free slots of the voucher's ticket, read after the scan; the first is taken unless the cashier picks another. */
    public static ArrayList<SlotsPerDate> perDates;
    protected ActivityPrioScannerBinding binding;
    /**
     * One PassModal per pass to link, replaced by the TAG_PASSES_ARRAY extra when present; entries
     * below currentCount already hold a validated pass number.
     */
    protected ArrayList<PassModal> passes = new ArrayList<>();
    /**
     * Index of the next entry to fill. It starts at the TAG_START_COUNT extra (0 if absent) and
     * equals passes.size() once every entry is filled.
     */
    protected int currentCount;
    /**
     * Pass number of the scanned voucher. It is sent as pass_no on confirm and refused if scanned
     * again as a bleep pass.
     */
    protected String previousPass;
    protected SlotsPerDate selectedDate;
    protected TimeSlot selectedSlot;
    /**
     * Scanned voucher from the TAG_PRIO_DETAIL extra; confirmPasses reads its ticket id and its
     * top-level is_prepaid and add_to_pass.
     */
    private ScannerModalWithoutTicketsListingModal voucher;
    private ScannerFragment scannerFragment;
    /**
     * Recreated for each request; the confirm callbacks dismiss the most recent one.
     */
    protected ProgressBarDialog progressBarDialog;
    /**
     * Keeps the code between the validation request and validPass, which stores this value rather
     * than its argument.
     */
    private String scannedPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before loadVoucher runs, because loadVoucher writes the ticket
        // title into it.
        binding = ActivityPrioScannerBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        setToolBarTitle(getString(R.string.prio_scanner_title_link_passes));
        loadVoucher();
        // Preselects the first time slot of the first date when one exists. Otherwise the slot row
        // is hidden, and putSlot later adds no slot keys.
        if (perDates != null && !perDates.isEmpty() && !perDates.get(0).getTimeslots().isEmpty())
            onSlotSelected(perDates.get(0), perDates.get(0).getTimeslots().get(0));
        else
            binding.llSlots.setVisibility(View.GONE);
        // The pencil opens the slot picker. onSlotSelected, this activity's OnSlotSelected
        // implementation, overwrites the preselected date and slot.
        binding.ivEdit.setOnClickListener(v -> new PrioScannerReservationDialogFragment().show(getFragmentManager(), PrioScannerReservationDialogFragment.class.getSimpleName()));
        binding.rvStep.setLayoutManager(new LinearLayoutManager(this));
        binding.rvStep.setAdapter(new PassStepAdapter());
        scannerFragment = new ScannerFragment();
        // Scanned codes come back to onCodeRetrieved through this listener.
        scannerFragment.setCodeScannerListener(this);
        getFragmentManager().beginTransaction().replace(R.id.cameraPreview, scannerFragment).commit();
        // Runs after the adapter is set, since showStep calls notifyDataSetChanged on it.
        showStep();
    }

    protected void loadVoucher() {
        // A missing TAG_PRIO_DETAIL extra leaves voucher null, and the title is then left unset.
        voucher = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL);
        previousPass = getIntent().getStringExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        currentCount = getIntent().getIntExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
        ArrayList<PassModal> extraPasses = (ArrayList<PassModal>) getIntent().getSerializableExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY);
        if (extraPasses != null)
            passes = extraPasses;
        if (voucher != null)
            binding.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(voucher.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, voucher.getData().getTitle()));
    }

    protected void showStep() {
        // Shows the 1-based step capped at the total. With 3 passes and currentCount 1 it reads
        // step 2 of 3, and after the last pass (currentCount 3) it stays at 3 of 3 instead of 4 of
        // 3.
        binding.tvScan.setText(getString(R.string.prio_scanner_pass_step, Math.min(currentCount + 1, passes.size()), passes.size()));
        binding.rvStep.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSlotSelected(SlotsPerDate slotsPerDate, TimeSlot timeSlot) {
        selectedDate = slotsPerDate;
        selectedSlot = timeSlot;
        binding.llSlots.setVisibility(View.VISIBLE);
        binding.tvSelectedDate.setText(slotsPerDate.getDate());
        binding.tvFrom.setText(timeSlot.getFrom_time());
        binding.tvTill.setText(timeSlot.getTo_time());
    }

    @Override
    public void onCodeRetrieved(String code) {
        // A null or empty result leaves the screen the same way as the back button.
        if (code == null || code.isEmpty()) {
            onBackPressed();
            return;
        }
        // Compares the code, ignoring letter case, with every pass already in the list and with
        // the voucher's own pass, so a code differing only in case is still refused.
        for (PassModal pass : passes)
            if (code.equalsIgnoreCase(pass.getPass_no()) || code.equalsIgnoreCase(previousPass)) {
                rejectScan(getString(R.string.cant_add_the_same_pass_number));
                return;
            }
        // Exactly 16 characters are required. The duplicate check runs first, so a repeated code
        // gets the duplicate message even when its length is also wrong.
        if (code.length() != 16) {
            rejectScan(getString(R.string.pass_must_be_of_16_characters));
            return;
        }
        try {
            // Stored before the request because validPass reads it when the answer arrives.
            scannedPass = code;
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.validating_pass));
            JSONObject request = new JSONObject();
            request.put("pass_no", code);
            // This activity is passed as the listener, so the outcome lands in its
            // ApiValidPassListener methods.
            new PrioScannerCheckBleepPassValid(this).checkValidPass(request, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every rejection restarts the camera so the same step can be scanned again; currentCount is
     * left unchanged.
     */
    private void rejectScan(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        scannerFragment.reInitCamera();
    }

    @Override
    public void validPass(String validPass) {
        // Fills the entry at currentCount. With 2 passes and start 0, the first valid pass fills
        // entry 0 and reopens the camera. The second fills entry 1, and with currentCount now 2,
        // confirmPasses runs.
        passes.get(currentCount).setPass_no(scannedPass);
        currentCount++;
        showStep();
        if (currentCount < passes.size())
            scannerFragment.reInitCamera();
        else
            confirmPasses();
    }

    /**
     * Required by ApiValidPassListener and left empty here.
     */
    @Override
    public void validPass(HostAppGuestOrderModel hostAppGuestOrderModel) {
    }

    @Override
    public void nonValidPAss(String message) {
        // The server message is not shown; the cashier sees the generic not-valid text instead.
        rejectScan(getString(R.string.pass_not_valid));
    }

    @Override
    public void onPrioVolleyError(VolleyError error) {
        rejectScan(BaseAPI.parseVolleyError(error));
    }

    @Override
    public void onPrioServerError(String error) {
        rejectScan(getString(R.string.pass_not_valid));
    }

    /**
     * Builds one object per list entry, in list order, including entries filled before this screen
     * opened. Each object carries the four keys the confirm request holds for a bleep pass.
     */
    protected JSONArray bleepPasses() throws Exception {
        JSONArray array = new JSONArray();
        for (PassModal pass : passes) {
            JSONObject object = new JSONObject();
            object.put("ticket_type", pass.getTicket_type());
            object.put("pass_no", pass.getPass_no());
            object.put("tps_id", pass.getTps_id());
            object.put("clustering_id", pass.getClustering_id());
            array.put(object);
        }
        return array;
    }

    protected void putSlot(JSONObject request) throws Exception {
        // Slot keys are added only when both a date and a time slot were chosen; otherwise the
        // request is sent without them.
        if (selectedDate != null && selectedSlot != null) {
            request.put("selected_date", selectedDate.getDate());
            request.put("from_time", selectedSlot.getFrom_time());
            request.put("to_time", selectedSlot.getTo_time());
            request.put("slot_type", selectedSlot.getType());
        }
    }

    /**
     * Sends the voucher's pass, every linked pass and the slot in one request. The outcome arrives
     * in onConfirmedPass or in onFailureConfirmPass, which the authorization and Volley error
     * callbacks also call.
     */
    protected void confirmPasses() {
        try {
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONObject request = new JSONObject();
            request.put("pass_no", previousPass);
            request.put("bleep_pass_no", bleepPasses());
            request.put("ticket_id", voucher.getData().getTicket_id());
            request.put("is_prepaid", voucher.getIs_prepaid());
            request.put("add_to_pass", voucher.getAdd_to_pass());
            putSlot(request);
            new PrioScannerConfirmPassApi(this).requestPrioScannerPrepaidConfirmedPass(request, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal model) {
        progressBarDialog.dismissDialog();
        // Cleared so the next voucher does not start with this voucher's slots.
        perDates = null;
        SupplierReceiptManager.setActivatedPassReceiptData(model, true);
        android.content.Intent intent = new android.content.Intent(this, PrioScanncerCssPassActivated.class);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, model);
        // The next screen gets the translated title under TAG_TITLE and the hotel name under
        // TAG_TICKET_TITLE.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(model.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, model.getData().getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, model.getData().getHotel_name());
        // Only the first linked pass number is sent, or an empty string if the list is empty; the
        // quantity goes as the count of passes in String form.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, passes.isEmpty() ? "" : passes.get(0).getPass_no());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(passes.size()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, model.getData().getPrice());
        // getShowScannerReceipt turns the int flag into a boolean: 1 gives true, any other value
        // false.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, model.getData().getShowScannerReceipt(model.getData().getShow_scanner_receipt()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailureConfirmPass(String message) {
        progressBarDialog.dismissDialog();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Steps back one entry and clears it, so the last pass must be scanned and validated
        // again, after which validPass calls confirmPasses anew. For example, with 3 passes
        // currentCount drops from 3 to 2 and the step still reads 3 of 3.
        currentCount--;
        passes.get(currentCount).setPass_no("");
        showStep();
        scannerFragment.reInitCamera();
    }

    @Override
    public void onAuthorizationError(String message) {
        // Handled like a failed confirm, with the same rollback of the last pass.
        onFailureConfirmPass(message);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        onFailureConfirmPass(BaseAPI.parseVolleyError(error));
    }

    @Override
    public void OnGroupCheckinConfirm(String passNo) {
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never called; after clearing the shared slot list, control
        // goes to DualScreenPrioScannerConfirmedFragment.scanNext.
        perDates = null;
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }

    /** One row per pass to link: its ticket type and the pass scanned for it. */
    private class PassStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_ticket_type, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Rows not yet scanned show the entry's current pass number, which is empty after a
            // rollback.
            PassModal pass = passes.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvTicketType)).setText(Ticket.getTicketTypeText(pass.getTicket_type(), pass.getTicket_type_label()));
            ((TextView) holder.itemView.findViewById(R.id.tvCount)).setText(pass.getPass_no());
        }

        @Override
        public int getItemCount() {
            return passes.size();
        }
    }
}
