/*
 * Shows a list of tickets from a PrioScannerTicketListModal passed in the fragment arguments,
 * together with a previous pass string and optional main TPS and ticket ids. It also sets the host
 * toolbar title to match the kind of list. onCreateView inflates the layout, prepares the
 * RecyclerView, reads the arguments and only then builds PrioScannerTicketAdapter from them, so
 * the arguments must be set before the fragment's view is created.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.adapter.PrioScannerTicketAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

public class PrioTicketListingFragment extends Fragment {
    private RecyclerView rvTicketListing;
    private PrioScannerTicketListModal prioScannerTicketListModal;
    private String previousPass;
    /**
     * Both ids stay 0 unless the arguments contain the TPS id key.
     */
    private long mainTpsId;
    private long mainTicketId;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: the RecyclerView must exist before setAdapter, and getData must
        // fill the fields the adapter is built from.
        View view = inflater.inflate(R.layout.fragment_prio_ticket_listing, container, false);
        initView(view);
        getData();
        setAdapter();
        return view;
    }


    private void getData() {
        // getArguments() must be non-null and hold the modal under TAG_SHOW_OBJECT; setAdapter
        // reads it without a null check.
        prioScannerTicketListModal = (PrioScannerTicketListModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        previousPass = getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        // The ticket id is read only when the TPS id key is present, and each read defaults to 0.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID)) {
            mainTpsId = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
            mainTicketId = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the title in priority order: an extended list gets the upsell title, otherwise an
        // order listing gets the order title, otherwise the plain select title. A null modal falls
        // through to the last. The cast requires the host activity to be a
        // PrioScannerSuperActivity.
        if (prioScannerTicketListModal != null && prioScannerTicketListModal.getIs_extended() == LoginPrioDataModal.TAG_SUCCESS) {
            ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_upsell_tickets));
        } else if (prioScannerTicketListModal != null && prioScannerTicketListModal.getIs_order_listing() == LoginPrioDataModal.TAG_SUCCESS) {
            ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_order_tickets));
        } else
            ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_Select_tickets));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int sdkInt = Build.VERSION.SDK_INT;
    }

    private void initView(View view) {
        rvTicketListing = view.findViewById(R.id.rvTicketListing);
        rvTicketListing.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setAdapter() {
        // Runs after getData, so the adapter receives the parsed modal, its data list, the
        // previous pass and both ids, which are 0 when not supplied.
        PrioScannerTicketAdapter adapter = new PrioScannerTicketAdapter(getActivity(), prioScannerTicketListModal.getData(), previousPass, prioScannerTicketListModal, mainTpsId, mainTicketId);
        rvTicketListing.setAdapter(adapter);


    }

}
