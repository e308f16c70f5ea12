package com.pos.mpos.prioscanner.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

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
        Fragment fragment = createResultFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getFragmentManager().beginTransaction().replace(R.id.resultContainer, fragment).commit();
        if (savedInstanceState == null && getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false))
            printReceipt();
    }

    protected Fragment createResultFragment() {
        return new DualScreenPrioScannerConfirmedFragment();
    }

    protected void printReceipt() {
        ScannerModalWithoutTicketsListingModal model = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        if (model != null)
            SupplierReceiptManager.printReceipt(model, this);
    }

    @Override
    public void onBackPressed() {
        DualScreenPrioScannerConfirmedFragment.scanNext(this);
    }

    /** Shows the confirmed screen for a ticket redeemed from one of the follow-up scanner screens. */
    public static void show(Activity activity, ScannerModalWithoutTicketsListingModal model) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = model.getData();
        Intent intent = new Intent(activity, PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, data.getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, data.getPrice());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, data.convertLongToInt(data.getTicket_type()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, data.getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(data.getCount()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, model);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, data.getShowScannerReceipt(data.getShow_scanner_receipt()));
        activity.startActivity(intent);
        activity.finish();
    }
}
