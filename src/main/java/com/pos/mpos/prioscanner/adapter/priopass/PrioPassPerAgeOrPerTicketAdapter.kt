/*
 * Shows each extra option as a two-line RecyclerView row: its main description on top and, below
 * it, one line per sub-option with count, description and formatted price. A null option list
 * gives zero rows.
 */
package com.pos.mpos.prioscanner.adapter.priopass

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.shop.model.Booking
import com.pos.mpos.utils.LocaleUtil

/**
 * The extra options of a PrioPass ticket type (per age group) or of the whole booking (per ticket), with their counts.
 */
class PrioPassPerAgeOrPerTicketAdapter(private val context: Context, private val extraOptions: List<Booking.ExtraOption>?, private val booking: Booking,
                                       private val ticketCount: Long, private val perTicket: Boolean, private val rootView: View?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The platform's two-line row supplies text1 and text2, and views are looked up at bind
        // time, so an empty anonymous holder is enough.
        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 for a null list, so no
        // position is bound then.
        val extraOption = extraOptions!![position]
        holder.itemView.findViewById<TextView>(android.R.id.text1)?.text = extraOption.main_description
        holder.itemView.findViewById<TextView>(android.R.id.text2)?.text = extraOption.options.joinToString("\n") {
            // A sub-option with count 2 and description "Audio guide" gives "2 x Audio guide", two
            // spaces, then the price as LocaleUtil formats it.
            it.count.toString() + " x " + it.description + "  " + LocaleUtil.convertPriceFormats(it.price)
        }
    }

    override fun getItemCount(): Int {
        return extraOptions?.size ?: 0
    }
}
