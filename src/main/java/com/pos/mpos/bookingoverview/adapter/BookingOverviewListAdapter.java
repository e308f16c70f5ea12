/*
 * Lists bookings as rows showing the order id, the translated ticket title, the museum, the local
 * booking time and a summary line, plus a badge for offline or refunded bookings. Tapping a row
 * calls openDetails. It stops on an offline-sold booking or a missing connection and shows a
 * Snackbar on the given root view. Otherwise it builds a JSON request and hands it to the booking
 * details API. setBookingList replaces the list with a copy, while addBookingList appends to
 * whatever list is held, so later pages can be added after the first set.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of the booking overview (also of the order overview's booking lists); a synced booking opens its
 * details (BookingDetailsApi).
 */
public class BookingOverviewListAdapter extends RecyclerView.Adapter<BookingOverviewListAdapter.ViewHolder> {
    private final Activity activity;
    private final View rootView;
    /**
     * Until the first setBookingList this is the caller's own list from the constructor, so
     * addBookingList would append to the caller's list.
     */
    private ArrayList<BookingOverviewListDataModel> bookingList;

    public BookingOverviewListAdapter(Activity activity, ArrayList<BookingOverviewListDataModel> bookingList, View rootView) {
        this.activity = activity;
        this.bookingList = bookingList;
        this.rootView = rootView;
    }

    public void setBookingList(ArrayList<BookingOverviewListDataModel> bookingList) {
        // Copies the given list so that later appends through addBookingList do not change the
        // caller's list.
        this.bookingList = new ArrayList<>(bookingList);
        notifyDataSetChanged();
    }

    public void addBookingList(ArrayList<BookingOverviewListDataModel> bookings) {
        // Appends in place, for example the next search page, and expects a non-null list to be
        // held already.
        bookingList.addAll(bookings);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_overview_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookingOverviewListDataModel booking = bookingList.get(position);
        holder.tvVisitorGroupNumber.setText(booking.getOrder_id());
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket_title()));
        holder.tvMuseum.setText(booking.getMuseum());
        // The booking time is converted from GMT to the distributor's local format for display.
        holder.tvdate.setText(LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(booking.getBooking_date_time()));
        // The summary is built in parts. A reservation with a name reads "date from - to, name,
        // payment, N tickets, amount", and a plain booking without a name reads "payment, N
        // tickets, amount".
        String data = "";
        // Date and times are added only for reservation bookings (is_reservation 1) that carry a
        // non-empty reservation date.
        if (booking.getIs_reservation() == 1 && booking.getReservation_date() != null && !booking.getReservation_date().isEmpty()) {
            data = booking.getReservation_date() + " " + booking.getFrom_time() + " - " + booking.getTo_time() + ", ";
        }
        if (booking.getBooking_name() != null && !booking.getBooking_name().isEmpty()) {
            data += booking.getBooking_name() + ", ";
        }
        data += OrderHandler.getPayMentName(booking.getPayment_method()) + ", "
                + activity.getString(R.string.bookings_tickets_count, booking.getQuantity()) + ", "
                + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(booking.getAmount()));
        holder.tvData.setText(data);
        // Offline wins over refund: an unsynced booking shows the not-synced note even if it has
        // cancelled tickets. Otherwise, cancelled tickets above zero show as "Refunded: N", and
        // with none the badge is hidden.
        if (booking.isOffline()) {
            holder.tvOffline.setVisibility(View.VISIBLE);
            holder.tvOffline.setText(R.string.booking_offline_not_synced);
        } else if (booking.getCancelled_tickets() > 0) {
            holder.tvOffline.setVisibility(View.VISIBLE);
            holder.tvOffline.setText(activity.getString(R.string.refunded) + ": " + booking.getCancelled_tickets());
        } else {
            holder.tvOffline.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bookingList == null ? 0 : bookingList.size();
    }

    /**
     * Offline bookings are stopped before the connectivity check, so they get the not-synced
     * message even with a connection.
     */
    private void openDetails(BookingOverviewListDataModel booking) {
        if (booking.isOffline()) {
            Snackbar.make(rootView, R.string.booking_offline_not_synced, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtil.getConnectivityStatusString(activity)) {
            Snackbar.make(rootView, R.string.error_no_internet, Snackbar.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", booking.getOrder_id());
            jsonObject.put("ticket_id", booking.getTicket_id());
            jsonObject.put("selected_date", booking.getReservation_date());
            jsonObject.put("from_time", booking.getFrom_time());
            jsonObject.put("to_time", booking.getTo_time());
            jsonObject.put("booking_date_time", booking.getBooking_date_time());
            // A supplier cashier is sent with is_voucher 1 and no cashier_type. Any other cashier
            // sends is_voucher 0, plus its role when the distributor's cashier setting is present.
            boolean supplierCashier = UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER;
            jsonObject.put("is_voucher", supplierCashier ? 1 : 0);
            if (!supplierCashier && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
                jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            }
            // The third argument is true only when this adapter runs inside
            // BookingOverViewListingActivity.
            new ApiHandler(activity).provideBookingDetailsApi().getBookingDetails(jsonObject, rootView, activity instanceof BookingOverViewListingActivity, false);
        } catch (JSONException e) {
            // A JSON error is only logged, so the tap has no visible effect.
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVisitorGroupNumber, tvTicketTitle, tvMuseum, tvdate, tvData, tvOffline;

        public ViewHolder(View view) {
            super(view);
            tvVisitorGroupNumber = view.findViewById(R.id.tvVisitorGroupNumber);
            tvTicketTitle = view.findViewById(R.id.tvTicketTitle);
            tvMuseum = view.findViewById(R.id.tvMuseum);
            tvdate = view.findViewById(R.id.tvdate);
            tvData = view.findViewById(R.id.tvData);
            tvOffline = view.findViewById(R.id.tvOffline);
            ((ImageView) view.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ic_arrow_right);
            view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or rebound reports NO_POSITION, and such taps are
                    // ignored instead of reading a wrong index.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        openDetails(bookingList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
