/*
 * Shows one ticket of a pass, with its types and slots read live from
 * MyFireBasePrioPassRealTimeDatabase. The cashier sets quantities and a slot and confirms them as
 * post-paid. onCreate reads the listing and the chosen row from the intent, registers this
 * activity as the store's callback and asks for the ticket. onTicketDetailsChanged builds a
 * Booking and a type adapter and, for a reservation ticket, asks for the slots, which arrive in
 * onTimeSlotsChanged. The type adapter and slot clicks call setPerTicketExtraOptions to enable
 * Confirm; confirmPostPaid sends the request, and the reply callbacks open the confirmed screen or
 * show a toast.
 */
package com.pos.mpos.prioscanner.activity.priopass

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.auth.UserManager
import com.pos.mpos.database.firebase.MyFireBasePrioPassRealTimeDatabase
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity
import com.pos.mpos.prioscanner.adapter.priopass.PrioPassTicketTypeAdapter
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment
import com.pos.mpos.prioscanner.listener.ApiConfirmPostPaidListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.shop.model.Booking
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TimeSlot
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.widgets.ProgressBarDialog

import org.json.JSONArray
import org.json.JSONObject

/**
 * A ticket of a PrioTicket pass in detail: the cashier picks the quantities per ticket type (and the slot of a
 * reservation ticket) and confirms them as post-paid tickets on the pass.
 */
class PrioPassTicketDetailActivity : PrioScannerSuperActivity(), MyFireBasePrioPassRealTimeDatabase.FireBaseTicketDetailsCallback, ApiConfirmPostPaidListener {

    /**
     * Intent extra keys: the ticket ID to read from the store, the serialized listing, and the
     * position of this ticket's row in that listing.
     */
    companion object {
        const val SELECTED_TICKET_ID = "selected_ticket_id"
        const val TICKET_LISTING = "ticket_listing"
        const val TICKET_LISTING_POSITION = "ticket_listing_position"
    }

    var llRootView: LinearLayout? = null
    var tvNoTimeSlot: TextView? = null
    /**
     * Replaced from the store on each details update; its is_reservation decides whether a slot is
     * needed before Confirm is enabled.
     */
    var selectedTicket: Ticket? = null
    /**
     * Copy of the slot adapter's choice, read by setPerTicketExtraOptions and confirmPostPaid.
     */
    var selectedTimeSlot: TimeSlot? = null
    var ticketTimeSlotListAdapter: TimeSlotAdapter? = null
    /**
     * Only read in this class: Confirm stays disabled while it is 0, and its value becomes the
     * quantity shown on the confirmed screen.
     */
    var totalSelectedTickets: Long = 0
    private var rvTimeSlots: RecyclerView? = null
    private var rvTicketTypes: RecyclerView? = null
    private var btnConfirm: Button? = null
    /**
     * Rebuilt on each details update; its per-type counts become ticket_types in confirmPostPaid.
     */
    private var booking: Booking? = null
    private var listing: PrioTicketListingModel? = null
    private var selectedModel: PrioTicketModel? = null
    private var progressBarDialog: ProgressBarDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prio_pass_ticket_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setToolBarTitle(getString(R.string.prio_scanner_title_ticket_detail))
        llRootView = findViewById(R.id.llRootView)
        tvNoTimeSlot = findViewById(R.id.tvNoTimeSlot)
        rvTimeSlots = findViewById(R.id.rvTimeSlots)
        rvTicketTypes = findViewById(R.id.rvTicketTypes)
        btnConfirm = findViewById(R.id.btnConfirm)
        rvTimeSlots!!.layoutManager = LinearLayoutManager(this)
        rvTicketTypes!!.layoutManager = LinearLayoutManager(this)
        listing = intent.getSerializableExtra(TICKET_LISTING) as PrioTicketListingModel?
        selectedModel = listing?.data?.get(intent.getIntExtra(TICKET_LISTING_POSITION, 0))
        btnConfirm!!.setOnClickListener { confirmPostPaid() }
        // Runs before any details arrive, so Confirm starts disabled while totalSelectedTickets is
        // 0.
        setPerTicketExtraOptions()
        // The callback is registered before the ticket is requested and removed again in
        // onDestroy.
        MyFireBasePrioPassRealTimeDatabase.getInstance().addCallBack(this)
        // A missing ticket ID reads as 0.
        MyFireBasePrioPassRealTimeDatabase.getInstance().readTicket(intent.getLongExtra(SELECTED_TICKET_ID, 0))
    }

    override fun onDestroy() {
        MyFireBasePrioPassRealTimeDatabase.getInstance().removeCallBack()
        // The callback is removed and the store's data cleared, so no further update reaches this
        // destroyed activity.
        MyFireBasePrioPassRealTimeDatabase.clearData()
        super.onDestroy()
    }

    override fun onTicketDetailsChanged(ticketDetails: Ticket.Details) {
        // All view work is posted to the UI thread because the store's callbacks are not tied to
        // it.
        runOnUiThread {
            // The ticket itself is read from the store's shared field; the callback argument
            // carries only its details.
            val ticket = MyFireBasePrioPassRealTimeDatabase.ticket
            selectedTicket = ticket
            findViewById<TextView>(R.id.tvTicketTitle)?.text = ticketDetails.title
            // Each update builds a fresh Booking, with one BookingDetails per ticket type carrying
            // the ticket's tax, and replaces the previous one and its adapter.
            val newBooking = Booking(ticket, "")
            for (type in ticketDetails.ticket_type_details) {
                newBooking.bookingType.bookingDetails.add(Booking.BookingType.BookingDetails(type, ticketDetails.tax))
            }
            booking = newBooking
            rvTicketTypes!!.adapter = PrioPassTicketTypeAdapter(this, newBooking, selectedModel)
            // Only a reservation ticket asks for slots; otherwise the no-slot text is hidden and
            // no slots are loaded.
            if (ticketDetails.is_reservation == LoginPrioDataModal.TAG_SUCCESS.toLong()) {
                // Slots are read by the row's own capacity ID when it is set and non-zero,
                // otherwise by the ticket ID; for example, ownCapacityId 0 with ticket_id 501
                // reads capacity 501.
                val capacityId = if ((selectedModel?.ownCapacityId ?: 0L) != 0L) selectedModel!!.ownCapacityId!! else ticketDetails.ticket_id
                // Uses the row's booked date, or today's date in GMT when the row has none.
                val date = selectedModel?.bookedDate ?: LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()
                MyFireBasePrioPassRealTimeDatabase.getInstance().readTicketTimeslots(ticketDetails.ticket_id, capacityId, date)
            } else {
                tvNoTimeSlot!!.visibility = View.GONE
            }
        }
    }

    override fun onTimeSlotsChanged(timeSlots: ArrayList<SlotsPerDate>?, ticketId: Long?) {
        runOnUiThread {
            val slots = ArrayList<TimeSlot>()
            // Slots of every returned date are flattened into one list; a null or empty result
            // shows the no-slot text.
            timeSlots?.forEach { slots.addAll(it.timeslots) }
            tvNoTimeSlot!!.visibility = if (slots.isEmpty()) View.VISIBLE else View.GONE
            // A new adapter starts with no slot checked, while the activity's selectedTimeSlot
            // keeps any earlier pick.
            ticketTimeSlotListAdapter = TimeSlotAdapter(slots)
            rvTimeSlots!!.adapter = ticketTimeSlotListAdapter
            // The type rows are redrawn against the newly loaded slots.
            rvTicketTypes!!.adapter?.notifyDataSetChanged()
        }
    }

    /** Called by the ticket type adapter after every quantity change. */
    fun setPerTicketExtraOptions() {
        // Confirm needs at least one ticket and, for a reservation ticket (is_reservation 1), a
        // chosen slot. For example, 2 tickets without a slot on a reservation leaves it disabled.
        // Details not yet loaded count as non-reservation.
        btnConfirm!!.isEnabled = totalSelectedTickets > 0 &&
                (selectedTicket?.details?.is_reservation != 1L || selectedTimeSlot != null)
    }

    private fun confirmPostPaid() {
        // Without a listing row or a loaded booking, nothing is sent and no dialog appears.
        val model = selectedModel ?: return
        val currentBooking = booking ?: return
        try {
            progressBarDialog = ProgressBarDialog(this)
            progressBarDialog!!.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait))
            val request = JSONObject()
            request.put("ticket_id", model.ticketId)
            request.put("pass_no", listing!!.passNo)
            request.put("visitor_group_no", listing!!.visitorGroupNo)
            request.put("payment_method", listing!!.paymentMethod)
            request.put("prepaid_ticket_ids", model.prepaidTicketIds)
            request.put("is_reservation", model.isReservation)
            request.put("own_capacity_id", model.ownCapacityId)
            request.put("shared_capacity_id", model.sharedCapacityId)
            // channel_type, used and action are fixed values, the same on every confirm.
            request.put("channel_type", 10)
            request.put("used", 1)
            request.put("action", 1)
            // Without a chosen slot, the three slot fields are sent as empty strings.
            request.put("from_time", selectedTimeSlot?.from_time ?: "")
            request.put("to_time", selectedTimeSlot?.to_time ?: "")
            request.put("timeslot", selectedTimeSlot?.type ?: "")
            // museum_id is the cashier's own supplier for a supplier cashier; otherwise it is the
            // own supplier from the distributor's settings.
            if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                request.put("museum_id", UserManager.getUser().supplierId)
            } else {
                request.put("museum_id", UserManager.getUser().distributorSettings.own_supplier_id)
            }
            val types = JSONArray()
            for (details in currentBooking.bookingType.bookingDetails) {
                // Only types with a count above 0 are sent; for example, counts 2 and 0 on two
                // types yield one entry.
                if (details.count > 0) {
                    val type = JSONObject()
                    type.put("tps_id", details.tps_id)
                    type.put("ticket_type", details.ticketType)
                    type.put("count", details.count)
                    type.put("price", details.original_price)
                    type.put("price_after_discount", details.price_after_discount)
                    types.put(type)
                }
            }
            request.put("ticket_types", types)
            // Extra options are always sent as an empty array.
            request.put("per_ticket_extra_options", JSONArray())
            ApiHandler(this).providePrioScannerConfirmPostPaid().confirmPostPaid(request, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccessConfirmPostPaid(message: String) {
        progressBarDialog?.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        val intent = Intent(this, PrioScannerConfirmedActivity::class.java)
        // The confirmed screen gets the listing's hotel name as ticket title, the ticket's own
        // title, the total count as a string, and the booking price, which is 0.0 when there is no
        // booking.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, listing?.hotelName)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, selectedTicket?.details?.title)
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, totalSelectedTickets.toString())
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, booking?.price ?: 0.0)
        startActivity(intent)
        // finish drops this screen from the back stack.
        finish()
    }

    override fun onErrorConfirmPostPaid(message: String) {
        progressBarDialog?.dismissDialog()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Authorization and network errors take the same dismiss-and-toast path as a server error.
     */
    override fun onAuthorizationError(message: String) {
        onErrorConfirmPostPaid(message)
    }

    override fun onVolleyError(error: VolleyError) {
        onErrorConfirmPostPaid(BaseAPI.parseVolleyError(error))
    }

    /**
     * Back returns to scanning instead of to the listing.
     */
    override fun onBackPressed() {
        DualScreenPrioScannerConfirmedFragment.scanNext(this)
    }

    /** The slots of the day for a reservation ticket; the chosen one bounds the quantities. */
    inner class TimeSlotAdapter(private val slots: List<TimeSlot>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The adapter's own pick, which drives the check marks; a click also copies it to the
         * activity's field.
         */
        var selectedTimeSlot: TimeSlot? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val slot = slots[position]
            val text = holder.itemView as TextView
            // Each row shows the time range and the free places; for example, capacity 20 with 5
            // bookings shows "10:00 - 11:00  (15)".
            text.text = slot.from_time + " - " + slot.to_time + "  (" + (slot.total_capacity - slot.bookings) + ")"
            (text as CheckedTextView).isChecked = slot == selectedTimeSlot
            // A tap records the slot in both places, redraws the check marks and the type rows,
            // then rechecks whether Confirm is enabled.
            holder.itemView.setOnClickListener {
                selectedTimeSlot = slot
                this@PrioPassTicketDetailActivity.selectedTimeSlot = slot
                notifyDataSetChanged()
                rvTicketTypes!!.adapter?.notifyDataSetChanged()
                setPerTicketExtraOptions()
            }
        }

        override fun getItemCount(): Int = slots.size
    }
}
