/*
 * The intent carries the group's ticket list, the scanned pass number, a postpaid flag and whether
 * prices are shown. onCreate totals counts and prices over every type of every ticket. It shows
 * the first ticket's translated title and hotel name and lists all tickets with
 * PrioScannerTicketAdapter. Both confirm controls send one group redeem request through
 * PrioScannerConfirmedActivity.redeem. Both reject controls and the back key return to scanning
 * through scanNext.
 */
package com.pos.mpos.prioscanner.groupcheckin.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pos.mpos.databinding.ActivityPrioScannerGroupCheckBinding;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.adapter.PrioScannerTicketAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import org.json.JSONObject;

/**
 * Group check-in: the tickets of a group order on the scanned pass; the whole group enters at once,
 * or one ticket is picked from the list.
 */
public class PrioScannerGroupCheckInDetailActivity extends PrioScannerSuperActivity {
    private PrioScannerTicketListModal prioScannerTicketListModal;
    private String previousPass;
    private boolean postPaidProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPrioScannerGroupCheckBinding binding = ActivityPrioScannerGroupCheckBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        // The intent must carry the ticket list, because getData is iterated right away.
        prioScannerTicketListModal = (PrioScannerTicketListModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        previousPass = getIntent().getStringExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        postPaidProcess = getIntent().getBooleanExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, false);
        boolean showPrice = getIntent().getBooleanExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true);

        // Count adds each type's count, and total adds count times price. Types of 2 at 10.0 and 1
        // at 5.5 give 3 tickets and 25.5.
        int count = 0;
        double total = 0;
        for (PrioScannerTicketListModal.PrioTicketDetail ticket : prioScannerTicketListModal.getData())
            for (PrioScannerTicketListModal.PrioTicketDetail.Types type : ticket.getTypes()) {
                count += type.getCount();
                total += type.getCount() * type.getPrice();
            }
        // The title and hotel name come from the first ticket only. An empty list leaves both
        // views as laid out.
        if (!prioScannerTicketListModal.getData().isEmpty()) {
            PrioScannerTicketListModal.PrioTicketDetail first = prioScannerTicketListModal.getData().get(0);
            binding.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(first.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, first.getTitle()));
            binding.tvShortDesc.setText(first.getHotel_name());
        }
        binding.tvReservedCount.setText(String.valueOf(count));
        // The total is formatted without a currency sign. When showPrice is false, both the total
        // and its label are hidden.
        binding.tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(total));
        binding.tvTotalValue.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        binding.TvTotalLabel.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        binding.llAlert.setVisibility(View.GONE);

        binding.rvUnusedTickets.setLayoutManager(new LinearLayoutManager(this));
        binding.rvUnusedTickets.setAdapter(new PrioScannerTicketAdapter(this, prioScannerTicketListModal.getData(), previousPass, prioScannerTicketListModal, 0, 0));

        binding.btnAllowGroupToEnter.setOnClickListener(v -> checkInGroup());
        binding.llConfirm.setOnClickListener(v -> checkInGroup());
        binding.btnReject.setOnClickListener(v -> onBackPressed());
        binding.llCancel.setOnClickListener(v -> onBackPressed());
    }

    private void checkInGroup() {
        try {
            JSONObject request = new JSONObject();
            // The request names the scanned pass, sets group_checkin to 1 and sends is_postpaid as
            // 1 or 0.
            request.put("pass_no", previousPass);
            request.put("group_checkin", 1);
            request.put("is_postpaid", postPaidProcess ? 1 : 0);
            if (!prioScannerTicketListModal.getData().isEmpty())
                request.put("visitor_group_no", prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
            PrioScannerConfirmedActivity.redeem(this, request);
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, and the screen
            // stays as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // This activity is not a PrioScanner, so scanNext starts the scanner and finishes this
        // screen rather than going to the previous one.
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }
}
