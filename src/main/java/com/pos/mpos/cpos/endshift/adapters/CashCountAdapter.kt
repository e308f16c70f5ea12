/*
 * Backs a RecyclerView of counted cash entries, where each row shows the cash value, the count and
 * their product. The row's delete icon removes its entry, asks the close-shift activity to recount
 * the total from the list, and redraws every row.
 */
package com.pos.mpos.cpos.endshift.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity
import com.pos.mpos.cpos.endshift.model.CashCountDataModel

class CashCountAdapter(
    var items: ArrayList<CashCountDataModel>,
    val context: Context,
    val mCPosCloseShiftActivity: CPosCloseShiftActivity
) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.cpos_end_shift_item_cash_count, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCash?.text = items[position].cash.toString()
        holder.tvCount?.text = items[position].count.toString()
        // The row total is cash times count, so cash 50 with count 4 shows a total of 200.
        holder.tvTotal?.text =
            (items[position].cash * items[position].count).toString()
        holder.ivDelete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                items.removeAt(position)
                mCPosCloseShiftActivity.countTotalAndSetOnUi(items)
                notifyDataSetChanged()
            }

        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Swaps in the given list reference instead of copying its entries, so later changes to that
     * list show up here, then redraws every row.
     */
    fun updateList(items: ArrayList<CashCountDataModel>) {
        this.items = items
        notifyDataSetChanged()
    }
}
