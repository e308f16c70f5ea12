/*
 * Shows the guest manifest of one time slot, which the caller passes in as a serialized extra, and
 * can then load that date's time slots. onCreate sets up the toolbar and writes the slot summary.
 * For each ticket in the manifest it adds a title and a RecyclerView of its bookings to llTickets,
 * filling in a default column set when the ticket has none. The time slots button sends a listing
 * request for the first ticket's capacity on the selected date. When slots come back, it shows
 * them in rvTimeSlots through GMTimeSlotListAdapter.
 */
package com.pos.mpos.guestmanifest.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.api.gmtimeslotdetails.GMbookingTimeSlotsListing
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.guestmanifest.adapter.GMBookingDetailsListAdapter
import com.pos.mpos.guestmanifest.adapter.GMTimeSlotListAdapter
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel
import com.pos.mpos.guestmanifest.model.GMTimeSlotReqModel
import com.pos.mpos.guestmanifest.model.GMTimeSlotsListingModel
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.utils.ThemeUtil

import org.json.JSONObject

/**
 * Guest manifest of a time slot: the bookings of each product of the slot (a booking id opens the booking,
 * e-mail and phone open mail and dialer) and the date's time slots, whose capacity can be adjusted.
 */
class GMDetailsActivity : SuperActivity() {

    companion object {
        /**
         * Intent extra key under which the caller puts the GMBookingDetailsResponseModel.
         */
        val OBJECT_TAG = "gm_booking_details"
    }

    private var manifest: GMBookingDetailsResponseModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setOrientation(this)
        setContentView(R.layout.activity_gm_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_back_button)
        toolbar.title = getString(R.string.bookings_guest_manifest)
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).colors.colorPrimaryDark)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Without the extra, manifest stays null and the early return leaves only the toolbar on
        // screen. An extra of another type makes the cast throw.
        manifest = intent.getSerializableExtra(OBJECT_TAG) as GMBookingDetailsResponseModel?
        val model = manifest ?: return
        findViewById<TextView>(R.id.tvSlotDetails)!!.text =
            "${model.selectedDate} ${model.fromTime} - ${model.toTime}\n${getString(R.string.bookings_guest_count, model.totalBookingCount)}"
        val llTickets = findViewById<LinearLayout>(R.id.llTickets)!!
        // orEmpty treats a null data list as no tickets, so no rows are added.
        for (ticket in model.data.orEmpty()) {
            val title = TextView(this)
            title.text = ticket.ticket_title
            // setPadding takes raw pixels, not dp.
            title.setPadding(24, 24, 24, 8)
            llTickets.addView(title)
            // When optionList1 is null, a fresh model gets the defaults and the ticket is left as
            // it was. When the ticket's own list is empty, the defaults are written into the
            // ticket's object.
            val options = ticket.optionList1 ?: GMFilterOptionListModel()
            if (options.optionList.isNullOrEmpty()) {
                options.optionList = defaultOptions()
            }
            // A RecyclerView is created in code for each ticket and appended under that ticket's
            // title.
            val rvBookings = RecyclerView(this)
            rvBookings.layoutManager = LinearLayoutManager(this)
            rvBookings.adapter = GMBookingDetailsListAdapter(this, ticket.booking_list ?: ArrayList(), options, ticket)
            llTickets.addView(rvBookings)
        }
        findViewById<Button>(R.id.btnTimeSlots)!!.setOnClickListener { loadTimeSlots(model) }
    }

    /**
     * Column set used when a ticket brings none: booking id, guests, booking name and status, each
     * passed true.
     */
    private fun defaultOptions(): ArrayList<GMFilterOptionListModel.GMFilter> = arrayListOf(
        GMFilterOptionListModel.GMFilter(GMFilterOptionListModel.BOOKING_ID, getString(R.string.booking_id), true),
        GMFilterOptionListModel.GMFilter(GMFilterOptionListModel.GUEST, getString(R.string.bookings_guests), true),
        GMFilterOptionListModel.GMFilter(GMFilterOptionListModel.BOOKING_NAME, getString(R.string.bookings_booking_name), true),
        GMFilterOptionListModel.GMFilter(GMFilterOptionListModel.STATUS, getString(R.string.bookings_status), true)
    )

    private fun loadTimeSlots(model: GMBookingDetailsResponseModel) {
        // Only the first ticket's capacity is queried; with no tickets the button does nothing.
        val ticket = model.data?.firstOrNull() ?: return
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
            return
        }
        // A shared capacity id of 0 falls back to the own capacity id. For example, shared 0 and
        // own 42 sends "42", while shared 7 sends "7".
        val capacityId = if (ticket.shared_capacity_id != 0L) ticket.shared_capacity_id else ticket.own_capacity_id
        val request = GMTimeSlotReqModel()
        // From and to are both the manifest's date, so the request covers a single day.
        request.from_date = model.selectedDate
        request.to_date = model.selectedDate
        request.shared_capacity_id = capacityId.toString()
        // The request model goes through Gson to a JSON string and then into the JSONObject the
        // listing call takes. The response is parsed back through its string form the same way.
        GMbookingTimeSlotsListing().callGetGMBookingTimeSlotsListing(this, JSONObject(Gson().toJson(request)), { response ->
            val listing = Gson().fromJson(response.toString(), GMTimeSlotsListingModel::class.java)
            val slots = ArrayList<TimeSlot>()
            // Only days whose date equals the selected date contribute, and all their slots are
            // merged into one list. A null data list leaves the list empty.
            listing.data?.filter { it.date == model.selectedDate }?.forEach { slots.addAll(it.timeslots) }
            // Slots are shown only when the status is 1 and at least one slot matched. Otherwise
            // the server's message is toasted, or a fallback text when the message is empty.
            if (listing.status == 1 && slots.isNotEmpty()) {
                val rvTimeSlots = findViewById<RecyclerView>(R.id.rvTimeSlots)!!
                rvTimeSlots.layoutManager = LinearLayoutManager(this)
                // The adapter gets the same capacity id and date that were used for the query.
                rvTimeSlots.adapter = GMTimeSlotListAdapter(this, slots, model.selectedDate, capacityId)
                rvTimeSlots.visibility = View.VISIBLE
            } else {
                Toast.makeText(this, if (listing.message.isNotEmpty()) listing.message else getString(R.string.bookings_no_time_slots), Toast.LENGTH_SHORT).show()
            }
        }, { error -> Toast.makeText(this, error?.message ?: getString(R.string.server_error), Toast.LENGTH_SHORT).show() })
    }

    /**
     * Left empty, so this screen shows no offline notice.
     */
    override fun onAppOffline(view: View?) {
    }
}
