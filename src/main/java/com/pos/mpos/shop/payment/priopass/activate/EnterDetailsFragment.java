package com.pos.mpos.shop.payment.priopass.activate;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.PriopassActivationApi;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Last step of activating PrioPasses: the guest's name, e-mail, phone (and card, scanned with
 * card.io), then the activation call.
 */
public class EnterDetailsFragment extends Fragment {

    private EditText etName;
    private EditText etEmail;
    private EditText etPhone;
    private EditText etCard;

    /**
     * @param passCodes scanned passes, null when the server hands out the passes
     * @param adults    number of adult passes (of scanned passes, the first ones)
     */
    public static EnterDetailsFragment newInstance(ArrayList<String> passCodes, int adults) {
        EnterDetailsFragment fragment = new EnterDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("passCodes", passCodes);
        bundle.putInt("adults", adults);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        etName = field(root, "Name", InputType.TYPE_CLASS_TEXT);
        etEmail = field(root, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etPhone = field(root, "Phone", InputType.TYPE_CLASS_PHONE);
        etCard = field(root, getString(R.string.credit_card), InputType.TYPE_CLASS_NUMBER);
        etCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                getActivity().startActivityForResult(scanIntent, SellTicketActivity.SCAN_CREDIT_CARD);
                return true;
            }
        });
        Button activate = new Button(getActivity());
        activate.setId(R.id.activatePrint);
        activate.setText(R.string.dialog_activation_pass);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(v);
            }
        });
        root.addView(activate);
        return root;
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText editText = new EditText(getActivity());
        editText.setHint(hint);
        editText.setInputType(inputType);
        root.addView(editText);
        return editText;
    }

    /**
     * Card details scanned with card.io
     */
    public void setCreditDetails(CreditCard creditCard) {
        if (etCard != null && creditCard != null) {
            etCard.setText(creditCard.getRedactedCardNumber());
        }
    }

    void activate(View anchor) {
        ArrayList<String> passCodes = getArguments().getStringArrayList("passCodes");
        CollectiveActivatePassData data = new CollectiveActivatePassData(passCodes != null ? 1 : 0,
                etName.getText().toString().trim(), etEmail.getText().toString().trim(), etPhone.getText().toString().trim());
        if (passCodes != null) {
            for (int i = 0; i < passCodes.size(); i++) {
                data.getPass_details().add(new CollectiveActivatePassData.PassDetails(getString(i < getArguments().getInt("adults") ? R.string.ticketAge : R.string.ticket_type_child), passCodes.get(i)));
            }
        } else {
            for (int i = 0; i < getArguments().getInt("adults"); i++) {
                data.getPass_details().add(new CollectiveActivatePassData.PassDetails(getString(R.string.ticketAge), ""));
            }
            for (int i = 0; i < getArguments().getInt("children"); i++) {
                data.getPass_details().add(new CollectiveActivatePassData.PassDetails(getString(R.string.ticket_type_child), ""));
            }
        }
        ProgressBarDialog progress = new ProgressBarDialog(getActivity());
        progress.showLoadingDialogFull("", getString(R.string.validating_pass));
        new PriopassActivationApi(getActivity()).requestDataForActivation(anchor, getActivity(), new Gson().toJson(data),
                Endpoints.getPrioscannerPrepaidActivatePrepaidBleepPass(), progress);
    }
}
