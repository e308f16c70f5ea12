/*
 * Shows one booked ticket of a guest in the host app and lets staff change its reservation slot or
 * take it off the guest's pass. Models arrive through the fragment arguments in onCreateView, or,
 * on return from the booking-details request, through the SuperActivity temp statics that
 * callBookingDetailsApi fills and onResume reads back. setUiData draws the title and reservation
 * card, then setFormListAdapter rebuilds the list of info rows from the current models.
 * editReservation fetches timeslots with this fragment as listener; onSuccess opens
 * EditReservationDialog, and its timeSlotUpdated callback writes the chosen slot back. Both the
 * slot change and removePassFromProduct also edit the itinerary map kept in the arguments of the
 * fragment tagged "HostAppGuestOrderListingFragment", using the key field as the date key.
 */
package com.pos.mpos.hostapp.fragments.guest.booking_details

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.User
import com.pos.mpos.bookingoverview.FetchTicketDetails
import com.pos.mpos.bookingoverview.TimeSlotListener
import com.pos.mpos.bookingoverview.UpdateTimeSlot
import com.pos.mpos.bookingoverview.dialog.EditReservationDialog
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel
import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMBookingsDetailsRequestModel
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppCommonFieldsAdapter
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppRemovePassrequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.shop.ticketlisting.TicketManager
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog

import org.json.JSONObject

/**
 * Passed as the listener to FetchTicketDetails and EditReservationDialog, so timeslot results and
 * slot changes come back through the overrides below.
 */
class HostAppBookingDetailsFragment : HostAppBaseFragment(), TimeSlotListener, UpdateTimeSlot {

    /**
     * The ticket on screen; it is changed in place (textStatus, activated, ticket_status,
     * booking_details fields), and updateDateData puts this same object into the listing's
     * itinerary lists.
     */
    var mBookingDetailsModel: HostAppTicketsModel? = null
    /**
     * Guest owning the ticket; removePassFromProduct sends its activated_pass_no, and
     * setFormListAdapter reads its phone_number, which must be non-null there.
     */
    var mGuestDetailsModel: HostAppGuestDetailsModel? = null
    /**
     * View references below are null until initViews runs from onCreateView, and the !! uses
     * elsewhere rely on that order.
     */
    var cvReservationInfo: CardView? = null
    var llEdit: LinearLayout? = null
    var llReservationDetails: LinearLayout? = null
    var tvTitle: TextView? = null
    var tvDate: TextView? = null
    var tvTime: TextView? = null
    var tvTimeLabel: TextView? = null
    var rvFormFields: RecyclerView? = null
    var ivEdit: ImageView? = null
    /**
     * Date key of this ticket in the listing's guest_itineraries map; taken from the TAG_TITLE
     * argument (empty if missing) and moved along whenever the reservation date changes.
     */
    var key: String = ""
    /**
     * Reservation date last drawn by setUiData or set by timeSlotUpdated; onResume passes it to
     * updateDateData as the date the ticket is moved from, so it must be set before a reservation
     * ticket resumes with temp models.
     */
    var oldDate: String? = null
    /**
     * Rebuilt by editReservation and handed to EditReservationDialog in onSuccess, so onSuccess
     * shows the order as it was when editReservation last ran.
     */
    var bookingOverviewDetailModel: BookingOverviewDetailModel = BookingOverviewDetailModel()

    /**
     * Three-argument overload with an empty body; slot changes are handled by the five-argument
     * overload below.
     */
    override fun timeSlotUpdated(s: String?, fromTime: String?, toTime: String?) {
    }

    /**
     * Sets textStatus from time_based, reservation, ticket_status, arrival_status and activated.
     * Example: time_based 1, reservation 0, ticket_status NOTHING and activated 1 give the
     * pending_redemption text; the same case with activated 0 gives pending_activation. When no
     * branch matches, such as any other ticket_status, textStatus keeps whatever value it already
     * had. It reads strings through context, so the fragment must be attached.
     */
    private fun updateTextStatus() {
        if (mBookingDetailsModel != null && mBookingDetailsModel!!.time_based == 1L) {
            if ((mBookingDetailsModel != null && mBookingDetailsModel!!.reservation == 1)) {
                if (((mBookingDetailsModel != null && mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) || (mBookingDetailsModel != null && mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.CANREDEEMED))) {
                    // Time-based reservation that is NOTHING or CANREDEEMED: the server
                    // arrival_message is the base text, and it must be non-null here because of
                    // the !!; an ONSCHEDULE arrival replaces it with the local on_schedule string.
                    mBookingDetailsModel!!.textStatus = mBookingDetailsModel!!.arrival_message!!
                    if (mBookingDetailsModel != null && mBookingDetailsModel!!.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                        mBookingDetailsModel!!.textStatus = context.getString(R.string.on_schedule)
                    }
                }
            } else {
                // Time-based ticket without reservation: only CANREDEEMED uses the arrival
                // message, while NOTHING falls back to the activation-based pending texts.
                if (mBookingDetailsModel != null && mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                    mBookingDetailsModel!!.textStatus = mBookingDetailsModel!!.arrival_message!!
                    if (mBookingDetailsModel != null && mBookingDetailsModel!!.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                        mBookingDetailsModel!!.textStatus = context.getString(R.string.on_schedule)
                    }
                } else if (mBookingDetailsModel != null && mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) {
                    if (mBookingDetailsModel!!.activated == 1) {
                        mBookingDetailsModel!!.textStatus =
                            context.resources.getString(R.string.pending_redemption)
                    } else {
                        mBookingDetailsModel!!.textStatus =
                            context.resources.getString(R.string.pending_activation)
                    }
                }
            }
        } else {
            // Not time-based: only a reservation in NOTHING state uses the arrival message; any
            // other NOTHING ticket falls through to the activation check below.
            if ((mBookingDetailsModel != null && mBookingDetailsModel!!.reservation == 1) && (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING)) {
                mBookingDetailsModel!!.textStatus = mBookingDetailsModel!!.arrival_message!!
                if (mBookingDetailsModel!!.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                    mBookingDetailsModel!!.textStatus = context.getString(R.string.on_schedule)
                }
            } else if ((mBookingDetailsModel != null && mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING)) {
                if (mBookingDetailsModel != null && mBookingDetailsModel!!.activated == 1) {
                    mBookingDetailsModel!!.textStatus =
                        context.resources.getString(R.string.pending_redemption)
                } else {
                    mBookingDetailsModel!!.textStatus =
                        context.resources.getString(R.string.pending_activation)
                }
            }
        }
    }


    /**
     * Called with the slot the user picked; the parameter named oldDate carries the date that
     * becomes the new reservation_date. The method writes the slot into the model, redraws,
     * refreshes the arrival data and moves the ticket between date lists in the listing.
     */
    override fun timeSlotUpdated(
        oldDate: String?,
        fromTime: String?,
        toTime: String?,
        slotType: String?,
        responseModel: UpdateReservationResponseModel?
    ) {
        // Kept so that a later onResume compares against the date now on screen.
        this.oldDate = oldDate

        // Captured before the overwrite below, because updateDateData needs the previous date to
        // take the ticket out of that date's list.
        val oldForDate = mBookingDetailsModel!!.booking_details!!.reservation_date

        mBookingDetailsModel!!.booking_details!!.reservation_date = oldDate
        mBookingDetailsModel!!.booking_details!!.from_time = fromTime;
        mBookingDetailsModel!!.booking_details!!.to_time = toTime;
        mBookingDetailsModel!!.booking_details!!.slot_type = slotType;

        // Same date and time layout as setUiData, which runs again at the end of this method and
        // redraws these fields with the same values.
        tvDate!!.text = LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(mBookingDetailsModel!!.booking_details!!.reservation_date)
        tvTimeLabel!!.visibility = View.VISIBLE
        // Full-day slots show the day string, "specific" slots (any case) show only to_time, and
        // any other type joins both ends, e.g. from_time 10:00 and to_time 11:00 give
        // "10:00-11:00".
        if (AppUtil.isFullDayTypeSlot(slotType, fromTime, toTime)) {
            tvTime!!.text = getString(R.string.day)
        } else {
            if (slotType.equals("specific", true)) tvTime!!.text =
                mBookingDetailsModel!!.booking_details!!.to_time
            else tvTime!!.text =
                mBookingDetailsModel!!.booking_details!!.from_time + "-" + mBookingDetailsModel!!.booking_details!!.to_time
        }

        // key follows the new date so that removePassFromProduct later looks in the right
        // itinerary list.
        key = oldDate!!
        // Arrival fields are refreshed only when the response has ticket_details, and
        // arrival_status must then be non-null because of the !!.
        if (responseModel != null && responseModel.ticket_details != null) {
            mBookingDetailsModel!!.arrival_message = responseModel?.ticket_details?.arrival_message;
            mBookingDetailsModel!!.arrival_status = responseModel?.ticket_details?.arrival_status!!;
        }

        // Runs after the arrival refresh so the status text reflects the new slot, and before
        // setUiData so the status row shows it.
        updateTextStatus();
        // A no-op when the date did not change; otherwise it moves this ticket from the old date
        // list to the new one in the listing.
        updateDateData(oldForDate!!, oldDate)

        setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
    }

    /**
     * Listener callback for a failed timeslot fetch; shows a generic error toast and leaves the
     * screen unchanged.
     */
    override fun onError() {
        Toast.makeText(activity!!, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    /**
     * Listener callback when no timeslots are available; only a toast is shown, so no dialog
     * opens.
     */
    override fun emptyData() {
        Toast.makeText(activity!!, getString(R.string.ticket_detail_no_available_time_slot), Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens the reservation dialog with the fetched slots and the order model built in
     * editReservation; passing this makes the dialog's result reach timeSlotUpdated.
     */
    override fun onSuccess(slotsPerDates: MutableList<SlotsPerDate>?) {
        EditReservationDialog(activity).reservationDialog(
            slotsPerDates,
            bookingOverviewDetailModel,
            0,
            this
        )
    }

    /**
     * Only delegates; the negative bottom button has no extra handling on this screen.
     */
    override fun onNegativeButtonClick() {
        super.onNegativeButtonClick()
    }

    /**
     * Asks the server to take this one ticket off the guest's pass, then mirrors the result in the
     * listing's itinerary map and on this screen. Needs connectivity, the host activity and both
     * models; the progress bar shown here is hidden in both the success and error listeners.
     */
    fun removePassFromProduct() {
        if (NetworkUtil.getConnectivityStatusString(activity) as Boolean) {
            hostAppActivity!!.showProgressBar()
            val apiHandler = ApiHandler(activity)
            val hostAppRemovePassRequestModel = HostAppRemovePassrequestModel()
            // The request names the guest's activated pass, keeps deactivate_pass at 0, and lists
            // exactly one booking id, this ticket's prepaid_ticket_id.
            hostAppRemovePassRequestModel.bleep_pass_no = mGuestDetailsModel!!.activated_pass_no
            hostAppRemovePassRequestModel.deactivate_pass = 0
            val booking_ids: ArrayList<String> = ArrayList()
            booking_ids.add(mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id!!)
            hostAppRemovePassRequestModel.booking_ids = booking_ids


            // Gson turns the request model into a JSON string, which is then parsed into the
            // JSONObject the API call expects.
            var gson = Gson()
            val json = gson.toJson(hostAppRemovePassRequestModel);
            val request_data = JSONObject(json);
            apiHandler.hostAppRemovePassApi.callRemovePassApi(activity!!,
                request_data,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject?) {
                        hostAppActivity!!.hideProgressBar()
                        // Status before any change; it decides below whether the ticket is marked
                        // REDEEMED, since the later code overwrites ticket_status.
                        var tempTicketStatus = mBookingDetailsModel!!.ticket_status;
                        // Success only when the response carries "status" equal to 1; any other
                        // response goes to the error toast branch.
                        if ((response != null && response.has("status") && response.getInt("status") == 1)) {
                            // If the listing fragment is not found, only this screen's model is
                            // updated and the listing's data is left alone.
                            val fragment = fragmentManager.findFragmentByTag(
                                "HostAppGuestOrderListingFragment"
                            );
                            if (fragment != null && fragment is HostAppGuestOrderListingFragment) {
                                val guestOrderListingFragment: HostAppGuestOrderListingFragment =
                                    fragment
                                // The listing keeps its data as a serializable argument; this
                                // block reads it, edits it, and stores it back with
                                // putSerializable below.
                                val hostAppSearchResponseWithSingleUserModel: HostAppSearchResponseWithSingleUserModel =
                                    guestOrderListingFragment.arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel;
                                var mapContainer = hostAppSearchResponseWithSingleUserModel!!.data!!.guest_itineraries
                                // The list for this ticket's date; the !! in the loop means key
                                // must be present in the map.
                                var tempItineraries = mapContainer!!.get(key);
                                // Deactivate this ticket and check whether the pass still holds another activated ticket
                                var isTicketFound = false;
                                var hasActivatedPass = false;
                                // Marks the matching ticket deactivated, and REDEEMED if it was
                                // CANREDEEMED, while checking whether any other ticket of the date
                                // is still activated. Before the match the loop only records that
                                // flag and keeps going so it still reaches the match; after the
                                // match the first activated ticket ends it. Example: [A activated,
                                // this ticket, C not activated] sets the flag at A, deactivates
                                // this ticket, and finishes with the flag true.
                                for ((index, value) in tempItineraries!!.withIndex()) {
                                    if(mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id!!.equals(value.booking_details!!.prepaid_ticket_id!!)){
                                        if(tempTicketStatus == HostAppTicketsModel.CANREDEEMED){
                                            value.ticket_status = HostAppTicketsModel.REDEEMED; //If ticket can be redeemed then update it was redeemed at end of api call
                                        }
                                        value.activated = 0; //update the deactivate
                                        isTicketFound = true
                                    }else if (isTicketFound && value.activated ==  1) {
                                        hasActivatedPass = true;
                                        break;
                                    }else {
                                        if (value.activated == 1) {
                                            hasActivatedPass = true;
                                        }
                                    }
                                }
                                // Only when the date list holds no other activated ticket are the
                                // other dates scanned; the break leaves just the inner list, but
                                // once the flag is true the result is settled.
                                if(!hasActivatedPass){
                                    for ((mapKey, value) in mapContainer) {
                                        if(!key.equals(mapKey)){
                                            for ( value2 in value) {
                                                if (value2.activated == 1) {
                                                    hasActivatedPass = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // No activated ticket remains anywhere for this guest, so the
                                // guest's pass number and activation time are cleared in the
                                // listing's data.
                                if(!hasActivatedPass){
                                    val data = hostAppSearchResponseWithSingleUserModel!!.data;
                                    data!!.guest_details!!.activated_pass_no = ""; //no activated ticket left, clear the guest's pass
                                    data.guest_details!!.activation_time = "";
                                }
                                guestOrderListingFragment.arguments.putSerializable(
                                    HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                                    hostAppSearchResponseWithSingleUserModel
                                );
                            }
                            // The local model gets the same deactivation; updateTextStatus runs
                            // first and the CANREDEEMED case then replaces its text with redeemed,
                            // so that override must come after the call.
                            mBookingDetailsModel!!.activated = 0;
                            updateTextStatus();
                            if(tempTicketStatus == HostAppTicketsModel.CANREDEEMED){
                                mBookingDetailsModel!!.textStatus =  getString(R.string.redeemed);
                                mBookingDetailsModel!!.ticket_status = HostAppTicketsModel.REDEEMED;
                            }
                            // Once the ticket is deactivated, the bottom bar is set to a single
                            // left button labelled with the upper-cased order_overview_detail
                            // string.
                            if (activity != null) {
                                var leftString = getString(R.string.order_overview_detail)
                                leftString = leftString.uppercase()
                                var leftBackground =
                                    getActivity()?.getDrawable(R.drawable.rounded_corner)
                                var rightBackground =
                                    getActivity()?.getDrawable(R.drawable.rounded_corner)
                                var leftTextColor = getActivity()!!.resources.getColor(R.color.white)
                                var rightTextColor =
                                    getActivity()!!.resources.getColor(R.color.white)
                                activity!!.setBottomData(
                                    leftString,
                                    "",
                                    true,
                                    false,
                                    true,
                                    leftBackground,
                                    rightBackground,
                                    leftTextColor,
                                    rightTextColor
                                )
                            }
                            // Redraws the status row and other fields from the updated model.
                            setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
                            Toast.makeText(hostAppActivity!!,getString(R.string.ticket_removed_successfully),Toast.LENGTH_SHORT).show();
                        } else {
                            // Any non-success response shows the message that the host activity
                            // extracts from it.
                            Toast.makeText(activity, activity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                object : Response.ErrorListener {
                    // Network or server failure: hides the progress bar and shows a generic error,
                    // and no model is changed.
                    override fun onErrorResponse(error: VolleyError?) {
                        hostAppActivity!!.hideProgressBar()
                        Toast.makeText(activity, getActivity()!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // No connectivity: nothing is sent and the models stay unchanged.
            Toast.makeText(activity, getActivity()!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Moves this ticket from the oldForDate list to the oldDate list in the listing's
     * guest_itineraries and stores the map back. Nothing happens when both dates are equal.
     * Otherwise the listing fragment must be found by its tag, because the non-null cast fails
     * when it is missing. Example: moving from date A, which holds two tickets, to an absent date
     * B creates B with this ticket and leaves A with the other one.
     */
    private fun updateDateData(oldForDate: String, oldDate: String) {
        if (!oldForDate.equals(oldDate)) {
            val guestOrderListingFragment: HostAppGuestOrderListingFragment =
                fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment") as HostAppGuestOrderListingFragment
            val hostAppSearchResponseWithSingleUserModel: HostAppSearchResponseWithSingleUserModel =
                guestOrderListingFragment.arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel;
            var ticketsList = hostAppSearchResponseWithSingleUserModel!!.data!!.guest_itineraries!!.get(oldDate)
            // An existing non-empty list for the new date gets the ticket appended; otherwise a
            // new one-item list is put under that date.
            if (ticketsList != null && ticketsList.size > 0) {

                ticketsList.add(mBookingDetailsModel!!);
            } else {

                var runTimeTicket: ArrayList<HostAppTicketsModel> = ArrayList<HostAppTicketsModel>();
                runTimeTicket.add(mBookingDetailsModel!!);
                hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!.put(
                    oldDate,
                    runTimeTicket
                );
            }

            var mapContainer = hostAppSearchResponseWithSingleUserModel!!.data!!.guest_itineraries
            ticketsList = mapContainer!!.get(oldForDate);
            if (ticketsList != null) {
                // A one-item list under the previous date is removed along with its key, without
                // checking which ticket it holds.
                if (ticketsList.size == 1) {
                    hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!.remove(
                        oldForDate!!
                    );
                } else {
                    // Otherwise the list is rebuilt without every entry whose prepaid_ticket_id
                    // matches this ticket, and the result replaces it under the same date.
                    var runTimeTicket: ArrayList<HostAppTicketsModel> = ArrayList();
                    for ((index, value) in ticketsList.withIndex()) {
                        if (!mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id!!.equals(value.booking_details!!.prepaid_ticket_id)) {
                            runTimeTicket.add(value)
                        }
                    }
                    hostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!.put(
                        oldForDate!!,
                        runTimeTicket!!
                    );
                }
            }

            // Writes the edited model back into the listing's arguments under the same tag.
            guestOrderListingFragment.arguments.putSerializable(
                HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                hostAppSearchResponseWithSingleUserModel
            );
        }
    }

    /**
     * When the temp statics are both set (stored by callBookingDetailsApi), they become the
     * current models. The status is then recomputed, and for reservations the date move is
     * reconciled and key updated before redrawing. After that it sets the toolbar, the scan button
     * and the background, and picks the bottom controls from the activation state.
     */
    override fun onResume() {
        super.onResume()

        if (SuperActivity.mTempBookingDetailsModel != null && SuperActivity.mTempGuestDetailsModel != null) {
            mBookingDetailsModel = SuperActivity.mTempBookingDetailsModel;
            mGuestDetailsModel = SuperActivity.mTempGuestDetailsModel;
            updateTextStatus()
            if (mBookingDetailsModel != null && mBookingDetailsModel?.reservation == 1) {
                // oldDate must already be set here because of the !!, which holds once setUiData
                // has drawn a reservation ticket.
                updateDateData(oldDate!!, mBookingDetailsModel?.booking_details?.reservation_date!!);
                key = mBookingDetailsModel?.booking_details?.reservation_date!!
            }

            setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
        }

        // Title is the booking_details string plus " (#" + visitor_group_no + ")", e.g. a group
        // number of 12345 ends the title with "(#12345)". The !! means a model must exist from the
        // arguments or the statics.
        if (activity != null)
            activity!!.setToolbarInfo(
                getString(R.string.booking_details) + " (#" + mBookingDetailsModel!!.booking_details?.visitor_group_no + ")",
                false,
                false,
                false,
                false
            )
        if (activity != null)
            activity!!.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        if (activity != null)
            activity!!.setCoardinatorLayoutColor(resources!!.getColor(R.color.colorAppBackground))

        // An activated ticket in NOTHING or CANREDEEMED state gets an empty bottom bar plus a
        // rounded view offering order overview and remove-from-pass; every other state gets the
        // rounded view cleared and a single order overview button.
        if ((mBookingDetailsModel != null && mBookingDetailsModel!!.activated == 1) && (mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING ||
                    mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.CANREDEEMED)
        ) {
            if (activity != null)
                activity!!.setBottomData(
                    "",
                    "",
                    false,
                    false,
                    false,
                    getActivity()?.getDrawable(R.drawable.rounded_corner),
                    getActivity()?.getDrawable(R.drawable.rounded_corner),
                    getActivity()!!.resources.getColor(R.color.white),
                    getActivity()!!.resources.getColor(R.color.white)
                )
            // Labels are upper-cased before being passed to the rounded view; the two icons are
            // the order-details and remove-from-pass drawables.
            if (activity != null) {
                var leftCustomBottomText: String = getString(R.string.order_overview)
                leftCustomBottomText = leftCustomBottomText.uppercase()
                var centerCustomTopText: String = getString(R.string.remove_from_pass)
                centerCustomTopText = centerCustomTopText.uppercase()
                activity!!.setRoundedBottomView(
                    createCommonRoundedViewModel(
                        true,
                        true,
                        true,
                        R.drawable.ic_order_details,
                        R.drawable.ic_remove_from_pass,
                        leftCustomBottomText,
                        centerCustomTopText,
                        true,
                        true
                    )
                )
            }
        } else {
            // All flags false, zero icons and null texts give the rounded view nothing to show for
            // tickets that cannot be removed from the pass.
            if (activity != null)
                activity!!.setRoundedBottomView(
                    createCommonRoundedViewModel(
                        false,
                        false,
                        false,
                        0,
                        0,
                        null,
                        null,
                        false,
                        false
                    )
                )
            if (activity != null) {
                var leftString = getString(R.string.order_overview)
                leftString = leftString.uppercase()
                var leftBackground = getActivity()?.getDrawable(R.drawable.rounded_corner)
                var rightBackground = getActivity()?.getDrawable(R.drawable.rounded_corner)
                var leftTextColor = getActivity()!!.resources.getColor(R.color.white)
                var rightTextColor = getActivity()!!.resources.getColor(R.color.white)
                activity!!.setBottomData(
                    leftString,
                    "",
                    true,
                    false,
                    true,
                    leftBackground,
                    rightBackground,
                    leftTextColor,
                    rightTextColor
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Stores the current models in the SuperActivity statics before sending, so that onResume
     * restores them when this fragment comes back. The request is built from the ticket's order,
     * date, time and channel fields and sent through the booking details API. Without connectivity
     * only a toast is shown, although the statics are set only on the connected path.
     */
    private fun callBookingDetailsApi() {
        if (NetworkUtil.getConnectivityStatusString(activity) as Boolean) {
            SuperActivity.mTempBookingDetailsModel = mBookingDetailsModel;
            SuperActivity.mTempGuestDetailsModel = mGuestDetailsModel;
            val apiHandler = ApiHandler(activity!!)
            val apiRequest = JSONObject()
            apiRequest.put("product_type", mBookingDetailsModel?.product_type)
            apiRequest.put("order_id", mBookingDetailsModel?.booking_details?.visitor_group_no)
            apiRequest.put("ticket_id", mBookingDetailsModel?.ticket_id)
            apiRequest.put(
                "selected_date",
                mBookingDetailsModel?.booking_details?.reservation_date
            )
            apiRequest.put("from_time", mBookingDetailsModel?.booking_details?.from_time)
            apiRequest.put("to_time", mBookingDetailsModel?.booking_details?.to_time)
            apiRequest.put(
                "booking_date_time",
                mBookingDetailsModel?.booking_details?.booking_date_time
            )
            // A supplier cashier sends cashier_type 0; everyone else sends the distributor cashier
            // setting's user_role, which may be null if any part of that chain is missing.
            if (UserManager.getUser() != null && UserManager.getUser()!!.cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                apiRequest.put("cashier_type", 0)
            } else
                apiRequest.put("cashier_type", UserManager.getUser()?.distributorData?.cashierSetting?.user_role)
            apiRequest.put("is_voucher", mBookingDetailsModel?.voucher)
            apiRequest.put("channel_type", mBookingDetailsModel?.channel_type)
            // language_code is added only while TicketManager's ticket map is empty.
            if(TicketManager.getTicketMap().isEmpty()){
                apiRequest.put("language_code", TranslationManager.getDefaultLanguageKey())
            }
            // Only channel_type 5 sends the ticket's passes; every other channel sends an empty
            // pass_no.
            if (mBookingDetailsModel != null && mBookingDetailsModel!!.channel_type == 5) {
                apiRequest.put("pass_no", mBookingDetailsModel?.passes)
            } else {
                apiRequest.put("pass_no", "")
            }

            apiHandler.provideBookingDetailsApi().getBookingDetails(apiRequest, null, false, false)
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Ignored unless the fragment is added and visible, so bottom bar clicks that arrive while
     * another screen is in front do not start a request.
     */
    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        if (isAdded && isVisible)
            callBookingDetailsApi()
    }

    /**
     * Same guard and same request as the positive button click.
     */
    override fun onCustomView1Click() {
        super.onCustomView1Click()
        if (isAdded && isVisible)
            callBookingDetailsApi()
    }

    /**
     * Clears the temp statics first so that a later onResume does not swap in stored models that
     * predate the removal.
     */
    override fun onCustomView2Click() {
        super.onCustomView2Click()
        if (isAdded && isVisible) {
            SuperActivity.mTempGuestDetailsModel = null;
            SuperActivity.mTempBookingDetailsModel = null;
            removePassFromProduct()
        }
    }

    /**
     * Clears the temp statics so that models stored by an earlier screen do not replace this
     * fragment's models on its first onResume. Views are bound before the arguments are read
     * because getBundleData ends in setUiData, which writes into those views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SuperActivity.mTempBookingDetailsModel = null;
        SuperActivity.mTempGuestDetailsModel = null;
        var view: View = inflater.inflate(R.layout.host_app_booking_details_fragment, container, false)
        initViews(view)
        getBundleData()
        return view
    }

    /**
     * Both models must be in the arguments; if either is missing the method returns with the
     * models still null and nothing drawn. key comes from TAG_TITLE, or is empty when that
     * argument is absent.
     */
    private fun getBundleData() {
        if (arguments != null && arguments!!.get(HostAppActivity.TAG_BOOKING_DETAILS) != null && arguments!!.get(
                HostAppActivity.TAG_GUEST_DETAILS
            ) != null
        ) {
            mBookingDetailsModel =
                arguments?.get(HostAppActivity.TAG_BOOKING_DETAILS) as HostAppTicketsModel

            mGuestDetailsModel =
                arguments!!.get(HostAppActivity.TAG_GUEST_DETAILS) as HostAppGuestDetailsModel

            key = arguments!!.getString(HostAppActivity.TAG_TITLE) ?: "";
        } else {
            return
        }
        setUiData(mBookingDetailsModel!!, mGuestDetailsModel!!)
    }

    /**
     * The parameters have the same names as the fields, so inside this method the arguments are
     * the ones used. The reservation card shows only when reservation is 1, and every call ends by
     * rebuilding the row list.
     */
    private fun setUiData(
        mBookingDetailsModel: HostAppTicketsModel,
        mGuestDetailsModel: HostAppGuestDetailsModel
    ) {

        // Logs the title at error level under the "TITLE" tag on every redraw.
        Log.e("TITLE", mBookingDetailsModel.ticket_title.toString())
        tvTitle!!.text = mBookingDetailsModel.ticket_title
        if (mBookingDetailsModel.reservation == 1) {
            cvReservationInfo!!.visibility = View.VISIBLE
            tvDate!!.text = LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(mBookingDetailsModel.booking_details!!.reservation_date)
            tvTimeLabel!!.visibility = View.VISIBLE
            if (AppUtil.isFullDayTypeSlot(mBookingDetailsModel.booking_details!!.slot_type,mBookingDetailsModel.booking_details!!.from_time,mBookingDetailsModel.booking_details!!.to_time)) {
                tvTime!!.text = getString(R.string.day)
            }else {
                if(mBookingDetailsModel.booking_details!!.slot_type.equals("specific", true))
                    tvTime!!.text = mBookingDetailsModel.booking_details!!.to_time
                else
                    tvTime!!.text = mBookingDetailsModel.booking_details!!.from_time + "-" + mBookingDetailsModel.booking_details!!.to_time
            }

            // The edit icon shows only for NOTHING status, the same status editReservation
            // requires before doing anything.
            if (mBookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                ivEdit!!.visibility = View.VISIBLE
            }else{
                ivEdit!!.visibility = View.GONE
            }
            // Recorded so that onResume can tell whether the date changed while another screen was
            // in front.
            oldDate = mBookingDetailsModel.booking_details!!.reservation_date;
        } else {
            cvReservationInfo!!.visibility = View.GONE
        }
        setFormListAdapter(mBookingDetailsModel, mGuestDetailsModel)
    }

    /**
     * Binds the views, gives the list a vertical LinearLayoutManager and wires the two click
     * targets; onCreateView calls it before any model is read.
     */
    private fun initViews(view: View) {
        cvReservationInfo = view.findViewById(R.id.cvReservationInfo)
        llEdit = view.findViewById<View>(R.id.llEdit) as LinearLayout
        llReservationDetails = view.findViewById<View>(R.id.llReservationDetails) as LinearLayout
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDate = view.findViewById(R.id.tvDate)
        tvTime = view.findViewById(R.id.tvTime)
        ivEdit = view.findViewById(R.id.ivEdit)
        tvTimeLabel = view.findViewById(R.id.tvTimeLabel)
        rvFormFields = view.findViewById(R.id.rvFormFields)
        rvFormFields!!.layoutManager = LinearLayoutManager(activity)
        // Both click paths clear the temp statics first, so that models stored earlier are not
        // restored when the user comes back from the screens these clicks open.
        llEdit!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                SuperActivity.mTempGuestDetailsModel = null;
                SuperActivity.mTempBookingDetailsModel = null;
                editReservation()
            }
        })
        // Builds a TimeSlot from the booking's current from_time, to_time and slot_type, all of
        // which must be non-null because of the !!, and asks for that slot's guest bookings.
        llReservationDetails!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                SuperActivity.mTempGuestDetailsModel = null;
                SuperActivity.mTempBookingDetailsModel = null;
                var selectedStartAndEndTime = TimeSlot()
                selectedStartAndEndTime.from_time = mBookingDetailsModel!!.booking_details!!.from_time!!
                selectedStartAndEndTime.to_time = mBookingDetailsModel!!.booking_details!!.to_time!!
                selectedStartAndEndTime.type = mBookingDetailsModel?.booking_details?.slot_type!!
                apiCall(selectedStartAndEndTime)
            }
        })
    }

    /**
     * Requests the bookings for this ticket's capacity, date and slot, and opens GMDetailsActivity
     * with the parsed response. The response model also receives a total booking count and the
     * selected date and times taken from the current ticket.
     */
    private fun apiCall(selectedStartAndEndTime: TimeSlot?) {
        val detailsRequestModel =
            GMBookingsDetailsRequestModel()

        val user: User = UserManager.getUser()
        // A cashier id together with the distributor's own_supplier_id is preferred; otherwise a
        // supplier cashier sends its supplierId and cashierId, and any other user sends neither.
        if (user.cashierId != null && user.cashierId.toString().length > 0 &&
            user.distributorSettings != null && user.distributorSettings.own_supplier_id.toString().length > 0
        ) {
            detailsRequestModel.cashier_id = user.cashierId
            detailsRequestModel.supplier_id = user.distributorSettings.own_supplier_id.toString()
        } else if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
            detailsRequestModel.supplier_id = UserManager.getUser().supplierId
            detailsRequestModel.cashier_id =
                UserManager.getUser().cashierId.toString()
        }

        detailsRequestModel.shared_capacity_id =
            mBookingDetailsModel?.shared_capacity_id.toString()
        detailsRequestModel.selected_date =
            mBookingDetailsModel?.booking_details?.reservation_date
        // Times are copied only when both ends are non-empty; otherwise the request goes out with
        // its default times.
        if (selectedStartAndEndTime != null && selectedStartAndEndTime.from_time != null && selectedStartAndEndTime.from_time!!.toString().length > 0 &&
            selectedStartAndEndTime.to_time != null && selectedStartAndEndTime.to_time.toString().length > 0
        ) {
            detailsRequestModel.to_time = selectedStartAndEndTime.to_time
            detailsRequestModel.from_time = selectedStartAndEndTime.from_time
        }

        // show_guest_wise follows the supplier settings when present and is 0 otherwise.
        if (UserManager.getUser()?.supplierSettings != null) {
            detailsRequestModel.show_guest_wise = UserManager.getUser()?.supplierSettings?.show_guest_wise!!
        } else {
            detailsRequestModel.show_guest_wise = 0
        }


        if (NetworkUtil.getConnectivityStatusString(context) as Boolean) {
            hostAppActivity?.showProgressBar()
            val apiHandler = ApiHandler(context)
            var gson = Gson()
            val json = gson.toJson(detailsRequestModel);
            val fetchTicketDetailRequest = JSONObject(json);

            apiHandler.gmBookingTimeSlotsDetailsApi.callGetGMBookingTimeSlotsDetails(context,
                fetchTicketDetailRequest,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject?) {
                        hostAppActivity?.hideProgressBar()

                        // A null response only hides the progress bar; no screen opens and no
                        // message shows.
                        if (response != null) {
                            val responseModel = Gson().fromJson(response.toString(), GMBookingDetailsResponseModel::class.java)
                            if (responseModel != null && responseModel.status == 1L) {
                                // A nonzero total_count is used as is; otherwise the counts of all
                                // data entries are summed, e.g. total_count 0 with entries of 2
                                // and 3 gives 5. The !! means data must be present in that case.
                                if (responseModel.total_count != 0L) {
                                    responseModel.totalBookingCount = responseModel.total_count
                                } else {
                                    var totalBookingQty = 0L
                                    responseModel.data!!.forEach {
                                        totalBookingQty = totalBookingQty + it.total_count
                                    }
                                    responseModel.totalBookingCount = totalBookingQty
                                }
                                responseModel.fromTime = mBookingDetailsModel?.booking_details?.from_time!!
                                responseModel.toTime = mBookingDetailsModel?.booking_details?.to_time!!
                                responseModel.selectedDate = mBookingDetailsModel?.booking_details?.reservation_date!!
                                val intent = Intent(context, GMDetailsActivity::class.java)
                                intent.putExtra(GMDetailsActivity.OBJECT_TAG, responseModel)
                                context.startActivity(intent)
                            } else {

                                // On failure the message field is preferred, then errorMessage; if
                                // both are empty nothing is shown.
                                if (responseModel != null && !responseModel.message.isNullOrEmpty()) {
                                    Toast.makeText(context, responseModel.message, Toast.LENGTH_SHORT).show()
                                } else if (!responseModel?.errorMessage.isNullOrEmpty()) {
                                    Toast.makeText(context, responseModel?.errorMessage, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                },
                object : Response.ErrorListener {
                    // Volley failure: hides the progress bar and shows the error's message text.
                    override fun onErrorResponse(error: VolleyError?) {
                        hostAppActivity?.hideProgressBar()
                        Toast.makeText(context, error?.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing unless the ticket status is NOTHING. It builds a fresh
     * BookingOverviewDetailModel from the ticket, with one BookedTickets entry per ticket type,
     * then starts a timeslot fetch that reports back to this fragment. The ProgressBarDialog shown
     * here is handed to FetchTicketDetails along with the request.
     */
    fun editReservation(){
        if(mBookingDetailsModel!!.ticket_status == HostAppTicketsModel.NOTHING) {
            if (NetworkUtil.getConnectivityStatusString(activity) as Boolean) {
                val fetchTicketDetails = FetchTicketDetails()
                val progressBarDialog = ProgressBarDialog(activity)
                progressBarDialog.showLoadingDialogFull(
                    null,
                    getString(R.string.progress_dialog_please_wait)
                )

                bookingOverviewDetailModel = BookingOverviewDetailModel()
                val mOrderDetails = BookingOverviewDetailModel.OrderDetails()

                mOrderDetails.order_id =
                    mBookingDetailsModel!!.booking_details!!.visitor_group_no
                mOrderDetails.ticket_id = mBookingDetailsModel!!.ticket_id
                mOrderDetails.selected_date =
                    mBookingDetailsModel!!.booking_details!!.reservation_date
                mOrderDetails.from_time = mBookingDetailsModel!!.booking_details!!.from_time
                mOrderDetails.to_time = mBookingDetailsModel!!.booking_details!!.to_time
                mOrderDetails.timeslot_type =
                    mBookingDetailsModel!!.booking_details!!.slot_type
                mOrderDetails.booking_date_time =
                    mBookingDetailsModel!!.booking_details!!.booking_date_time
                mOrderDetails.shared_capacity_id =
                    mBookingDetailsModel!!.shared_capacity_id
                mOrderDetails.own_capacity_id =
                    mBookingDetailsModel!!.own_capacity_id
                mOrderDetails.prepaid_ticket_id =
                    mBookingDetailsModel!!.booking_details!!.prepaid_ticket_id
                mOrderDetails.ticket_status = mBookingDetailsModel!!.ticket_status

                val booked_tickets: ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets> =
                    ArrayList()
                // ticket_types must be non-null, and each type needs ticket_type_label, start_date
                // and end_date, because of the !! calls below.
                for (ticket in mBookingDetailsModel!!.booking_details!!.ticket_types!!) {
                    val bookedTickets: BookingOverviewDetailModel.OrderDetails.BookedTickets =
                        BookingOverviewDetailModel.OrderDetails.BookedTickets()
                    bookedTickets.tps_id = ticket.tps_id.toString()
                    bookedTickets.ticket_type_label = ticket.ticket_type_label!!.toString()
                    bookedTickets.ticket_type = ticket.ticket_type
                    bookedTickets.quantity = ticket.quantity
                    bookedTickets.unit_price = ticket.unit_price
                    bookedTickets.capacity = ticket.capacity
                    bookedTickets.start_date = ticket.start_date!!
                    bookedTickets.end_date = ticket.end_date!!
                    bookedTickets.day = ticket.day
                    booked_tickets.add(bookedTickets)
                }
                mOrderDetails.booked_tickets = booked_tickets
                bookingOverviewDetailModel.order_details = mOrderDetails

                // Without shared capacity the live slots are read by ticket id alone. With it, the
                // ids decide: shared 0 reads by own_capacity_id, own 0 reads by
                // shared_capacity_id, and both nonzero uses the shared-capacity variant. Example:
                // shared 7 and own 0 read slots for 7. When both are 0, the second branch runs and
                // passes own id 0.
                if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                    fetchTicketDetails.readTicketLiveTimeslots(
                        bookingOverviewDetailModel.order_details.ticket_id,
                        this,
                        activity,
                        progressBarDialog
                    )
                } else if (bookingOverviewDetailModel.order_details.shared_capacity_id == 0L) {
                    fetchTicketDetails.readTicketTimeslots(
                        bookingOverviewDetailModel.order_details.ticket_id,
                        this,
                        activity,
                        bookingOverviewDetailModel.order_details.own_capacity_id,
                        progressBarDialog
                    )
                } else if (bookingOverviewDetailModel.order_details.own_capacity_id == 0L) {
                    fetchTicketDetails.readTicketTimeslots(
                        bookingOverviewDetailModel.order_details.ticket_id,
                        this,
                        activity,
                        bookingOverviewDetailModel.order_details.shared_capacity_id,
                        progressBarDialog
                    )
                } else if (bookingOverviewDetailModel.order_details.own_capacity_id != 0L && bookingOverviewDetailModel.order_details.shared_capacity_id != 0L) {
                    fetchTicketDetails.readTicketTimeSlotsForShareCapacity(
                        bookingOverviewDetailModel.order_details.ticket_id,
                        bookingOverviewDetailModel.order_details.shared_capacity_id,
                        bookingOverviewDetailModel.order_details.own_capacity_id, this,
                        progressBarDialog
                    )
                }
            } else {
                Toast.makeText(
                    activity,
                    activity!!.getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Rebuilds the info rows in a fixed order: activation date, status, first and last use,
     * product type, extras, transport, partner, main booker, phone. A row's divider is set when it
     * is the last row of its group, e.g. status gets a divider only when both first_used and
     * last_used are empty. With no booking_details the list is empty, and an empty adapter is
     * still set.
     */
    private fun setFormListAdapter(
        mBookingDetailsModel: HostAppTicketsModel,
        mGuestDetailsModel: HostAppGuestDetailsModel?
    ) {
        val formModelList: ArrayList<HostAppCommonFormModel> = ArrayList()

        if (mBookingDetailsModel.booking_details != null) {
            // The activation date row appears only for an activated ticket with a non-empty
            // activation_time, shown in local time.
            if (mBookingDetailsModel.activated == 1) {
                if (!mBookingDetailsModel.activation_time.isNullOrEmpty()) {
                    formModelList.add(
                        HostAppCommonFormModel(
                            if (mBookingDetailsModel.activation_time.isNullOrEmpty()) getString(R.string.not_available) else LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(
                                mBookingDetailsModel.activation_time!!, false
                            ),
                            getString(R.string.activation_date_title),
                        )
                    )
                }
            }
            // Picks the status row's color resource by the same branches as updateTextStatus:
            // arrival states on schedule and within duration give green, late gives colorPrimary,
            // early gives colorBlocked. In the time-based non-reservation CANREDEEMED case an
            // unknown arrival state gives 0 instead of a color.
            var valueColor = if (mBookingDetailsModel.time_based == 1L) {
                if (mBookingDetailsModel.reservation == 1) {
                    if ((mBookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) || (mBookingDetailsModel.ticket_status == HostAppTicketsModel.CANREDEEMED)) {
                        if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                            R.color.host_app_green
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.EARLY) {
                            R.color.colorBlocked
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.LATE) {
                            R.color.colorPrimary
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.DURATIONSCHEDULE) {
                            R.color.host_app_green
                        } else {
                            R.color.colorBlocked
                        }
                    } else {
                        R.color.colorPrimary
                    }
                } else {
                    if (mBookingDetailsModel.ticket_status == HostAppTicketsModel.CANREDEEMED) {
                        if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                            R.color.host_app_green
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.EARLY) {
                            R.color.colorBlocked
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.LATE) {
                            R.color.colorPrimary
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.DURATIONSCHEDULE) {
                            R.color.host_app_green
                        } else {
                            0
                        }
                    } else {
                        if (mBookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                            R.color.colorBlocked
                        } else {
                            R.color.colorPrimary
                        }

                    }
                }
            } else {
                if (mBookingDetailsModel.reservation == 1) {
                    if ((mBookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING)) {
                        if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.ONSCHEDULE) {
                            R.color.host_app_green
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.EARLY) {
                            R.color.colorBlocked
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.LATE) {
                            R.color.colorPrimary
                        } else if (mBookingDetailsModel.arrival_status == HostAppTicketsModel.DURATIONSCHEDULE) {
                            R.color.host_app_green
                        } else {
                            R.color.colorBlocked
                        }
                    } else {
                        R.color.colorPrimary
                    }
                } else {
                    if (mBookingDetailsModel.ticket_status == HostAppTicketsModel.NOTHING) {
                        R.color.colorBlocked
                    } else {
                        R.color.colorPrimary
                    }
                }
            }
            // Redeemed tickets always get the grey color, whatever the branches above chose.
            if (mBookingDetailsModel.ticket_status == HostAppTicketsModel.REDEEMED) {
                valueColor = R.color.grey_400
            }

            // first_used and last_used must be non-null because of the !!; empty strings mean the
            // matching row is left out.
            formModelList.add(
                HostAppCommonFormModel(
                    mBookingDetailsModel.textStatus,
                    getString(R.string.status),
                    valueColor = valueColor,
                    divider = (mBookingDetailsModel.first_used!!.length == 0 && mBookingDetailsModel.last_used!!.length == 0),
                    isStatus = true
                )
            )

            if (mBookingDetailsModel.first_used!!.length != 0) {
                formModelList.add(
                    HostAppCommonFormModel(
                        LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(
                            mBookingDetailsModel.first_used!!.toString(),
                            false
                        ), getString(R.string.first_used),
                        divider = (mBookingDetailsModel.last_used!!.length == 0)
                    )
                )
            }
            if (mBookingDetailsModel.last_used!!.length != 0) {
                formModelList.add(
                    HostAppCommonFormModel(
                        LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(
                            mBookingDetailsModel.last_used!!.toString(),
                            false
                        ), getString(R.string.last_used),
                        divider = true
                    )
                )
            }
            // Extras are gathered from the ticket-level per_ticket_extra_option first, then from
            // each ticket type's extra_options, in that order.
            var extraOptionList = ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>()
            if (mBookingDetailsModel.per_ticket_extra_option != null && mBookingDetailsModel.per_ticket_extra_option!!.size > 0) {
                extraOptionList.addAll(mBookingDetailsModel.per_ticket_extra_option!!)
            }

            // The transport title is empty exactly when the value is empty, so the title's length
            // serves below as the flag for whether that row exists.
            val mModeOfTransportationValue = if (mBookingDetailsModel.booking_details!!.mode_of_transportation.isNullOrEmpty()) ""
                else mBookingDetailsModel.booking_details!!.mode_of_transportation!!
            val mModeOfTransportationTitle = if (mBookingDetailsModel.booking_details!!.mode_of_transportation.isNullOrEmpty()) ""
                else getString(R.string.mode_of_transportation)

            var dateOfbookingTitle = ""
            var dateOfbookingValue = ""
            if (mBookingDetailsModel.booking_details != null && mBookingDetailsModel.booking_details!!.ticket_types != null &&
                mBookingDetailsModel.booking_details!!.ticket_types!!.size > 0
            ) {
                for (ticket in mBookingDetailsModel.booking_details!!.ticket_types!!) {
                    if (ticket != null && ticket.extra_options != null && ticket.extra_options!!.size > 0) {
                        extraOptionList.addAll(ticket.extra_options!!)
                    }
                }

                // The booking date is attached to the product type row, converted to local time,
                // and only when booking_date_time is non-empty.
                if (!mBookingDetailsModel.booking_details!!.booking_date_time.isNullOrEmpty()) {
                    dateOfbookingTitle = getString(R.string.date_of_booking)
                    dateOfbookingValue = LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(mBookingDetailsModel.booking_details!!.booking_date_time.toString(),false)
                }
                // Only the first ticket type gives the product type row; if it has spot_details,
                // the row also carries the seat information.
                if(mBookingDetailsModel.booking_details!!.ticket_types!![0].spot_details != null){
                    formModelList.add(
                        HostAppCommonFormModel(
                            Ticket.getTicketTypeText(
                                mBookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type,
                                mBookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type_label
                            ), getString(R.string.product_type),
                            divider = (extraOptionList.size == 0 && mModeOfTransportationTitle.length == 0),
                            dateOfBooking = dateOfbookingTitle,dateOfBookingValue = dateOfbookingValue,
                            seatInfo = true, seatDetailsModel = mBookingDetailsModel.booking_details!!.ticket_types!![0].spot_details!!)
                    )
                }
                else{
                    formModelList.add(
                        HostAppCommonFormModel(
                            Ticket.getTicketTypeText(
                                mBookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type,
                                mBookingDetailsModel.booking_details!!.ticket_types!![0].ticket_type_label
                            ), getString(R.string.product_type),
                            divider = (extraOptionList.size == 0 && mModeOfTransportationTitle.length == 0),
                            dateOfBooking = dateOfbookingTitle,dateOfBookingValue = dateOfbookingValue)
                    )
                }
            }
            // Each extra becomes a "quantityx Name" line with the first letter capitalized, e.g.
            // quantity 2 and "audio guide" give "2x Audio guide". Lines are joined with newlines
            // and there is no trailing one.
            if (extraOptionList.size > 0) {
                val extraOptionString = StringBuilder()
                extraOptionList?.forEachIndexed { index, value ->
                    extraOptionString.append("${value.quantity}x ${value.name.capitalize()}")
                    if (index != extraOptionList.size - 1)
                        extraOptionString.append("\n")
                }
                formModelList.add(
                    HostAppCommonFormModel(
                        extraOptionString.toString(),
                        getString(R.string.product_extra_options),
                        divider = mModeOfTransportationTitle.length == 0,
                        isExtraOpton = true)
                )
            }
            if (mModeOfTransportationTitle.length != 0) {
                formModelList.add(
                    HostAppCommonFormModel(
                        mModeOfTransportationValue,
                        mModeOfTransportationTitle,
                        divider = true
                    )
                )
            }

            // The partner row is added only when partner_name is non-empty.
            if (!mBookingDetailsModel.booking_details!!.partner_name.isNullOrEmpty()) {
                formModelList.add(
                    HostAppCommonFormModel(
                        if (mBookingDetailsModel.booking_details!!.partner_name.isNullOrEmpty()) getString(
                            R.string.not_available
                        ) else mBookingDetailsModel.booking_details!!.partner_name!!,
                        getString(R.string.partner),
                    )
                )
            }

            // primary_name must be non-null because of the !!; an empty name leaves out the main
            // booker row.
            if (mBookingDetailsModel.booking_details!!.primary_name!!.length != 0) {
                formModelList.add(
                    HostAppCommonFormModel(
                        if (mBookingDetailsModel.booking_details!!.primary_name!!.length == 0) getString(
                            R.string.not_available
                        ) else mBookingDetailsModel.booking_details!!.primary_name!!,
                        getString(R.string.main_booker)
                    )
                )
            }
            // Although the parameter is nullable, the guest model and its phone_number must be
            // non-null here; an empty number leaves out the last row, which has no divider.
            if (mGuestDetailsModel!!.phone_number!!.length != 0) {
                formModelList.add(
                    HostAppCommonFormModel(
                        if (mGuestDetailsModel.phone_number!!.length == 0) getString(R.string.not_available) else mGuestDetailsModel.phone_number!!,
                        getString(R.string.phone_number),
                        divider = false
                    )
                )
            }
        }

        // A new adapter replaces the old one on every call, so each redraw shows the rows built
        // from the models' current state.
        val formFieldsAdapter = HostAppCommonFieldsAdapter(
            activity!!,
            formModelList
        )
        rvFormFields!!.adapter = formFieldsAdapter
    }

}
