/*
 * Holds the four views of one cash-count row, found once when the row is inflated; each is
 * nullable, so binding skips any view the layout lacks.
 */
package com.pos.mpos.cpos.endshift.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvCash: TextView? = view.findViewById(R.id.tvCash)
    val tvCount: TextView? = view.findViewById(R.id.tvCount)
    val tvTotal: TextView? = view.findViewById(R.id.tvTotal)
    val ivDelete: ImageView? = view.findViewById(R.id.ivDelete)
}
