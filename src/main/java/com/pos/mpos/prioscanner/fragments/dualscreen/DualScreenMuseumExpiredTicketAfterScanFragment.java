/*
 * The ticket type in the arguments chooses the message line. Any type other than the two countdown
 * values and late also shows the voucher buttons. Accepting a voucher stores the scanner
 * fragment's last scanned pass for the voucher exception and opens its partner dialog. Rejecting,
 * or pressing next, returns to scanning through DualScreenPrioScannerConfirmedFragment.scanNext.
 * When the arguments flag an upsell, yes leaves for the ticket shop and no hides the offer.
 */
package com.pos.mpos.prioscanner.fragments.dualscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pos.mpos.R;
import com.pos.mpos.databinding.FragmentPrioScannerDualScreenExpiredTicketsBinding;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Result pane for a countdown, late or refused scan. A refused voucher can be taken as a voucher exception.
 */
public class DualScreenMuseumExpiredTicketAfterScanFragment extends Fragment {
    public static final int TYPE_COUNTDOWN_STARTED = 1;
    public static final int TYPE_COUNTDOWN_RUNNING = 2;
    public static final int TYPE_LATE = 3;
    public static final int TYPE_CUSTOM_MESSAGE = 12;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPrioScannerDualScreenExpiredTicketsBinding binding = FragmentPrioScannerDualScreenExpiredTicketsBinding.inflate(inflater, container, false);
        binding.setColors(ThemeUtil.getCustomTheme(getActivity()).getColors());
        // With no arguments, an empty bundle makes every lookup fall back to 0 or null. Type 0
        // then gives the not-valid message, with the voucher buttons shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int type = args.getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE);
        binding.tvMessage.setText(getMessage(getActivity(), args));
        binding.tvTitle.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE));
        binding.tvTicketTitle.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE));
        binding.tvTicketType.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT));
        binding.tvTime.setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME));
        // Only the value 1 shows the upsell alert. A missing key reads as 0 and hides it.
        binding.llAlert.setVisibility(args.getInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON) == 1 ? View.VISIBLE : View.GONE);
        binding.btnYes.setOnClickListener(v -> sellExtension(getActivity()));
        binding.btnNo.setOnClickListener(v -> binding.llAlert.setVisibility(View.GONE));
        // Every other type counts as refused, including TYPE_CUSTOM_MESSAGE and 0. Type 12 shows
        // the voucher buttons, and type 3 does not.
        boolean refused = type != TYPE_COUNTDOWN_STARTED && type != TYPE_COUNTDOWN_RUNNING && type != TYPE_LATE;
        binding.voucherL.setVisibility(refused ? View.VISIBLE : View.GONE);
        binding.btnAcceptVoucher.setOnClickListener(v -> {
            // Outside the PrioScanner activity, the accept button does nothing.
            if (getActivity() instanceof PrioScanner) {
                PrioScannerFragment scannerFragment = ((PrioScanner) getActivity()).getPrioScannerFragment();
                // The static field carries the pass to the partner dialog, so it is set before
                // showPartnerDialog is called.
                PrioScannerFragment.VoucherException.scannedVoucher = scannerFragment.lastScannedPass;
                scannerFragment.showPartnerDialog(false);
            }
        });
        binding.btnRejectVoucher.setOnClickListener(v -> DualScreenPrioScannerConfirmedFragment.scanNext(getActivity()));
        binding.llbtnNext.setOnClickListener(v -> DualScreenPrioScannerConfirmedFragment.scanNext(getActivity()));
        return binding.getRoot();
    }

    /** The line telling the cashier what the scan means. */
    public static String getMessage(Context context, Bundle args) {
        // The time defaults to an empty string, so the countdown-running and late messages still
        // format when no time was passed.
        String time = args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
        switch (args.getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE)) {
            case TYPE_COUNTDOWN_STARTED:
                return context.getString(R.string.prio_scanner_countdown_started);
            case TYPE_COUNTDOWN_RUNNING:
                return context.getString(R.string.prio_scanner_countdown_running, time);
            case TYPE_LATE:
                return context.getString(R.string.prio_scanner_ticket_expired, time);
            case TYPE_CUSTOM_MESSAGE:
                // The custom text comes straight from the arguments, with an empty string if it is
                // missing.
                return args.getString(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE, "");
            default:
                return context.getString(R.string.pass_not_valid);
        }
    }

    /** The ticket can be extended: the shop sells the upsell ticket. */
    public static void sellExtension(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SellTicketActivity.class));
            // Finishing the current screen means going back from the shop does not return to this
            // result.
            activity.finish();
        }
    }
}
