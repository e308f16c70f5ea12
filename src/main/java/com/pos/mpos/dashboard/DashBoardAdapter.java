/*
 * Lists the dashboard options from the given tabs and, when cancel is switched on, one extra
 * cancel row after them; each row gets an icon by its option id, and a click routes that id to the
 * matching screen. The cancel row has no TabModel, so the position just past the list end stands
 * for it, and getItemCount and onBindViewHolder must agree on that. The shop and bookings choices
 * read the logged-in user's distributor settings to pick a warning dialog or an overview screen.
 */
package com.pos.mpos.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.orderoverview.activities.OrderOverViewListingActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.TabModel;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * The options of the normal dashboard (scan tickets, shop, see bookings and, when the POS point allows it for the
 * cashier's role, cancel); a click opens the option's screen.
 */
public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.ViewHolder> {

    private final ArrayList<TabModel> dashBoardList;
    private final Activity activity;
    /**
     * Off by default, so the cancel row appears only after setCancelAvailable(true).
     */
    private boolean cancelAvailable = false;

    public DashBoardAdapter(ArrayList<TabModel> dashBoardList, Activity activity) {
        this.dashBoardList = dashBoardList;
        this.activity = activity;
    }

    public void setCancelAvailable(boolean cancelAvailable) {
        this.cancelAvailable = cancelAvailable;
        // The item count changes with the flag, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int option;
        // Positions 0 to size-1 are tabs; the one position past them exists only while
        // cancelAvailable adds it to the count.
        if (position < dashBoardList.size()) {
            option = dashBoardList.get(position).getId();
            holder.tvTitle.setText(dashBoardList.get(position).getTitle());
        } else {
            option = DashBoardFragment.ALERT_DIALOG_CANCEL;
            holder.tvTitle.setText(R.string.alert_dialog_cancel);
        }
        switch (option) {
            case DashBoardFragment.DASHBOARD_SCAN_TICKETS:
                holder.ivIcon.setImageResource(R.drawable.ic_vector_activate_scan_holo_light);
                break;
            case DashBoardFragment.DASHBOARD_SHOP:
                holder.ivIcon.setImageResource(R.drawable.ic_vector_ticket_holo_light);
                break;
            case DashBoardFragment.DASHBOARD_SEE_BOOKINGS:
                holder.ivIcon.setImageResource(R.drawable.ic_vector_dashboard_orders);
                break;
            // Any id other than the three listed, the cancel row included, gets the cancel icon.
            default:
                holder.ivIcon.setImageResource(R.drawable.ic_vector_dashboard_cancel);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // option is captured at each bind, so a recycled holder opens the option it was
                // last bound to.
                openOption(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 tabs this gives 3, or 4 when cancel is available.
        return dashBoardList.size() + (cancelAvailable ? 1 : 0);
    }

    private void openOption(int option) {
        switch (option) {
            case DashBoardFragment.DASHBOARD_SCAN_TICKETS:
                // Scanning needs a connection; offline it only shows a toast and opens nothing.
                if (!NetworkUtil.getConnectivityStatusString(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                } else if (UserManager.getUser().getSupplierCashier() == null) {
                    activity.startActivity(new Intent(activity, PrioScannerSelectUserActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, PrioScanner.class));
                }
                break;
            case DashBoardFragment.DASHBOARD_SHOP:
                // A suspended account (suspend_account 1) blocks the shop, since the dialog's OK
                // has no action. Each link of the settings chain is null-checked, and a missing
                // one skips this branch.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null
                        && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null
                        && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
                    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.alert_dialog_suspend_message))
                            .setCancelable(false).setPositiveButton(activity.getString(R.string.ok), null).show();
                } else if (OrderHandler.checkDistributorAmountExceed(false, activity, 0)) {
                    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.limit_exceeded_distributor))
                            .setCancelable(false).setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> openShop()).show();
                } else {
                    openShop();
                }
                break;
            case DashBoardFragment.DASHBOARD_SEE_BOOKINGS:
                // Only the ORDER_OVERVIEW type opens the order overview; a missing user or
                // settings falls back to the booking overview.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null
                        && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                    activity.startActivity(new Intent(activity, OrderOverViewListingActivity.class));
                else
                    activity.startActivity(new Intent(activity, BookingOverViewListingActivity.class));
                break;
            case DashBoardFragment.ALERT_DIALOG_CANCEL:
                activity.startActivity(new Intent(activity, CancelBookingScanner.class));
                break;
            default:
        }
    }

    private void openShop() {
        // Clears the scanner's voucher exception data before the shop opens, on both the warned
        // and the plain path.
        PrioScannerFragment.VoucherException.clearExceptionData();
        Intent intent = new Intent(activity, SellTicketActivity.class);
        // startActivatePass is always false when the shop opens from the dashboard.
        intent.putExtra("startActivatePass", false);
        activity.startActivity(intent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView ivIcon;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvDashboardTitle);
            ivIcon = itemView.findViewById(R.id.ivDashboardIcon);
        }
    }
}
