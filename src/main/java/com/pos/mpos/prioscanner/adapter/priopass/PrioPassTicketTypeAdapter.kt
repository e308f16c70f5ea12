/*
 * Shows one RecyclerView row per ticket type of a booking's ticket, with its price, an optional
 * discount ribbon and plus/minus quantity buttons. Each row's count lives in
 * booking.bookingType.bookingDetails at the same index as ticket.details.ticket_type_details, so
 * the two lists must stay aligned. addAmount and subAmount change a count, adjust running totals,
 * then call disableMethodAllAddButtons. That method sums every count into the host activity's
 * totalSelectedTickets, checks it against time slot capacity or book_size_max, sets the shared
 * disableAllAddbuttons flag and rebinds all rows. The host must be a PrioPassTicketDetailActivity,
 * whose selected time slot, slot adapter and root view are read throughout.
 */
package com.pos.mpos.prioscanner.adapter.priopass

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.prioscanner.activity.priopass.PrioPassTicketDetailActivity
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.shop.model.Booking
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.ThemeUtil

import java.util.Calendar
import java.util.Date

/**
 * Casting the context in init throws a ClassCastException if the adapter is created from any other
 * context; selectedModel must be non-null before the first bind.
 */
class PrioPassTicketTypeAdapter(private val context: Context, internal var booking: Booking, internal var selectedModel: PrioTicketModel?) : RecyclerView.Adapter<PrioPassTicketTypeAdapter.MyView>() {

    private val ticket: Ticket
    /**
     * Shared across rows: set only by disableMethodAllAddButtons, and read in onBindViewHolder,
     * where true greys out every row's add button on the next rebind.
     */
    private var disableAllAddbuttons: Boolean = false
    /**
     * Running totals changed only by addAmount and subAmount, never rebuilt from bookingDetails,
     * so they reflect only changes made through this adapter instance.
     */
    internal var totalPrice = 0.0
    internal var totalQuantity = 0
    private val myCalendar: Calendar
    internal var unitPrice = 0.0
    internal var activity: PrioPassTicketDetailActivity

    /**
     * Both branches yield book_size_max, so an unset value stays 0; ticketHasBookSize treats 0 as
     * no size rule.
     */
    internal val bookSizeMax: Long
        get() {
            return if (ticket.details.book_size_max != 0L)
                ticket.details.book_size_max
            else
                0
        }

    internal val bookSizeMin: Long
        get() {
            return if (ticket.details.book_size_min != 0L)
                ticket.details.book_size_min
            else
                0
        }

    private val colorPrimary: Int

    /**
     * The theme colour is resolved once here and reused by every view holder for the quantity
     * field tint.
     */
    init {
        val customTheme = ThemeUtil.getCustomTheme(VenueApp.getAppContext())
        colorPrimary = customTheme.colors.colorPrimary
        ticket = booking.ticket
        activity = context as PrioPassTicketDetailActivity
        myCalendar = Calendar.getInstance()
    }

    /**
     * Every view lookup uses !!, so inflating a layout that lacks any of these ids fails when the
     * holder is built.
     */
    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
        val llExtrOption: LinearLayout = view.findViewById<LinearLayout>(R.id.llExtrOption)!!
        val llTicketQuantity: LinearLayout = view.findViewById<LinearLayout>(R.id.llTicketQuantity)!!
        val parentLayout: LinearLayout = view.findViewById<LinearLayout>(R.id.parentLayout)!!
        val ticketDiscountRibbon: CardView = view.findViewById<CardView>(R.id.ticketDiscountRibbon)!!
        val ticketDiscountRibbonSpace: LinearLayout = view.findViewById<LinearLayout>(R.id.ticketDiscountRibbonSpace)!!
        val rvExtraOptions: RecyclerView = view.findViewById<RecyclerView>(R.id.rvExtraOptions)!!
        val tvPaxLabel: TextView = view.findViewById<TextView>(R.id.tvPaxLabel)!!
        val ticketType: TextView = view.findViewById<TextView>(R.id.ticketType)!!
        val ticketAge: TextView = view.findViewById<TextView>(R.id.ticketAge)!!
        val tvBeforeDiscountPrice: TextView = view.findViewById<TextView>(R.id.tvBeforeDiscountPrice)!!
        val tvDiscountType: TextView = view.findViewById<TextView>(R.id.tvDiscountType)!!
        val price: TextView = view.findViewById<TextView>(R.id.ticketPrice)!!
        val purchaseQuantity: EditText = view.findViewById<EditText>(R.id.purchaseQuantity)!!
        val addAmountButton: ImageButton = view.findViewById<ImageButton>(R.id.addAmount)!!
        val subAmountButton: ImageButton = view.findViewById<ImageButton>(R.id.subAmount)!!
        val ivDiscountRibbon: ImageView = view.findViewById<ImageView>(R.id.ivDiscountRibbon)!!

        /**
         * The quantity field's underline is tinted with the custom primary colour, and the
         * discount ribbon takes the custom accent colour.
         */
        init {
            val typedValue = TypedValue()
            val theme = view.context.theme
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
            rvExtraOptions.layoutManager = LinearLayoutManager(this@PrioPassTicketTypeAdapter.context)
            purchaseQuantity.backgroundTintMode = PorterDuff.Mode.SRC_IN
            purchaseQuantity.backgroundTintList = ColorStateList.valueOf(this@PrioPassTicketTypeAdapter.colorPrimary)
            val customTheme = ThemeUtil.getCustomTheme(VenueApp.getAppContext())
            ticketDiscountRibbon.setBackgroundColor(customTheme.colors.colorAccent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_ticket_detail2_single_ticket_type, parent, false)
        return MyView(itemView)
    }


    /**
     * Binds in a fixed order: seasonal visibility, labels and discount, quantity and extra
     * options, add button state, subtract button state, listeners, then a final reservation
     * override that can disable add again.
     */
    override fun onBindViewHolder(holder: MyView, position: Int) {
        val details = ticket.details.ticket_type_details[position]

        // With seasonal dates enabled, a row outside its date range keeps its position but is
        // collapsed to zero height.
        if (VenueApp.IS_WITH_SEASONAL_DATES) {

            var cal: Date? = null
            // Reservation tickets test the calendar's current date with its time set to zero;
            // other tickets use the distributor's local current date instead.
            if (ticket.details.is_reservation == LoginPrioDataModal.TAG_SUCCESS.toLong()) {

                if (myCalendar != null) {
                    cal = LocaleUtil.setTimeToO(myCalendar.time)
                }
                // The pax label shows only for positive capacity with pax capacity enabled; with
                // the flag off, the label keeps whatever visibility the recycled view had.
                if (details.capacity <= 0) {
                    holder.tvPaxLabel.visibility = View.GONE

                } else {
                    if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                        holder.tvPaxLabel.visibility = View.VISIBLE
                        holder.tvPaxLabel.text = String.format("%s %s %s ", context.getString(R.string.one_quantity), " = ", details.capacity.toString() + " " + context.getString(R.string.capacity))
                    }
                }

            } else {
                holder.tvPaxLabel.visibility = View.GONE
                cal = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false))

            }
            if (cal != null) {
                // The row stays full height only when start_date is set, end_date is non-empty and
                // cal falls inside the converted range for details.day; every other path collapses
                // it.
                if (details.start_date != null && !details.end_date.isEmpty()) if (details.end_date == null || details.end_date.isEmpty() || LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(details.start_date, false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(details.end_date, false), cal, details.day)) {
                    showView(holder.parentLayout)
                } else {
                    layoutHide(holder.parentLayout)
                }
                else
                    layoutHide(holder.parentLayout)
            } else {
                layoutHide(holder.parentLayout)

            }
        } else {
            holder.tvPaxLabel.visibility = View.GONE
        }


        holder.ticketType.text = Ticket.getTicketTypeTextShortened(details.getType(), details.getTicket_type_label())
        holder.ticketAge.text = details.age_range
        // A positive discount shows the ribbon, the struck-through original price and a label:
        // type 1 formats the discount as a currency amount, type 2 as a number followed by "%".
        if (details.discount > 0) {
            holder.ticketDiscountRibbon.visibility = View.VISIBLE
            holder.ticketDiscountRibbonSpace.visibility = View.VISIBLE
            holder.tvBeforeDiscountPrice.visibility = View.VISIBLE
            holder.tvDiscountType.visibility = View.VISIBLE
            holder.tvBeforeDiscountPrice.text = LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getPrice()))
            holder.tvBeforeDiscountPrice.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            if (details.discount_type == 1L) {
                holder.tvDiscountType.text = String.format("%s %s", LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.discount.toDouble())), "\n" + context.getString(R.string.ticket_discount))
            } else if (details.discount_type == 2L) {
                holder.tvDiscountType.text = String.format("%s %s", LocaleUtil.convertPriceFormatsWithoutCurrency(details.discount.toDouble()).trim { it <= ' ' } + "%", "\n" + context.getString(R.string.ticket_discount))
            } else if (details.discount_type == 3L) {
            }
        } else {
            holder.ticketDiscountRibbon.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the spacer's room, so rows with and without a
            // ribbon stay aligned.
            holder.ticketDiscountRibbonSpace.visibility = View.INVISIBLE
            holder.tvBeforeDiscountPrice.visibility = View.GONE
            holder.tvDiscountType.visibility = View.GONE
        }

        // The price is hidden once selectedModel reports bookings; the !! calls throw if the model
        // or its count is null.
        if (selectedModel!!.bookedCount!! > 0) {
            holder.price.visibility = View.GONE
        } else {
            holder.price.visibility = View.VISIBLE
        }
        holder.price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.price_after_discount)))


        // This text is the value that addAmount and subAmount parse, so each rebind resets the
        // field to the stored count.
        holder.purchaseQuantity.setText(booking.bookingType.bookingDetails!![position].count.toString())

        // llExtrOption is GONE on every path; when the type has a count and extra options, a
        // nested adapter is still attached with the current count.
        if (booking.bookingType.bookingDetails!![position].count > 0) {
            if (booking.bookingType.bookingDetails!![position].extra_options!!.size > 0) {
                holder.llExtrOption.setVisibility(View.GONE)

                val adapter = PrioPassPerAgeOrPerTicketAdapter(context, booking.bookingType.bookingDetails!![position].extra_options, booking, booking.bookingType.bookingDetails!![position].count, false, activity.llRootView)
                holder.rvExtraOptions.setAdapter(adapter)
            } else
                holder.llExtrOption.setVisibility(View.GONE)
        } else {
            // Reset the extra option counts of ticket types without bookings
            for (bi in booking.bookingType.bookingDetails!![position].extra_options!!.indices) {
                for (ide in booking.bookingType.bookingDetails!![position].extra_options!![bi].options!!.indices) {
                    if (booking.bookingType.bookingDetails!![position].extra_options!![bi].options!![ide].count > 0) {
                        val total = booking.bookingType.bookingDetails!![position].extra_options!![bi].options!![ide].count * booking.bookingType.bookingDetails!![position].extra_options!![bi].options!![ide].price
                    }

                    // Every option count of an unbooked ticket type is zeroed on each bind, so
                    // deselecting a type also drops its extra option selections.
                    booking.bookingType.bookingDetails!![position].extra_options!![bi].options!![ide].count = 0
                }
            }
            holder.llExtrOption.setVisibility(View.GONE)
        }

        // Later calls to enableAddAmount or disableAddAmount overwrite this clickable state.
        holder.itemView.setClickable(disableAllAddbuttons)

        // Remaining capacity is total_capacity minus the slot's bookings; for example 10 minus 9
        // leaves 1 and enables add, while 10 minus 10 leaves 0 and disables it.
        if (disableAllAddbuttons) {
            disableAddAmount(holder)
        } else {
            if (activity.ticketTimeSlotListAdapter != null && activity.ticketTimeSlotListAdapter!!.selectedTimeSlot != null) {
                if (booking.ticket.details.is_reservation == 1L) {
                    if (activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot!!.bookings < 1) {
                        //timeslot cap 0
                        disableAddAmount(holder)
                    } else {
                        //timeslot cap greater than or equal 1
                        enableAddAmount(holder)
                    }
                } else {
                    enableAddAmount(holder)
                }
            } else if (booking.ticket.details.is_reservation == 1L && activity.selectedTimeSlot != null) {
                if (activity.selectedTimeSlot!!.total_capacity < 1) {
                    disableAddAmount(holder)
                } else {
                    enableAddAmount(holder)
                }
            } else {
                enableAddAmount(holder)
            }
        }



        // Subtract stays disabled when nothing is selected overall or this row's count is zero;
        // otherwise the count check enables it.
        if (activity.totalSelectedTickets == 0L) {//case for no tickets present
            disableSubAmount(holder)
        }
        if (booking.bookingType.bookingDetails!![position].count == 0L) {
            disableSubAmount(holder)
        } else {
            enableSubAmount(holder)
        }


        // The listeners capture the bound position; notifyDataSetChanged rebinds all rows, which
        // refreshes them.
        holder.addAmountButton.setOnClickListener { v -> addAmount(holder, position) }

        holder.subAmountButton.setOnClickListener { v -> subAmount(holder, position) }

        // Reservation tickets get add disabled when the "no time slot" view is visible or no slot
        // is selected, whatever the earlier checks decided.
        if (activity.selectedTicket!!.details.is_reservation == 1L) {
            if (activity.tvNoTimeSlot!!.visibility == View.VISIBLE) {
                disableAddAmount(holder)
            }
            if (activity.selectedTimeSlot == null) {
                disableAddAmount(holder)
            }
        }

    }

    /**
     * Restores full alpha and clears the background that disableAddAmount sets.
     */
    private fun enableAddAmount(holder: MyView) {
        holder.addAmountButton.isClickable = true
        holder.addAmountButton.isEnabled = true
        holder.addAmountButton.setImageResource(R.drawable.ic_add_cross)
        holder.addAmountButton.alpha = 1f
        holder.itemView.isClickable = true
        holder.addAmountButton.background = null
    }


    /**
     * Add stays visible at half alpha with a disabled background, and the whole row stops taking
     * clicks.
     */
    private fun disableAddAmount(holder: MyView) {
        holder.addAmountButton.isClickable = false
        holder.addAmountButton.isEnabled = false
        holder.addAmountButton.setImageResource(R.drawable.ic_add_cross)
        holder.addAmountButton.alpha = .5f
        holder.itemView.isClickable = false
        holder.addAmountButton.setBackgroundResource(R.drawable.disable_button_right)
    }

    /**
     * bookingDetails is indexed by the same positions, so it needs at least this many entries.
     */
    override fun getItemCount(): Int {
        return ticket.details.ticket_type_details!!.size
    }

    /**
     * Parses the field, so non-numeric text throws NumberFormatException. For example, with
     * total_capacity 5 and 3 slot bookings, the add button disables once totalQuantity reaches 2.
     */
    internal fun addAmount(holder: MyView, position: Int) {
        var amount = Integer.parseInt(holder.purchaseQuantity.text.toString())
        amount = amount + 1
        holder.purchaseQuantity.setText("" + amount)
        if (amount > 0) {
            enableSubAmount(holder)
            setCount(amount, position)

            val details = ticket.details.ticket_type_details!![position]
            // The net price after discount drives totals, while the row displays
            // price_after_discount.
            unitPrice = details.net_price_after_discount
            totalPrice = totalPrice + unitPrice
            totalQuantity += 1

            // The reservation branch reads selectedTimeSlot with !! before its null check, so a
            // reservation ticket needs a selected slot here.
            if (booking.ticket.details.is_reservation == 1L) {
                //isTimeSlot enable
                val totalSlotCapacity = activity.selectedTimeSlot!!.total_capacity

                if (activity.selectedTimeSlot != null) {
                    //check of total remaining tickets available for selection
                    if (totalQuantity.toLong() >= totalSlotCapacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot!!.bookings) {

                        disableAddAmount(holder)
                    }
                } else {

                    if (totalQuantity >= totalSlotCapacity || totalSlotCapacity == 0L) {
                        disableAddAmount(holder)
                    }

                }
            }

            // The book size limit applies only when both min and max are non-zero; reaching
            // bookSizeMax disables this row's add button.
            if (ticketHasBookSize()) if (totalQuantity >= bookSizeMax) {
                disableAddAmount(holder)
            }
        }
        // This rebinds every row, so states set on the holder above are recomputed by
        // onBindViewHolder from the stored counts and the shared flag.
        disableMethodAllAddButtons()
        activity.setPerTicketExtraOptions()
    }

    /**
     * The decremented count is stored before branching; totalPrice drops by one unit price on
     * every call.
     */
    internal fun subAmount(holder: MyView, position: Int) {

        var amount = Integer.parseInt(holder.purchaseQuantity.text.toString())
        amount = amount - 1

        setCount(amount, position)

        val details = ticket.details.ticket_type_details!![position]
        unitPrice = details.net_price_after_discount
        if (amount == 0) {
            disableSubAmount(holder)
            setCount(amount, position)
        } else if (amount > 0) {
            totalQuantity -= 1
            disableAllAddbuttons = false
        }
        totalPrice = totalPrice - unitPrice

        // Add is re-enabled when totalQuantity is below remaining slot capacity for reservation
        // tickets, or below bookSizeMax for other tickets.
        if (booking.ticket.details.is_reservation == 1L) {
            if (activity.ticketTimeSlotListAdapter != null && activity.ticketTimeSlotListAdapter!!.selectedTimeSlot != null) {
                if (totalQuantity < activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot!!.bookings) {
                    enableAddAmount(holder)
                }
            } else {
                if (totalQuantity < activity.selectedTimeSlot!!.total_capacity) {
                    enableAddAmount(holder)
                }
            }
        } else {
            if (totalQuantity < bookSizeMax) {
                enableAddAmount(holder)
            }
        }

        // The activity's total is rebuilt from every stored count, so it matches bookingDetails
        // even though totalQuantity is tracked separately.
        activity.totalSelectedTickets = 0
        for (bookingDetail in booking.bookingType.bookingDetails!!) {

            if (bookingDetail.count > 0) {
                if (bookingDetail.count < bookSizeMin) {
                }
            }

            activity.totalSelectedTickets = activity.totalSelectedTickets + bookingDetail.count

        }

        if (ticketHasBookSize()) {
            for (i in 0 until itemCount) {

                if (booking.ticket.details.is_reservation == 1L) {//isTimeSlot enable
                    if (totalQuantity < bookSizeMax) {
                        disableAddAmount(holder)
                    }
                } else {
                    if (totalQuantity < bookSizeMax) {

                        disableAddAmount(holder)
                    }
                }


            }
        }

        // The text is written after the stored count changes, and the rebind triggered below sets
        // it again from that count.
        holder.purchaseQuantity.setText("" + amount)
        disableMethodAllAddButtons()
        activity.setPerTicketExtraOptions()
    }

    /**
     * Both limits must be set; for example min 0 and max 10 gives false, so the max is ignored in
     * addAmount.
     */
    internal fun ticketHasBookSize(): Boolean {
        return (ticket.details.book_size_min != 0L
                && ticket.details.book_size_max != 0L)
    }


    /**
     * Counts are stored as Long in bookingDetails, the value that bind, totals and extra options
     * read.
     */
    internal fun setCount(amount: Int, positionItem: Int) {
        booking.bookingType.bookingDetails!![positionItem].count = amount.toLong()
    }


    /**
     * Enabling only changes enabled state and styling; the row's clickable state is managed by the
     * add button helpers.
     */
    internal fun enableSubAmount(holder: MyView) {
        holder.subAmountButton.isEnabled = true
        holder.subAmountButton.setImageResource(R.drawable.ic_remove)
        holder.subAmountButton.alpha = 1f
        holder.subAmountButton.background = null

    }

    internal fun disableSubAmount(holder: MyView) {
        holder.subAmountButton.isEnabled = false
        holder.subAmountButton.setImageResource(R.drawable.ic_remove)
        holder.subAmountButton.alpha = .5f
        holder.subAmountButton.setBackgroundResource(R.drawable.disable_button_left)
    }

    /**
     * Sums all counts, then sets the shared flag. For example, capacity 10 with 4 bookings leaves
     * 6, so 6 selected tickets disables every add button. Each branch calls notifyDataSetChanged.
     */
    fun disableMethodAllAddButtons() {

        activity.totalSelectedTickets = 0
        for (bookingDetail in booking.bookingType.bookingDetails!!) {
            activity.totalSelectedTickets = activity.totalSelectedTickets + bookingDetail.count
        }

        if (booking.ticket.details.is_reservation == 1L) {//isTimeSlot enable

            if (activity.ticketTimeSlotListAdapter != null && activity.ticketTimeSlotListAdapter!!.selectedTimeSlot != null) {
                if (activity.totalSelectedTickets >= activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot!!.bookings) {
                    disableAllAddbuttons = true
                    notifyDataSetChanged()
                } else if (activity.totalSelectedTickets < activity.selectedTimeSlot!!.total_capacity - activity.ticketTimeSlotListAdapter!!.selectedTimeSlot!!.bookings) {
                    disableAllAddbuttons = false
                    notifyDataSetChanged()
                }
            } else {
                if (activity.totalSelectedTickets >= activity.selectedTimeSlot!!.total_capacity) {
                    disableAllAddbuttons = true
                    notifyDataSetChanged()
                } else if (activity.totalSelectedTickets < activity.selectedTimeSlot!!.total_capacity) {
                    disableAllAddbuttons = false
                    notifyDataSetChanged()
                }
            }
            // For reservation tickets this check runs after the capacity check and can turn the
            // flag back on; the snackbar appears only when the slot has capacity and totalQuantity
            // reaches book_size_max.
            if (activity.totalSelectedTickets >= bookSizeMax) {
                disableAllAddbuttons = true
                notifyDataSetChanged()
                if (activity.selectedTimeSlot!!.total_capacity > 0) {
                    if (totalQuantity >= ticket.details.book_size_max) {
                        Snackbar.make(activity.llRootView!!, context.getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        } else {//NONTIMESLOT TICKET
            // For tickets without time slots, only bookSizeMax decides the flag, so a max of 0
            // disables add on every row.
            if (activity.totalSelectedTickets >= bookSizeMax) {
                disableAllAddbuttons = true
                notifyDataSetChanged()
            } else if (activity.totalSelectedTickets < bookSizeMax) {
                disableAllAddbuttons = false
                notifyDataSetChanged()
            }
        }
    }


    /**
     * Restores wrap-content height for a row that layoutHide collapsed, since recycled views keep
     * their last layout params.
     */
    fun showView(linearLayout: LinearLayout) {
        linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Collapsing to zero height instead of removing the item keeps adapter positions aligned with
     * bookingDetails indices.
     */
    private fun layoutHide(linearLayout: LinearLayout) {
        linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0)
    }

}
