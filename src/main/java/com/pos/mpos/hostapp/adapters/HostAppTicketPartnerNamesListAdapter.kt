/*
 * Shows a list of plain strings, one per row of the guest orders list item layout. The row count
 * follows relatedOrdersList, and binding writes the string at that position into tvOrderNumber.
 * The list is kept by reference, so changes to it appear only after the adapter is notified.
 */
package com.pos.mpos.hostapp.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R

class HostAppTicketPartnerNamesListAdapter(
    var activity: Activity,
    var relatedOrdersList: ArrayList<String>
) :
    RecyclerView.Adapter<HostAppTicketPartnerNamesListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(
                R.layout.host_app_guest_orders_list_item,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return relatedOrdersList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = relatedOrdersList[position]
        // The string is shown exactly as given; an empty string leaves the row blank.
        holder.tvOrderNumber!!.text = item
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvOrderNumber: TextView? = null

        init {
            tvOrderNumber = itemView.findViewById<View>(R.id.tvOrderNumber) as TextView
        }

    }
}
