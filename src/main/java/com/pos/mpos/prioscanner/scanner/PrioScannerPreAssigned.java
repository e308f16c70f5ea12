/*
 * Loads the most recently stored pre-assigned voucher from PreAssignedManager and turns each of
 * its bleep pass entries into an empty PassModal in the inherited passes list. The inherited
 * linking flow then fills in the pass numbers, and confirmPasses copies them back into the same
 * model before sending it to the confirm-pass API. loadVoucher must run before confirmPasses,
 * because confirmPasses writes into the model that loadVoucher picked. On confirmation the
 * manager's stored data is cleared before the parent handles the result.
 */
package com.pos.mpos.prioscanner.scanner;

import com.pos.mpos.R;
import com.pos.mpos.api.prioscanner.PrioScannerPreAssignedConfirmPassApi;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONObject;

/**
 * Links bleep passes to a reservation voucher scanned without a date (PreAssignedManager holds it) and books them in
 * the chosen slot.
 */
public class PrioScannerPreAssigned extends PrioPrepaidCombiVoucherLinkedScanner {
    private PreAssignedModel preAssignedModel;

    @Override
    protected void loadVoucher() {
        // Takes the last element of the list; an empty list throws IndexOutOfBoundsException here.
        preAssignedModel = PreAssignedManager.getPreAssignedModels().get(PreAssignedManager.getPreAssignedModels().size() - 1);
        // Resets the inherited state so a new voucher starts at the first pass with no passes left
        // over from an earlier one.
        previousPass = preAssignedModel.getPass_no();
        currentCount = 0;
        passes.clear();
        // Builds one PassModal per bleep pass, in list order, copying type, label, tps id and
        // clustering id; the pass number is not set here.
        for (PreAssignedModel.BleepPassDetails details : preAssignedModel.getBleep_pass_no()) {
            PassModal pass = new PassModal();
            pass.setTicket_type(details.getTicket_type());
            pass.setTicket_type_label(details.getTicket_type_label());
            pass.setTps_id(details.getTps_id());
            pass.setClustering_id(details.getClustering_id());
            passes.add(pass);
        }
        binding.tvTicketTitle.setText(preAssignedModel.getTicketTitle());
    }

    @Override
    protected void confirmPasses() {
        try {
            // Index i of passes matches index i of getBleep_pass_no because loadVoucher built them
            // in that order.
            for (int i = 0; i < passes.size(); i++)
                preAssignedModel.getBleep_pass_no().get(i).setPass_no(passes.get(i).getPass_no());
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONObject request = new JSONObject();
            request.put("pass_no", preAssignedModel.getPass_no());
            request.put("ticket_id", preAssignedModel.getTicket_id());
            request.put("tps_id", preAssignedModel.getTps_id());
            request.put("add_to_pass", preAssignedModel.getAdd_to_pass());
            request.put("visitor_group_no", preAssignedModel.getVisitor_group_no());
            request.put("is_prepaid", preAssignedModel.getIs_prepaid());
            request.put("is_scan_countdown", preAssignedModel.getIs_scan_countdown());
            request.put("countdown_interval", preAssignedModel.getCountdown_interval());
            request.put("bleep_pass_no", bleepPasses());
            putSlot(request);
            new PrioScannerPreAssignedConfirmPassApi(this).requestPrioScannerConfirmedPass(request, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal model) {
        // Clears the manager's stored voucher data before the parent's handling runs.
        PreAssignedManager.clearPreAssignedData();
        super.onConfirmedPass(model);
    }
}
