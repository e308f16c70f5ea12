/*
 * Lists the supplier cashiers of the logged-in distributor by email and logs in as the one tapped.
 * onCreate binds the list from UserManager to an inline adapter whose row clicks call login. login
 * remembers the cashier in selectedCashier, shows a progress dialog and posts a merchant-login
 * request with this activity as listener. The listener callbacks then either store the cashier on
 * the user and open PrioScanner, or show a toast.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.api.prioscanner.PrioScannerMerchantLoginApi;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.databinding.ActivityPrioScannerSelectUserBinding;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiPrioLoginListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A distributor cashier scans as one of the own supplier's cashiers: pick one, log in as that merchant, then scan.
 */
public class PrioScannerSelectUserActivity extends PrioScannerSuperActivity implements ApiPrioLoginListener {
    /**
     * Set by login before the request goes out and read back in onSuccessFullLogin to check the
     * reply; a later tap overwrites it, so the last cashier tapped is the one checked.
     */
    private Distributor.SupplierCashiers selectedCashier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPrioScannerSelectUserBinding binding = ActivityPrioScannerSelectUserBinding.inflate(getLayoutInflater());
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        setToolBarTitle(getString(R.string.prio_scanner_title_select_user));
        List<Distributor.SupplierCashiers> cashiers = UserManager.getUser().getDistributorData().getSupplierCashiers();
        // A null list from the distributor data becomes an empty one, so the adapter shows no rows
        // and getItemCount returns 0.
        final List<Distributor.SupplierCashiers> users = cashiers != null ? cashiers : new ArrayList<>();
        binding.rvUsers.setLayoutManager(new LinearLayoutManager(this));
        binding.rvUsers.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows use the platform one-line layout; the anonymous subclass is needed because
                // RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(users.get(position).getEmail());
                // The position is read from the holder when the row is clicked, not captured at
                // bind time.
                holder.itemView.setOnClickListener(v -> login(users.get(holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
    }

    private void login(Distributor.SupplierCashiers cashier) {
        try {
            selectedCashier = cashier;
            ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONObject request = new JSONObject();
            request.put("user_id", cashier.getUser_id());
            request.put("email", cashier.getEmail());
            // The request pairs the chosen cashier's user_id and email with the logged-in
            // distributor's own ID.
            request.put("distributor_id", UserManager.getUser().getDistributorID());
            // The API gets the progress dialog together with this activity as the listener for the
            // outcome.
            new PrioScannerMerchantLoginApi(this).requestPrioScannerLogin(request, progressBarDialog, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessFullLogin(LoginPrioDataModal loginPrioDataModal) {
        // A reply for a different user than the one tapped (for example user_id 12 when 15 was
        // chosen) is handled as a failure with a generic message, so the scanner does not open
        // under that reply.
        if (loginPrioDataModal.getUser_id() != selectedCashier.getUser_id()) {
            onLoginFailure(getString(R.string.something_went_wrong));
            return;
        }
        // The cashier is stored on the user before PrioScanner starts, and finish drops this
        // picker from the back stack.
        UserManager.getUser().setSupplierCashier(selectedCashier);
        startActivity(new Intent(this, PrioScanner.class));
        finish();
    }

    @Override
    public void onLoginFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // The network error is turned into text by BaseAPI and shown through the same toast as any
        // other failure.
        onLoginFailure(BaseAPI.parseVolleyError(error));
    }
}
