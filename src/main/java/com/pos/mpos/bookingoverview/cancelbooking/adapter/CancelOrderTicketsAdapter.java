/*
 * Shows each ticket of one order as a row in a RecyclerView and lets the cashier cancel a single
 * ticket from that order. onBindViewHolder sums quantities and prices per ticket and picks the row
 * state from the ticket's getCanCancelled value. The ViewHolder handles taps. It either opens a
 * detail screen for the row, or, after a network check and a confirmation, builds JSON cancel
 * lists and sends them through ApiHandler. The ViewHolder is also the CancelledTicket callback:
 * after a partial cancel it reloads the rows from the shared CancelOrderDetails, then opens the
 * order-cancelled screen when no tickets remain, or else tries to print a receipt. The context
 * must be an OrderTicketListingActivity, since clicks and callbacks cast it to that class.
 */
package com.pos.mpos.bookingoverview.cancelbooking.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.cancelbooking.activity.CancelOrderTicketDetailActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderTicketListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.printing.CancelOrderPrintDialogFragment;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one CancelOrderDetails for the whole list; every row, click and callback reads order-level
 * data such as the payment method, order id and cashier id from it.
 */
public class CancelOrderTicketsAdapter extends RecyclerView.Adapter<CancelOrderTicketsAdapter.ViewHolder> {


    /**
     * Order being shown; its ticket list feeds the rows and is read again after each partial
     * cancel to refresh them.
     */
    CancelOrderDetails cancelOrders;
    /**
     * Rows in display order; positions from getAdapterPosition index straight into this list.
     */
    List<Ticket> orderTicketList;
    private Context context;
    /**
     * Print-failure dialog kept across printer callbacks, so a repeated failure does not stack a
     * second dialog on a showing one; reset to null after each partial cancel.
     */
    private CancelOrderPrintDialogFragment dialog;
    /**
     * Anchor view for Snackbars; it is also handed to the cancel API call.
     */
    private View rootView;
    /**
     * Only its emptiness matters: it picks the action_performed value sent with a cancel request.
     */
    private String comingFrom = "";


    /**
     * The ticket list is taken out of the order details right away, so cancelOrders and its order
     * details must be non-null at construction.
     */
    public CancelOrderTicketsAdapter(Context context, CancelOrderDetails cancelOrders, View v, String comingFrom) {
        this.cancelOrders = cancelOrders;
        orderTicketList = this.cancelOrders.getOrderDetails().getTickets();
        this.context = context;
        this.rootView = v;
        this.comingFrom = comingFrom;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_overview_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        Ticket ticket = orderTicketList.get(position);

        holder.tvMuseum.setText(ticket.getSupplierName());
        // Booking time arrives in GMT and is shown in the distributor's local format.
        holder.tvdate.setText(LocaleUtil.convertGMTDateFormatToDistributorLocalFormat(ticket.getBookingDateTime()));
        // The ticket id must parse as a long, or NumberFormatException escapes from binding; the
        // raw title is the fallback handed to the translation lookup.
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.parseLong(ticket.getTicketId()), TranslationManager.TranslationTicketKeys.TICKET_TITLE
                , ticket.getTitle()));



        // Example: two types, 2 × 15.0 and 1 × 10.0, with an extra option of quantity 2 at 3.0 on
        // the first type, give totalTik 3 and total 46.0. Extras add to the price but never to the
        // ticket count.
        int totalTik = 0;
        double total = 0.0;
        for (int x = 0; x < ticket.getTicketTypeDetails().size(); x++) {
            totalTik = totalTik + ticket.getTicketTypeDetails().get(x).getQuantity();
            total = total + ticket.getTicketTypeDetails().get(x).getQuantity() * ticket.getTicketTypeDetails().get(x).getUnitPrice();


            for (int j = 0; j < ticket.getTicketTypeDetails().get(x).getExtraOptions().size(); j++) {
                for (int i = 0; i < ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().size(); i++) {
                    total = total + (ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().get(i).getQuantity() * ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().get(i).getPrice());
                }
            }
        }


        // Per-ticket extras are priced once for the whole ticket, outside the ticket-type loop, so
        // they are not multiplied by any ticket type's quantity.
        for (int j = 0; j < ticket.getPerTicketExtraOption().size(); j++) {
            for (int i = 0; i < ticket.getPerTicketExtraOption().get(j).getOptions().size(); i++) {
                total = total + (ticket.getPerTicketExtraOption().get(j).getOptions().get(i).getQuantity() * ticket.getPerTicketExtraOption().get(j).getOptions().get(i).getPrice());
            }
        }


        // A selected date of "0" or "" means none, and the label then starts with the payment
        // name.
        if (!ticket.getSelectedDate().equalsIgnoreCase("0") && !ticket.getSelectedDate().isEmpty()) {
            try {
                // With totalTik 3 and total 46.0, the label is the reformatted date, the payment
                // name, "Tickets: 3" and the formatted 46.0, joined by commas. If the date cannot
                // be reformatted, the catch repeats the label with the raw date string.
                holder.tvData.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(ticket.getSelectedDate()) + ", "
                                + OrderHandler.getPayMentName(cancelOrders.getOrderDetails().getPaymentMethod()) + ", " +
                                "Tickets: "
                                + totalTik + ", " +
                                LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total))
                );
            } catch (Exception e) {
                holder.tvData.setText(ticket.getSelectedDate() + ", " +
                        OrderHandler.getPayMentName(cancelOrders.getOrderDetails().getPaymentMethod()) + ", " +
                        "Tickets: "
                        + totalTik + ", " +
                        LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total))
                );
            }
        } else {
            holder.tvData.setText(
                    OrderHandler.getPayMentName(cancelOrders.getOrderDetails().getPaymentMethod()) + ", " +
                            "Tickets: "
                            + totalTik + ", " +
                            LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(total))
            );
        }

        // Rows are recycled, so every branch sets the visibility of the cancel button, status icon
        // and offline text again. Value 3 shows the cancel button whatever the number of tickets.
        if (ticket.getCanCancelled() == 3) {
            holder.ivStatus.setVisibility(View.GONE);
            holder.tvOffline.setVisibility(View.GONE);
            holder.llContainer.setBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
            holder.tvCancel.setVisibility(View.VISIBLE);

        }else if (ticket.getCanCancelled() == LoginPrioDataModal.TAG_SUCCESS){
            // With TAG_SUCCESS there is no cancel button for a lone ticket; it shows only when the
            // order holds more than one ticket.
            holder.ivStatus.setVisibility(View.GONE);
            holder.tvOffline.setVisibility(View.GONE);
            holder.llContainer.setBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
            if (orderTicketList.size() == 1){
                holder.tvCancel.setVisibility(View.GONE);
            }else {
                if (orderTicketList.get(position).getCanCancelled() == LoginPrioDataModal.TAG_SUCCESS) {
                    holder.tvCancel.setVisibility(View.VISIBLE);
                }  else {
                    holder.tvCancel.setVisibility(View.GONE);
                }
            }
        } else {
            // Any other value marks the row as not partially cancellable: a warning icon tinted
            // orange, the not-allowed message and a grey background, with no cancel button.
            holder.tvCancel.setVisibility(View.GONE);
            holder.tvOffline.setVisibility(View.VISIBLE);
            holder.ivStatus.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_action_warning);
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.harley_davidson_orange), PorterDuff.Mode.SRC_IN));
            holder.tvOffline.setText(context.getString(R.string.partially_cancelation_not_allowed));
            holder.ivStatus.setImageDrawable(drawable);
            holder.tvOffline.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.llContainer.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
        }


    }

    /**
     * Returns the cancel time limit for the cashier's role from the selected POS point settings.
     * It returns "" when there is no selected POS point, user, distributor data or cashier
     * setting, or no role matches. Example: settings [role 1 → null, role 2 → "30 min"] give "10
     * min" for role 1 and "30 min" for role 2.
     */
    private String getCancelTimeLimit(Context context){
        // Reads the selected POS point stored in preferences as an object, with null as the
        // default when none is saved.
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        String value = "";
        if (selectedPosPoint != null && UserManager.getUser() != null
                        && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null  ) {
                    // The last matching role setting wins; a missing limit falls back to "10 min"
                    for (int k = 0; k < selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().size(); k++) {
                        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(k).getUser_role()) {
                            value = selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(k).getCancel_time_limit() != null
                                    ? selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(k).getCancel_time_limit() : "10 min";
                        }
                    }
                }
        return value;
    }

    @Override
    public int getItemCount() {
        // Counts the list currently held, which cancelPartiallyTicket replaces before notifying.
        return orderTicketList.size();
    }

    /**
     * Each holder is the click listener for its row and also the CancelledTicket callback for a
     * cancel request started from that row, so the response comes back through the holder that
     * sent it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CancelledTicket {
        LinearLayout llLayout;
        /**
         * Adapter position recorded when a cancel request is sent.
         */
        int posSelected;
        ImageView ivStatus, ivArrow;


        public TextView tvCancel, tvMuseum, tvTicketTitle, tvdate, tvData, tvVisitorGroupNumber, tvOffline;
        LinearLayout container, llContainer;

        /**
         * Sets up the parts of the row that never change between bindings: the arrow is always
         * shown and tinted, the visitor group number is hidden and the offline text is
         * left-aligned.
         */
        public ViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);
            tvMuseum = view.findViewById(R.id.tvMuseum);
            tvdate = view.findViewById(R.id.tvdate);
            tvTicketTitle = view.findViewById(com.priohub.mpos.R.id.tvTicketTitle);

            tvData = view.findViewById(R.id.tvData);
            tvVisitorGroupNumber = view.findViewById(R.id.tvVisitorGroupNumber);
            tvOffline = view.findViewById(R.id.tvOffline);

            llLayout = view.findViewById(R.id.llLayout);

            ivStatus = view.findViewById(R.id.ivStatus);
            ivArrow = view.findViewById(com.priohub.mpos.R.id.ivArrow);
            tvCancel = view.findViewById(R.id.tvCancel);

            ivArrow.setVisibility(View.VISIBLE);

            llContainer = view.findViewById(R.id.llContainer);

            tvVisitorGroupNumber.setVisibility(View.GONE);
            tvOffline.setGravity(Gravity.LEFT);
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_arrow_right);
            drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.black26f), PorterDuff.Mode.SRC_IN));
            ivArrow.setImageDrawable(drawable);


            // Only the container and the cancel text are clickable; onClick tells them apart by
            // view id.
            container.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.container:
                    // The detail screen opens only for TAG_SUCCESS tickets. The ticket, the whole
                    // order and the position go as extras, and the result returns to
                    // OrderTicketListingActivity under INT_CANCEl_REQUEST_CODE.
                    if (orderTicketList.get(getAdapterPosition()).getCanCancelled() == LoginPrioDataModal.TAG_SUCCESS) {
                        Intent intent = new Intent(context, CancelOrderTicketDetailActivity.class);
                        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, orderTicketList.get(getAdapterPosition()));
                        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_DETAILS_OBJECT, cancelOrders);
                        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_POSITION, getAdapterPosition());
                        ((OrderTicketListingActivity) context).startActivityForResult(intent, OrderTicketListingActivity.INT_CANCEl_REQUEST_CODE);
                    }else {
                        Snackbar.make(rootView, context.getString(R.string.partially_cancelation_not_allowed), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tvCancel:

                    // Connectivity is checked before asking for confirmation; when offline only a
                    // Snackbar appears and nothing is sent.
                    if (NetworkUtil.getConnectivityStatusString(context)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        // setCancelable(false) forces a choice of one button; the negative button
                        // only closes the dialog.
                        builder.setMessage(context.getString(R.string.are_you_sure_to_cancel_ticket))
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The ticket is looked up at confirmation time from the
                                        // holder's current position.
                                        Ticket ticket = orderTicketList.get(getAdapterPosition());
                                        JSONArray ticketJsonArray = new JSONArray();
                                        JSONArray extraJSonArray = new JSONArray();

                                        // The whole ticket is cancelled. Each ticket type with
                                        // quantity above zero goes in with its full quantity as
                                        // cancel_quantity, together with capacity and pax; types
                                        // with zero quantity, and their extras, are left out.
                                        for (int x = 0; x < ticket.getTicketTypeDetails().size(); x++) {
                                            if (ticket.getTicketTypeDetails().get(x).getQuantity() > 0) {
                                                JSONObject jsonObject;
                                                try {
                                                    jsonObject = new JSONObject();
                                                    jsonObject.put("tps_id", ticket.getTicketTypeDetails().get(x).getTpsId());
                                                    jsonObject.put("cancel_quantity", ticket.getTicketTypeDetails().get(x).getQuantity());
                                                    jsonObject.put("capacity", ticket.getTicketTypeDetails().get(x).getCapacity());
                                                    jsonObject.put("pax", ticket.getTicketTypeDetails().get(x).getPax());

                                                    // One cluster id is taken per cancelled unit, the
                                                    // first quantity entries of the list. If the list
                                                    // holds fewer ids than the quantity, the resulting
                                                    // exception is caught below and that ticket type is
                                                    // not added to the request.
                                                    if (ticket.getTicketTypeDetails().get(x).getClustering_ids() != null &&
                                                            ticket.getTicketTypeDetails().get(x).getClustering_ids().size() > 0) {
                                                        JSONArray jsonArray = new JSONArray();
                                                        ArrayList<String> clusteringIds = new ArrayList<>();
                                                        for (int k = 0; k < ticket.getTicketTypeDetails().get(x).getQuantity(); k++) {
                                                            jsonArray.put(ticket.getTicketTypeDetails().get(x).getClustering_ids().get(k));
                                                            clusteringIds.add(ticket.getTicketTypeDetails().get(x).getClustering_ids().get(k));
                                                        }
                                                        // Keeps on the ticket type the exact ids placed in
                                                        // the request.
                                                        ticket.getTicketTypeDetails().get(x).setTempClusteringIds(clusteringIds);
                                                        jsonObject.put("cluster_ids", jsonArray);
                                                    } else {
                                                        // cluster_ids is always present, as an empty array
                                                        // when there are no ids.
                                                        jsonObject.put("cluster_ids", new JSONArray());
                                                    }
                                                    ticketJsonArray.put(jsonObject);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Extra options of a ticket type are collected only
                                                // inside the quantity-above-zero check. Each option
                                                // with quantity above zero gets one entry, tagged
                                                // with its extra option group's id.
                                                for (int j = 0; j < ticket.getTicketTypeDetails().get(x).getExtraOptions().size(); j++) {
                                                    for (int i = 0; i < ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().size(); i++) {
                                                        // The try is per option, so a failure skips only
                                                        // that option.
                                                        try {
                                                            if (ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().get(i).getQuantity() > 0) {
                                                                JSONObject jsonObject1 = new JSONObject();
                                                                jsonObject1.put("extra_option_id", ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getId());
                                                                jsonObject1.put("description", ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().get(i).getDescription());
                                                                jsonObject1.put("quantity", ticket.getTicketTypeDetails().get(x).getExtraOptions().get(j).getOptions().get(i).getQuantity());
                                                                extraJSonArray.put(jsonObject1);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Per-ticket extras are collected whatever the ticket
                                        // types hold, into the same extra_options array.
                                        for (int j = 0; j < ticket.getPerTicketExtraOption().size(); j++) {
                                            for (int i = 0; i < ticket.getPerTicketExtraOption().get(j).getOptions().size(); i++) {
                                                JSONObject jsonObject1 = null;
                                                try {
                                                    if (ticket.getPerTicketExtraOption().get(j).getOptions().get(i).getQuantity() > 0) {
                                                        jsonObject1 = new JSONObject();
                                                        jsonObject1.put("extra_option_id", ticket.getPerTicketExtraOption().get(j).getId());
                                                        jsonObject1.put("description", ticket.getPerTicketExtraOption().get(j).getOptions().get(i).getDescription());
                                                        jsonObject1.put("quantity", ticket.getPerTicketExtraOption().get(j).getOptions().get(i).getQuantity());
                                                        extraJSonArray.put(jsonObject1);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // Runs on the dialog's positive button, after both arrays
                                        // are complete.
                                        callCancelApi(ticket, ticketJsonArray, extraJSonArray);
                                    }
                                }).setNegativeButton(context.getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Snackbar.make(rootView, context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
                    }

                    break;
            }
        }

        /**
         * Builds the request body from the order, the ticket and the two arrays. Any exception
         * while building, such as missing user data, is caught and printed, and no request goes
         * out.
         */
        private void callCancelApi(Ticket ticket, JSONArray ticketJsonArray, JSONArray extraJSonArray) {
            try {

                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", cancelOrders.getOrderDetails().getOrderId());
                jsonObject.put("ticket_id", ticket.getTicketId());
                jsonObject.put("selected_date", ticket.getSelectedDate());
                jsonObject.put("from_time", ticket.getFromTime());
                jsonObject.put("to_time", ticket.getToTime());
                jsonObject.put("booking_date_time", ticket.getBookingDateTime());
                jsonObject.put("cancel_tickets", ticketJsonArray);
                jsonObject.put("extra_options", extraJSonArray);
                // cancel_time_limit may be "" when getCancelTimeLimit finds no matching setting.
                jsonObject.put("cancel_time_limit", getCancelTimeLimit(context));
                // cashier_type and refunded_by come from the logged-in user, while cashier_id
                // comes from the order itself.
                jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
                jsonObject.put("refunded_by", UserManager.getUser().getCashierId());
                jsonObject.put("cashier_id", cancelOrders.getCashierId());

                // Upsell flags are copied from the ticket as they are.
                jsonObject.put("upsell_order", ticket.getIs_upsell());

                // comingFrom must be non-null here. An empty value sends action_performed 5,
                // anything else 3.
                if (comingFrom.isEmpty()) {
                    jsonObject.put("action_performed", 5);
                } else {
                    jsonObject.put("action_performed", 3);
                }

                jsonObject.put("upsell_performed", ticket.getUpsell_performed());

                // The position is stored before the call, and the API receives this holder as its
                // callback.
                posSelected = getAdapterPosition();
                apiHandler.providePartiallyCancelTicketApi().cancelTicketFromListing(getAdapterPosition(),
                        cancelOrders, ticket, jsonObject, rootView, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void cancelTicket(JSONObject jsonObject) {

        }

        /**
         * Called back after a partial cancel succeeds. It reloads the rows from the adapter's own
         * order object rather than the cancelOrders argument, then refreshes the whole list.
         */
        @Override
        public void cancelPartiallyTicket(JSONObject object, CancelOrderDetails cancelOrders) {
            orderTicketList = CancelOrderTicketsAdapter.this.cancelOrders.getOrderDetails().getTickets();
            CancelOrderTicketsAdapter.this.notifyDataSetChanged();
            // Clearing dialog lets a failure while printing for this cancel show a fresh dialog.
            dialog = null;
            // With no tickets left the order is fully cancelled: the order-cancelled screen opens
            // with the order id and the listing activity finishes.
            if (CancelOrderTicketsAdapter.this.cancelOrders.getOrderDetails().getTickets().size() == 0) {
                Intent intent = new Intent((OrderTicketListingActivity) context, OrderCancelledActivity.class);
                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, CancelOrderTicketsAdapter.this.cancelOrders.getOrderDetails().getOrderId());
                ((OrderTicketListingActivity) context).startActivity(intent);
                ((OrderTicketListingActivity) context).finish();
            } else {
                // Otherwise a receipt print is tried, but only when a printer supporting code 4 is
                // found and the app is not the host app; the same code 4 is passed to Print.
                Printer printer = PrinterUtil.getSupportingPrinter(((OrderTicketListingActivity) context), 4);
                if (printer != null && !AppUtil.isHostApp()) {
                    // Success and failure are both reported as toasts, and a task dialog is shown
                    // while the job runs.
                    PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                    notificationSettings.setShowFailed(true);
                    notificationSettings.setShowSuccess(true);
                    notificationSettings.setShowTaskDialog(true);
                    notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                    // Printing starts only from onConnectSuccess, once the connection is made.
                    PrinterUtil.connectWithNotification(printer, (OrderTicketListingActivity) context, notificationSettings, true,
                            printer.new ConnectCallBack() {
                                @Override
                                public void onConnectSuccess() {
                                    super.onConnectSuccess();
                                    PrinterUtil.Print(4, notificationSettings, printer.new PrintCallBack() {
                                        @Override
                                        public void onPrintSuccess() {
                                            super.onPrintSuccess();
                                        }


                                        @Override
                                        public void onPrintFailed(ErrorCodes.PrintErrors errorCode) {
                                            super.onPrintFailed(errorCode);
                                            // A print failure is logged to Crashlytics. If the
                                            // activity is still alive, the print dialog is shown
                                            // unless one is already showing.
                                            Crashlytics.log(Log.ERROR, "Printer", "Print ticket failed");
                                            if (!((OrderTicketListingActivity) context).isDestroyed()) {
                                                if (dialog == null || (dialog != null && dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
                                                    dialog = CancelOrderPrintDialogFragment.newInstance();
                                                    dialog.show(((OrderTicketListingActivity) context).getFragmentManager(), context.getString(R.string.tag_cancelreceiptPrintDialogFragment));
                                                }
                                            }
                                        }
                                    }, true, ((OrderTicketListingActivity) context));
                                }

                                @Override
                                public void onConnectFailed(ErrorCodes.ConnectErrors errorCode) {
                                    super.onConnectFailed(errorCode);

                                    // A connect failure shows the dialog only when none has been
                                    // created since the last reset. A second connect failure for
                                    // the same cancel therefore shows nothing more.
                                    if (!((OrderTicketListingActivity) context).isDestroyed()) {
                                        if (dialog == null) {
                                            dialog = CancelOrderPrintDialogFragment.newInstance();
                                            dialog.show(((OrderTicketListingActivity) context).getFragmentManager(), context.getString(R.string.tag_cancelreceiptPrintDialogFragment));
                                        }
                                    }

                                }
                            });
                }
            }
        }


    }
}
