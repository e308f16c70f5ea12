/*
 * Shows a list of PrioTicketModel entries as RecyclerView rows, each with title, ticket type,
 * price, booking and savings details, plus a reservation panel whose content depends on the
 * ticket's timeslot kind and booked count. The adapter and its ViewHolder share one piece of
 * state, selectedPosition: the click handler writes it and onBindViewHolder reads it to pick
 * highlighted or normal styling for each row. The first tap on a row selects it, reports the model
 * through OnSelectedItemCallBack and rebinds every row. A second tap on the same row, when a
 * network is available, opens PrioPassTicketDetailActivity with the ticket id, the whole listing
 * model and the position, then finishes the current activity. mTicketListing must be non-null
 * before the RecyclerView asks for the item count or binds a row, because every access to it uses
 * !!.
 */
package com.pos.mpos.prioscanner.adapter.prioticket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.VenueApp
import com.pos.mpos.prioscanner.activity.priopass.PrioPassTicketDetailActivity
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.fragments.priopass.OnSelectedItemCallBack
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import java.io.Serializable

/**
 * mModel is used only when opening the detail screen, where it is put into the bundle as a
 * Serializable; the list itself is what the rows are bound from.
 */
class PrioScannerPrioTicketListingAdapter(private val context: Context, private var mTicketListing: List<PrioTicketModel>?, private var mModel: PrioTicketListingModel, private var onSelectedItemCallBack: OnSelectedItemCallBack) : RecyclerView.Adapter<PrioScannerPrioTicketListingAdapter.ViewHolder>() {
    /**
     * -1 matches no adapter position, so no row is highlighted until the first tap; assigning this
     * from outside does not redraw rows by itself.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // RecyclerView to attach it.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_prio_ticket_listing, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Looks the title up by ticket id under the TICKET_TITLE key, with the model's own
        // ticketTitle passed as the last argument.
        viewHolder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(mTicketListing!![position].ticketId, TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                mTicketListing!![position].ticketTitle))
        // Stays empty when ticketTypeText is null, so Ticket.getTicketTypeText always receives a
        // non-null string; ticketType itself must be non-null or the !! throws.
        var otherName = ""
        if (mTicketListing!![position].ticketTypeText != null) {
            otherName = mTicketListing!![position].ticketTypeText!!
        }
        viewHolder.tvTicketType.setText(Ticket.getTicketTypeText(mTicketListing!![position].ticketType!!, otherName))
        viewHolder.tvTicketTypePrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(mTicketListing!![position].priceAfterDiscount!!))
        // The booked badge is shown only for a count above zero; its text is still set on the next
        // line either way, so a hidden badge in a recycled row holds this row's value.
        if (mTicketListing!![position].bookedCount!! > 0) {
            viewHolder.tvReservedCount.visibility = View.VISIBLE
        } else {
            viewHolder.tvReservedCount.visibility = View.GONE
        }
        viewHolder.tvReservedCount.setText(mTicketListing!![position].bookedCount.toString() + " " + context.getString(R.string.booked))
        // Same pattern as the booked badge: zero or negative savings hide the text, but it is
        // filled in anyway.
        if (mTicketListing!![position].saveAmount!! > 0) {
            viewHolder.tvSavedText.visibility = View.VISIBLE
        } else {
            viewHolder.tvSavedText.visibility = View.GONE
        }
        // Builds the saved string, a space, the formatted saveAmount, then the formatted price in
        // parentheses with no space before them; for saveAmount 2.5 and price 10 that is the saved
        // string, " ", formatted 2.5, "(", formatted 10, ")". Both values must be non-null.
        viewHolder.tvSavedText.setText(context.getString(R.string.saved).toString() + " " + LocaleUtil.convertPriceFormatsWithoutCurrency(mTicketListing!![position].saveAmount!!) + "(" + LocaleUtil.convertPriceFormatsWithoutCurrency(mTicketListing!![position].price!!) + ")")
        // Only isReservation equal to 1 shows the reservation panel; any other value hides it, and
        // null throws through the !!.
        if (mTicketListing!![position].isReservation!! == 1L) {
            viewHolder.llreservationLayout.setVisibility(View.VISIBLE)
            // The full-day check runs first, so a slot it accepts shows the day label even when
            // timeslot is "specific".
            if (AppUtil.isFullDayTypeSlot(mTicketListing!![position].timeslot, mTicketListing!![position].fromTime, mTicketListing!![position].toTime)) {
                // Each branch sets all four time containers explicitly because rows are recycled;
                // skipping one would leave the visibility from whatever row used this holder
                // before.
                viewHolder.llDay.setVisibility(View.VISIBLE)
                viewHolder.llSpecific.setVisibility(View.GONE)
                viewHolder.llNonSpecificFrom.setVisibility(View.GONE)
                viewHolder.llNonSpecifiTill.setVisibility(View.GONE)
                viewHolder.tvDay.setText(context.getString(R.string.day))
            } else if (mTicketListing!![position].timeslot.equals("specific", ignoreCase = true)) {
                // A "specific" timeslot, matched without regard to case, shows the single-time
                // container.
                viewHolder.llDay.setVisibility(View.GONE)
                viewHolder.llSpecific.setVisibility(View.VISIBLE)
                viewHolder.llNonSpecificFrom.setVisibility(View.GONE)
                viewHolder.llNonSpecifiTill.setVisibility(View.GONE)
                viewHolder.tvFromTime.setText(mTicketListing!![position].toTime)
            } else {
                // Any other timeslot value, including null, shows separate from and till
                // containers.
                viewHolder.llDay.setVisibility(View.GONE)
                viewHolder.llSpecific.setVisibility(View.GONE)
                viewHolder.llNonSpecificFrom.setVisibility(View.VISIBLE)
                viewHolder.llNonSpecifiTill.setVisibility(View.VISIBLE)
                viewHolder.tvFrom.setText(mTicketListing!![position].fromTime)
                viewHolder.tvTill.setText(mTicketListing!![position].toTime)
            }
            // Once a ticket has bookings, the arrival panel replaces the availability panel; with
            // none, the remaining capacity is shown instead.
            if (mTicketListing!![position].bookedCount!! > 0) {
                viewHolder.llAvailability.setVisibility(View.GONE)
                viewHolder.llEarlyLayout.setVisibility(View.VISIBLE)
                // arrivalStatus 0 shows the on-schedule text; null or any other value shows
                // reservationStatus as it stands.
                if (mTicketListing!![position].arrivalStatus != null && mTicketListing!![position].arrivalStatus!! == 0) {
                    viewHolder.tvReservationTimeValue.setText(context.getString(R.string.on_schedule))
                } else {
                    viewHolder.tvReservationTimeValue.setText(mTicketListing!![position].reservationStatus)
                }
            } else {
                viewHolder.llEarlyLayout.setVisibility(View.GONE)
                viewHolder.llAvailability.setVisibility(View.VISIBLE)
                // capacityLeft is read only in this branch, so it only has to be non-null for
                // reservation tickets with no bookings.
                viewHolder.tvAvailable.setText(mTicketListing!![position].capacityLeft!!.toString())
            }
        } else {
            viewHolder.llreservationLayout.setVisibility(View.GONE)
        }
        // Both branches style the same set of views, so a recycled row that was highlighted before
        // is fully reset when it is bound as an unselected row.
        if (selectedPosition == position) {
            // Highlighted rows get a primary background with white text and icons, and the inner
            // panels switch to the stroked rectangle so they stay visible against it.
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
            viewHolder.tvTicketTitle.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvTicketType.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvTicketTypePrice.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvReservedCount.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvReservedCount.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.tvAvailableLabel.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvAvailable.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvReservationTimeValue.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvSavedText.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvSpecificFromLabel.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvFromTime.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvFromLabel.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvFrom.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvTillLabel.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvTill.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.LLFromLayoutParent.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.llEarlyLayout.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.llAvailability.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.ivTimerIcon.setColorFilter(context.getResources().getColor(R.color.white))
            viewHolder.ivAvailable.setColorFilter(context.getResources().getColor(R.color.white))
            viewHolder.ivReservationTimer.setColorFilter(context.getResources().getColor(R.color.white))
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.rectangular_shape_with_stroke)
            viewHolder.tvTicketTitle.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvTicketType.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvTicketTypePrice.setTextColor(context.getResources().getColor(R.color.black))
            // The booked badge keeps white text in both states; unselected rows give it a primary
            // background, while selected rows give it the stroked rectangle.
            viewHolder.tvReservedCount.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvReservedCount.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
            viewHolder.tvAvailableLabel.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvAvailable.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvReservationTimeValue.setTextColor(context.getResources().getColor(R.color.white))
            viewHolder.tvSavedText.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvSpecificFromLabel.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvFromTime.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvFromLabel.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvFrom.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvTillLabel.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.tvTill.setTextColor(context.getResources().getColor(R.color.black))
            viewHolder.LLFromLayoutParent.setBackgroundColor(context.getResources().getColor(R.color.grey_300))
            // arrivalStatus 0 or 1 gives the arrival panel the accent background; null or any
            // other value gives it the primary colour.
            if (mTicketListing!![position].arrivalStatus != null && mTicketListing!![position].arrivalStatus!! == 0) {
                viewHolder.llEarlyLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent))
            } else if (mTicketListing!![position].arrivalStatus != null && mTicketListing!![position].arrivalStatus!! == 1) {
                viewHolder.llEarlyLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent))
            } else {
                viewHolder.llEarlyLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
            }
            viewHolder.llAvailability.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
            viewHolder.ivTimerIcon.setColorFilter(context.getResources().getColor(R.color.black))
            viewHolder.ivAvailable.setColorFilter(context.getResources().getColor(R.color.white))
            viewHolder.ivReservationTimer.setColorFilter(context.getResources().getColor(R.color.white))
        }
    }

    /**
     * Throws if mTicketListing is null, the same precondition that onBindViewHolder relies on.
     */
    override fun getItemCount(): Int {
        return mTicketListing!!.size
    }

    /**
     * Declared inner so the click handler can read and write selectedPosition, reach
     * mTicketListing, mModel and context, and call notifyDataSetChanged on the adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * All view references are looked up once in init and reused each time onBindViewHolder
         * binds a new position into this holder.
         */
        internal var container: LinearLayout
        internal var tvTicketTitle: TextView
        internal var tvTicketType: TextView
        internal var tvReservedCount: TextView
        internal var tvTicketTypePrice: TextView
        internal var tvSavedText: TextView
        internal var LLFromLayoutParent: LinearLayout
        internal var llreservationLayout: LinearLayout
        internal var ivTimerIcon: ImageView
        internal var llSpecific: LinearLayout
        internal var tvFromTime: TextView
        internal var llDay: LinearLayout
        internal var tvDay: TextView
        internal var tvSpecificFromLabel: TextView
        internal var llNonSpecificFrom: LinearLayout
        internal var llNonSpecifiTill: LinearLayout
        internal var tvFrom: TextView
        internal var tvTill: TextView
        internal var tvTillLabel: TextView
        internal var tvFromLabel: TextView
        internal var llAvailability: LinearLayout
        internal var tvAvailableLabel: TextView
        internal var tvAvailable: TextView
        internal var ivAvailable: ImageView
        internal var llEarlyLayout: LinearLayout
        internal var ivReservationTimer: ImageView
        internal var tvReservationTimeValue: TextView
        internal var tvReservationTimeLabelText: TextView
        /**
         * Selection and navigation both work from getAdapterPosition, so they use the row's
         * current position rather than the one it had when it was bound.
         */
        override fun onClick(view: View) {
            // NO_POSITION is returned while the item is being removed or the adapter has just
            // changed; such taps are ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // A second tap on the already selected item opens its detail screen
                if (selectedPosition == getAdapterPosition()) {
                    // The detail screen is opened only when connectivity is reported; otherwise a
                    // long toast is shown and the selection stays as it is.
                    if (NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext())) {
                        val intent = Intent(context, PrioPassTicketDetailActivity::class.java)
                        val bundle = Bundle()
                        // ticketId must be non-null here or the !! throws before the activity
                        // starts.
                        bundle.putLong(PrioPassTicketDetailActivity.Companion.SELECTED_TICKET_ID, mTicketListing!![getAdapterPosition()].ticketId!!)
                        // The cast throws ClassCastException if the listing model does not
                        // implement Serializable.
                        bundle.putSerializable(PrioPassTicketDetailActivity.Companion.TICKET_LISTING, mModel as Serializable)
                        // The position is sent along with the whole listing so the detail screen
                        // receives both the model and this ticket's index in it.
                        bundle.putInt(PrioPassTicketDetailActivity.Companion.TICKET_LISTING_POSITION, getAdapterPosition())
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                        (context as PrioScannerSuperActivity).finish()
                    } else {
                        // Nothing else changes on this path, so the user can tap the same row
                        // again once a network is available.
                        Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show()
                    }
                } else {
                    // The new position is stored before rebinding so that onBindViewHolder
                    // highlights this row and clears the one selected before.
                    selectedPosition = getAdapterPosition()
                    // The callback gets the tapped model before the rows are redrawn.
                    onSelectedItemCallBack.selectedItem(mTicketListing!![getAdapterPosition()])
                    // Rebinds every row rather than just the old and new selections, so each
                    // visible row re-reads selectedPosition.
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Each cast throws if the inflated layout lacks the id or uses a different view type for
         * it.
         */
        init {
            container = view.findViewById<View>(R.id.container) as LinearLayout
            // Only taps on the container view reach onClick; the holder itself is the listener, so
            // it always acts on its own current position.
            container.setOnClickListener(this)
            tvTicketTitle = view.findViewById<View>(R.id.tvTicketTitle) as TextView
            tvTicketType = view.findViewById<View>(R.id.tvTicketType) as TextView
            tvReservedCount = view.findViewById<View>(R.id.tvReservedCount) as TextView
            tvTicketTypePrice = view.findViewById<View>(R.id.tvTicketTypePrice) as TextView
            tvSavedText = view.findViewById<View>(R.id.tvSavedText) as TextView
            LLFromLayoutParent = view.findViewById<View>(R.id.LLFromLayoutParent) as LinearLayout
            llreservationLayout = view.findViewById<View>(R.id.llreservationLayout) as LinearLayout
            ivTimerIcon = view.findViewById<View>(R.id.ivTimerIcon) as ImageView
            llSpecific = view.findViewById<View>(R.id.llSpecific) as LinearLayout
            tvFromTime = view.findViewById<View>(R.id.tvFromTime) as TextView
            llDay = view.findViewById<View>(R.id.llDay) as LinearLayout
            tvDay = view.findViewById<View>(R.id.tvDay) as TextView
            tvSpecificFromLabel = view.findViewById<View>(R.id.tvSpecificFromLabel) as TextView
            llNonSpecificFrom = view.findViewById<View>(R.id.llNonSpecificFrom) as LinearLayout
            llNonSpecifiTill = view.findViewById<View>(R.id.llNonSpecifiTill) as LinearLayout
            tvFrom = view.findViewById<View>(R.id.tvFrom) as TextView
            tvTill = view.findViewById<View>(R.id.tvTill) as TextView
            tvTillLabel = view.findViewById<View>(R.id.tvTillLabel) as TextView
            tvFromLabel = view.findViewById<View>(R.id.tvFromLabel) as TextView
            llAvailability = view.findViewById<View>(R.id.llAvailability) as LinearLayout
            tvAvailableLabel = view.findViewById<View>(R.id.tvAvailableLabel) as TextView
            tvAvailable = view.findViewById<View>(R.id.tvAvailable) as TextView
            ivAvailable = view.findViewById<View>(R.id.ivAvailable) as ImageView
            llEarlyLayout = view.findViewById<View>(R.id.llEarlyLayout) as LinearLayout
            ivReservationTimer = view.findViewById<View>(R.id.ivReservationTimer) as ImageView
            tvReservationTimeValue = view.findViewById<View>(R.id.tvReservationTimeValue) as TextView
            tvReservationTimeLabelText = view.findViewById<View>(R.id.tvReservationTimeLabelText) as TextView
        }
    }
}
