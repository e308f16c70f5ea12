/*
 * Builds the dialog that opens a cashier shift and passes the cashier's choices to the backend
 * call. posPointsDialog reads the POS points and cashier shifts of the logged-in user, fills two
 * spinners and wires the buttons. startShift runs from the save button and reads the same binding
 * and the lists captured when the dialog was built. It then parses the balance and calls
 * POSPointSettingApi.UpdateCashierData behind a progress dialog. Only posPointsDialog sets the
 * dialog and binding fields, so getDialog returns null until it has run.
 */
package com.pos.mpos.settings.pospoints.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.pos.mpos.R;
import com.pos.mpos.api.POSPointSettingApi;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.databinding.DialogPosPointsBinding;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the cashier pick the shift and the POS point and enter the starting cash balance; starting the shift
 * registers it with the backend (POSPointSettingApi), which stores the selected POS point.
 */
public class PosPointDialog {

    private Dialog dialog;
    private DialogPosPointsBinding binding;

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * @param context    the screen that shows the dialog
     * @param cancelable true when the cashier may close the dialog without starting a shift
     */
    public void posPointsDialog(final Context context, boolean cancelable) {
        final List<Distributor.PosPointSettings> posPoints = UserManager.getUser().getDistributorData().getPosPointSettingList();
        // Shifts are optional: when the distributor has no settings the list stays null, and the
        // shift row is hidden further down.
        final List<Distributor.DistributorSettings.CashierShift> shifts = UserManager.getUser().getDistributorSettings() != null
                ? UserManager.getUser().getDistributorSettings().getCashier_shifts() : null;

        binding = DialogPosPointsBinding.inflate(LayoutInflater.from(context));
        binding.setColors(ThemeUtil.getCustomTheme(context).getColors());
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(cancelable);
        // Touching outside never closes the dialog, so without a shift it closes only through back
        // (when cancelable) or the close button, which is shown only when cancelable.
        dialog.setCanceledOnTouchOutside(false);

        ArrayList<String> shiftNames = new ArrayList<>();
        // Each label joins the name and the times, e.g. "Morning 08:00 - 14:00"; startShift later
        // sends this same label as the start time.
        if (shifts != null)
            for (Distributor.DistributorSettings.CashierShift shift : shifts)
                shiftNames.add(shift.getShift_name() + " " + shift.getStart_time() + " - " + shift.getEnd_time());
        binding.spinItemsShift.setAdapter(spinnerAdapter(context, shiftNames));
        // The label and the spinner row are hidden together when there is no shift to choose.
        int shiftVisibility = shiftNames.isEmpty() ? View.GONE : View.VISIBLE;
        binding.tvSelectShift.setVisibility(shiftVisibility);
        binding.rlShifts.setVisibility(shiftVisibility);

        ArrayList<String> posPointNames = new ArrayList<>();
        // Spinner positions match the indexes of posPoints, and startShift uses the selected
        // position to pick the POS point.
        for (Distributor.PosPointSettings posPoint : posPoints)
            posPointNames.add(posPoint.getPos_point_name());
        binding.spinLocation.setAdapter(spinnerAdapter(context, posPointNames));

        binding.tvSymbol.setText(LocaleUtil.getDistributorCurrencyCodeOrSymbol());
        binding.llCheckIn.setVisibility(View.GONE);
        binding.ibClose.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        binding.ibClose.setOnClickListener(v -> dialog.dismiss());
        binding.btnSave.setOnClickListener(v -> startShift(context, posPoints, shifts));
        dialog.show();
    }

    private ArrayAdapter<String> spinnerAdapter(Context context, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void startShift(Context context, List<Distributor.PosPointSettings> posPoints, List<Distributor.DistributorSettings.CashierShift> shifts) {
        double amount;
        // A comma becomes a dot, so "12,50" parses as 12.5, and an empty field counts as 0. Text
        // such as "1.234,50" fails to parse, so the field shows an error and the backend is not
        // called.
        String balance = binding.edBalance.getText().toString().trim().replace(',', '.');
        try {
            amount = balance.isEmpty() ? 0.0 : Double.parseDouble(balance);
        } catch (NumberFormatException e) {
            binding.edBalance.setError(context.getString(R.string.pos_point_invalid_balance));
            return;
        }
        String startTime = "";
        long shiftId = 0;
        // An empty spinner reports AdapterView.INVALID_POSITION (-1), so the bounds check leaves
        // startTime "" and shiftId 0 when no shift is chosen.
        int shiftIndex = binding.spinItemsShift.getSelectedItemPosition();
        if (shifts != null && shiftIndex >= 0 && shiftIndex < shifts.size()) {
            startTime = binding.spinItemsShift.getSelectedItem().toString();
            shiftId = shifts.get(shiftIndex).getShift_id();
        }
        // Math.max turns an unselected location (-1) into the first POS point.
        Distributor.PosPointSettings posPoint = posPoints.get(Math.max(binding.spinLocation.getSelectedItemPosition(), 0));
        // The POS point stored earlier under the preference key, or null when none is stored, is
        // passed to the call as the old POS point.
        SelectedPosPoint oldPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogSimple(context.getString(R.string.pos_point_starting_shift));
        new POSPointSettingApi(context).UpdateCashierData(null, progressBarDialog, dialog,
                oldPosPoint != null ? oldPosPoint.getPosPointSettings() : null, posPoint, amount, startTime, shiftId);
    }
}
