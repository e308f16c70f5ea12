/*
 * Shows a dialog prefilled with a booking's name, e-mail, client reference and note, and on Save
 * sends the edited values as a JSON body through the booking details API's updateNotes. The
 * dialog, the model, the root view used for Snackbars and the UpdateNotes callback are all passed
 * on, so whatever happens once the request is made is handled there, not here.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.UpdateNotes;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a booking's name, e-mail, client reference and note and saves them (getBookingOverviewUpdateNotes).
 */
public class EditOrderDetailsDialog {
    private final Activity activity;

    public EditOrderDetailsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The model must carry non-null order details, since they are read at once to fill the four
     * fields.
     */
    public void ViewOrderDetailsDialog(final BookingOverviewDetailModel bookingOverviewDetailModel, final UpdateNotes updateNotes, final View rootView) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.booking_edit_order_details_dialog);
        final EditText edBookingName = dialog.findViewById(R.id.edBookingName);
        final EditText edBookingEmail = dialog.findViewById(R.id.edBookingEmail);
        final EditText edClientReference = dialog.findViewById(R.id.edClientReference);
        final EditText edNote = dialog.findViewById(R.id.edNote);
        final BookingOverviewDetailModel.OrderDetails orderDetails = bookingOverviewDetailModel.getOrder_details();
        edBookingName.setText(orderDetails.getBooking_name());
        edBookingEmail.setText(orderDetails.getBooking_email());
        edClientReference.setText(orderDetails.getClient_reference());
        edNote.setText(orderDetails.getNote());
        dialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the save is refused with a Snackbar on rootView and the dialog stays
                // open with the typed text.
                if (!NetworkUtil.getConnectivityStatusString(activity)) {
                    Snackbar.make(rootView, R.string.error_no_internet, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Leading and trailing spaces are cut from all four values, so " ABC " is sent as
                // "ABC"; blank fields are sent as empty strings, as none is required.
                String name = edBookingName.getText().toString().trim();
                String email = edBookingEmail.getText().toString().trim();
                String reference = edClientReference.getText().toString().trim();
                String note = edNote.getText().toString().trim();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // order_id and ticket_id identify the booking; they come from the model, not
                    // from the form.
                    jsonObject.put("order_id", orderDetails.getOrder_id());
                    jsonObject.put("ticket_id", orderDetails.getTicket_id());
                    jsonObject.put("booking_name", name);
                    jsonObject.put("booking_email", email);
                    jsonObject.put("client_reference", reference);
                    jsonObject.put("note", note);
                    // A new ApiHandler is made on each save; the trimmed values are passed again
                    // besides the JSON body, together with the dialog and the model.
                    new ApiHandler(activity).provideBookingDetailsApi().updateNotes(dialog, bookingOverviewDetailModel, jsonObject, rootView,
                            updateNotes, note, reference, name, email);
                } catch (JSONException e) {
                    // On a JSON error the stack trace is printed and nothing is sent; the user
                    // sees no message.
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
