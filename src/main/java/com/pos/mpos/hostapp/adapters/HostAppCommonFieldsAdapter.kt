/*
 * Shows a list of HostAppCommonFormModel entries as label/value rows, each with an optional status
 * mark, a divider and a seat block. onCreateViewHolder inflates host_app_common_fields_item, and
 * onBindViewHolder copies one model into the holder's views. Holders are recycled, so every bind
 * sets each visibility and each click listener in both branches. Email and phone values open
 * AppUtil actions, and a seat block with both seat keys opens ShowEventManagerActivity.
 */
package com.pos.mpos.hostapp.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.seatio.ShowEventManagerActivity
import com.pos.mpos.utils.AppUtil

import java.util.ArrayList

class HostAppCommonFieldsAdapter(
    private var context: Context,
    var bookingDetailModelList: ArrayList<HostAppCommonFormModel>
) :
    RecyclerView.Adapter<HostAppCommonFieldsAdapter.ViewHolder>() {


    /**
     * Looks up every child view once per holder; each `as` cast throws if the layout lacks that
     * id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llSeats: LinearLayout? = itemView.findViewById<View>(R.id.llSeats) as LinearLayout
        var llRow: LinearLayout? = itemView.findViewById<View>(R.id.llRow) as LinearLayout
        var llSection: LinearLayout? = itemView.findViewById<View>(R.id.llSection) as LinearLayout
        var llSeatsParent: LinearLayout? = itemView.findViewById<View>(R.id.llSeatsParent) as LinearLayout
        var tvLabel1: TextView? = itemView.findViewById<View>(R.id.tvLabel1) as TextView
        var tvValue1: TextView? = itemView.findViewById<View>(R.id.tvValue1) as TextView
        var tvValue1Small: TextView? = itemView.findViewById<View>(R.id.tvValue1Small) as TextView
        var tvLabel2: TextView? = itemView.findViewById<View>(R.id.tvLabel2) as TextView
        var tvValue2: TextView? = itemView.findViewById<View>(R.id.tvValue2) as TextView
        var tvSection: TextView? = itemView.findViewById<View>(R.id.tvSection) as TextView
        var tvRow: TextView? = itemView.findViewById<View>(R.id.tvRow) as TextView
        var tvSeat: TextView? = itemView.findViewById<View>(R.id.tvSeat) as TextView
        var vStatus: View? = itemView.findViewById<View>(R.id.vStatus) as View
        var vStatus1: View? = itemView.findViewById<View>(R.id.vStatus1) as View
        var viewDivider: View? = itemView.findViewById<View>(R.id.viewDivider) as View
    }

    //inflating view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View =
            LayoutInflater.from(context).inflate(R.layout.host_app_common_fields_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count follows the current list, so any change to bookingDetailModelList needs a notify
     * call before the rows redraw.
     */
    override fun getItemCount(): Int {
        return bookingDetailModelList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val items: HostAppCommonFormModel = bookingDetailModelList[position]

        // A recycled holder can keep an earlier row's divider state, so both branches set it.
        if (items.showDivider)
            holder.viewDivider!!.visibility = View.VISIBLE
        else
            holder.viewDivider!!.visibility = View.GONE

        if (items.showStatus) {
            holder.vStatus!!.visibility = View.VISIBLE
            holder.vStatus!!.backgroundTintList =
                ColorStateList.valueOf(context.resources.getColor(items.colorStatus))

        } else {
            // The tint is applied even when the mark is hidden, so the holder always carries this
            // item's colour.
            holder.vStatus!!.backgroundTintList =
                ColorStateList.valueOf(context.resources.getColor(items.colorStatus))
            holder.vStatus!!.visibility = View.GONE
        }

        holder.tvLabel1!!.text = items.label1
        // Only one of the two value views is shown, so the chosen text size comes from which view
        // is visible.
        if (items.smallText) {
            holder.tvValue1Small!!.visibility = View.VISIBLE
            holder.tvValue1!!.visibility = View.GONE
            holder.tvValue1Small!!.text = items.value1
        } else {
            holder.tvValue1Small!!.visibility = View.GONE
            holder.tvValue1!!.visibility = View.VISIBLE
            holder.tvValue1!!.text = items.value1
        }

        if (items.showStatus1) {
            holder.vStatus1!!.visibility = View.VISIBLE
        } else {
            holder.vStatus1!!.visibility = View.GONE
        }

        holder.tvLabel2!!.text = items.label2
        holder.tvValue2!!.text = items.value2

        // The click action is chosen by comparing the label with localized string resources. The
        // listeners go on tvValue1 only, so they act only when smallText is false and that view is
        // shown.
        if (items.label1 == context.getString(R.string.email)) {
            holder.tvValue1!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //its not mandatory field so this needs to be handle by default value
                    if (items.value1 != context.getString(R.string.not_available)) {
                        AppUtil.makeEMail(context, items.value1.toString())
                    }
                }
            })

        } else if (items.label1 == context.getString(R.string.phone_number)) {
            holder.tvValue1!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //its not mandatory field so this needs to be handle by default value
                    if (items.value1 != context.getString(R.string.not_available)) {
                        AppUtil.makeCall(context, items.value1.toString())
                    }
                }
            })

        } else {
            // Clears any email or phone listener left on a recycled holder.
            holder.tvValue1!!.setOnClickListener(null)
        }

        if (items.seatsDataAvailable) {
            holder.llSeatsParent?.visibility = View.VISIBLE

            // isSet ends false only when section, row and number are all null or empty. For
            // example, section "" makes it false, row "a" sets it back to true, and number ""
            // leaves it true.
            var isSet = true
            //Section
            if (items.seats?.section.isNullOrEmpty()) {
                holder.llSection?.visibility = View.GONE
                isSet = false
            } else {
                isSet = true
                //Add values here
                holder.llSection?.visibility = View.VISIBLE
                // capitalize upper-cases only the first character, so "balcony" shows as
                // "Balcony".
                holder.tvSection?.text =
                    items.seats?.section?.capitalize()
            }

            //Row
            if (items.seats?.row.isNullOrEmpty()) {
                holder.llRow?.visibility = View.GONE
            } else {
                isSet = true
                //Add values here
                holder.llRow?.visibility = View.VISIBLE
                holder.tvRow?.text = items.seats?.row?.capitalize()
            }

            //Seats
            if (items.seats?.number.isNullOrEmpty()) {
                holder.llSeats?.visibility = View.GONE
            } else {
                isSet = true
                //Add values here
                holder.llSeats?.visibility = View.VISIBLE
                holder.tvSeat?.text = items.seats?.number?.capitalize()
            }

            if (isSet) {
                // The seat map opens only when both secret_key and event_key are non-empty;
                // otherwise any old listener is removed.
                if (!items.seats?.secret_key.isNullOrEmpty() && !items.seats?.event_key.isNullOrEmpty()) {

                    holder.llSeatsParent?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Below Android N the click is accepted but does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val i = Intent(
                                    context,
                                    ShowEventManagerActivity::class.java
                                )
                                // Both keys travel as String extras under the activity's own key
                                // constants.
                                i.putExtra(
                                    ShowEventManagerActivity.SEAT_IO_SECRET_KEY,
                                    items.seats?.secret_key.toString()
                                )
                                i.putExtra(
                                    ShowEventManagerActivity.SEAT_IO_EVENT,
                                    items.seats?.event_key.toString()
                                )
                                (context as Activity).startActivity(i)
                            }
                        }
                    })
                } else {
                    holder.llSeatsParent?.setOnClickListener(null)
                }
            } else {
                // With no section, row or number, the whole seat block is hidden even though
                // seatsDataAvailable is true.
                holder.llSeatsParent?.visibility = View.GONE
                holder.llSeatsParent?.setOnClickListener(null)
            }
        } else {
            // The seat block is hidden and its listener cleared, so a recycled holder cannot keep
            // an earlier row's seats or click action.
            holder.llSeatsParent?.visibility = View.GONE
            holder.llSeatsParent?.setOnClickListener(null)
        }
    }
}
