/*
 * onCreateView fills the title, ticket type, quantity and price from the arguments. Subclasses
 * change only the top line, through getResultMessage. scanNext is shared by the other result panes
 * and screens. Inside PrioScanner it sets the static reinit flag, restarts the camera and puts
 * StartScanFragment back in the pane. Elsewhere it starts PrioScanner and finishes the current
 * activity.
 */
package com.pos.mpos.prioscanner.fragments.dualscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.StartScanFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

/**
 * The ticket was redeemed: title, ticket type, quantity and price. Shown in the scanner's result pane, or by
 * PrioScannerConfirmedActivity; "next" goes back to scanning.
 */
public class DualScreenPrioScannerConfirmedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prio_scanner_result, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.tvResultMessage)).setText(getResultMessage(args));
        ((TextView) view.findViewById(R.id.tvResultTitle)).setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TITLE));
        ((TextView) view.findViewById(R.id.tvResultTicketTitle)).setText(args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE));
        ((TextView) view.findViewById(R.id.tvResultTicketType)).setText(Ticket.getTicketTypeText(args.getInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE), args.getString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT)));
        // The quantity is read untyped, so a stored number or string prints the same way. With no
        // quantity, the line stays empty instead of showing 0.
        Object quantity = args.get(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY);
        ((TextView) view.findViewById(R.id.tvResultQuantity)).setText(quantity == null ? "" : getString(R.string.prio_scanner_quantity, String.valueOf(quantity)));
        TextView tvPrice = view.findViewById(R.id.tvResultPrice);
        // A missing price reads as 0.0 and is still formatted. Only an explicit false for the
        // show-price flag hides it.
        tvPrice.setText(LocaleUtil.convertPriceFormats(args.getDouble(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE)));
        tvPrice.setVisibility(args.getBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnResultNext).setOnClickListener(v -> scanNext(getActivity()));
        return view;
    }

    /**
     * Subclasses override this for other outcomes. The default is the redeemed message.
     */
    protected String getResultMessage(Bundle args) {
        return getString(R.string.prio_scanner_ticket_redeemed);
    }

    /** Back to scanning: the result pane of the scanner goes back to its start, a result screen opens the scanner. */
    public static void scanNext(Activity activity) {
        if (activity instanceof PrioScanner) {
            // The flag is set on the class before the camera restarts. The start fragment then
            // replaces this pane without a back-stack entry.
            PrioScanner.RE_INITCAMERA = true;
            ((PrioScanner) activity).getPrioScannerFragment().reInitCamera();
            ((PrioScanner) activity).setResultFragment(new StartScanFragment(), new Bundle(), false);
        } else if (activity != null) {
            activity.startActivity(new Intent(activity, PrioScanner.class));
            // Finishing this result screen means going back from the new scanner does not return
            // to it.
            activity.finish();
        }
    }
}
