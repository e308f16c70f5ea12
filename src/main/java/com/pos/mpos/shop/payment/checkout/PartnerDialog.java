/*
 * Builds and shows the voucher exception dialog from DialogPartnersBinding. It fills in the chosen
 * partner and, when allowed, a scanned voucher code. Each button click is passed to the caller's
 * PartnerDialogCallBack. The dialog also registers a static error callback on PrioScannerFragment,
 * so a failed server check of the code shows its message under the code field. The public dialog
 * field lets the caller dismiss the dialog later.
 */
package com.pos.mpos.shop.payment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.pos.mpos.R;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.databinding.DialogPartnersBinding;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;

/**
 * Voucher exception dialog: the voucher code (checked with the server) or a photo of the voucher,
 * and the partner the voucher comes from.
 */
public class PartnerDialog {

    /**
     * Click events sent back to the caller. Check code only fires when a non-empty code has been
     * entered.
     */
    public interface PartnerDialogCallBack {
        void onPartnerDialogCheckCode(String code);

        void onPartnerDialogManual();

        void onPartnerDialogCross();

        void onPartnerDialogOk();
    }

    /**
     * The dialog from the last showPartnerDialog call. It is replaced each time the method runs.
     */
    public Dialog dialog;

    public void showPartnerDialog(Distributor.SupplierPartners selectedPartner, Activity activity, boolean cancelable,
                                  boolean cleanVoucherClick, final PartnerDialogCallBack callBack, String scannedCode) {
        final DialogPartnersBinding binding = DialogPartnersBinding.inflate(LayoutInflater.from(activity));
        dialog = new Dialog(activity);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(cancelable);
        if (selectedPartner != null) {
            // The partner is also kept in the static
            // PrioScannerFragment.VoucherException.selectedPartner, where the scanner code can
            // read it.
            PrioScannerFragment.VoucherException.selectedPartner = selectedPartner;
            binding.partnerReferenceInput.setText(selectedPartner.getPartner_name());
        }
        // A scanned code is placed in the field only when cleanVoucherClick is false.
        if (!cleanVoucherClick && scannedCode != null) {
            binding.edVoucherCode.setText(scannedCode);
        }
        // Replaces any callback registered earlier with one that writes into this dialog's views,
        // so errors always go to the dialog shown last.
        PrioScannerFragment.setCheckCodeApiCallBackError(new PrioScannerFragment.CheckCodeApiCallBackError() {
            @Override
            public void onError(String error) {
                binding.tvVoucherCodeError.setVisibility(View.VISIBLE);
                binding.tvVoucherCodeError.setText(error);
            }
        });
        binding.btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = binding.edVoucherCode.getText().toString().trim();
                // The code is trimmed first, so input of only spaces counts as empty. That shows
                // the scan-one-voucher error and does not call the callback.
                if (code.isEmpty()) {
                    binding.tvVoucherCodeError.setVisibility(View.VISIBLE);
                    binding.tvVoucherCodeError.setText(R.string.scan_one_voucher);
                } else {
                    // The old error is hidden before the new check starts, and onError shows it
                    // again if the check fails.
                    binding.tvVoucherCodeError.setVisibility(View.GONE);
                    callBack.onPartnerDialogCheckCode(code);
                }
            }
        });
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onPartnerDialogManual();
            }
        });
        binding.ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onPartnerDialogCross();
            }
        });
        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onPartnerDialogOk();
            }
        });
        dialog.show();
    }
}
