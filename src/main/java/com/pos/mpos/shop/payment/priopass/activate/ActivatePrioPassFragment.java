package com.pos.mpos.shop.payment.priopass.activate;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pos.mpos.R;

import java.util.ArrayList;

/**
 * First step of activating PrioPasses without a cart: how many passes, and whether the guest
 * brought them (they are scanned) or the server hands them out.
 */
public class ActivatePrioPassFragment extends Fragment {

    private EditText etAdults;
    private EditText etChildren;
    private CheckBox cbWithPass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PrioPassManager.clearPrioPasses();
        PrioPassScanFragment.resetCurrentCount();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        etAdults = number(root, getString(R.string.ticketAge));
        etChildren = number(root, getString(R.string.ticket_type_child));
        cbWithPass = new CheckBox(getActivity());
        cbWithPass.setText(R.string.title_priopass_camera_view);
        cbWithPass.setChecked(true);
        root.addView(cbWithPass);
        Button next = new Button(getActivity());
        next.setId(R.id.activateNext);
        next.setText(R.string.dialog_activation_pass);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        root.addView(next);
        return root;
    }

    private EditText number(LinearLayout root, String hint) {
        EditText editText = new EditText(getActivity());
        editText.setHint(hint);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(editText);
        return editText;
    }

    private static int count(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void onNext() {
        int adults = count(etAdults);
        int children = count(etChildren);
        if (adults + children == 0) {
            Toast.makeText(getActivity(), getString(R.string.please_scan_pass), Toast.LENGTH_SHORT).show();
            return;
        }
        Fragment next;
        String tag;
        if (cbWithPass.isChecked()) {
            PrioPassManager.setSelectedPrioPass(new PrioPassManager.SelectedPrioPass());
            next = ActivatePrioPassScanFragment.newInstance(adults + children, adults, new ArrayList<String>());
            tag = ActivatePrioPassScanFragment.TAG;
        } else {
            next = EnterDetailsFragment.newInstance(null, adults);
            next.getArguments().putInt("children", children);
            tag = EnterDetailsFragment.class.getSimpleName();
        }
        getFragmentManager().beginTransaction().replace(R.id.mainContainer, next, tag).addToBackStack(tag).commit();
    }
}
