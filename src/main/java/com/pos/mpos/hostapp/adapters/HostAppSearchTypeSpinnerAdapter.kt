/*
 * Supplies spinner rows for search types, each shown as the localized search_by prefix, a space
 * and the type name. getView inflates a new row on every call and ignores convertView. Items are
 * the type strings and ids are their positions.
 */
package com.pos.mpos.hostapp.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.pos.mpos.R

open class HostAppSearchTypeSpinnerAdapter(private var context: Context, private val searchTypeList: List<String>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val myView = View.inflate(context, R.layout.host_app_item_spinner, null)
        val tvTitle = myView.findViewById<View>(R.id.tvTitle) as TextView
        tvTitle.text = context.getString(R.string.search_by) + " " + searchTypeList[position]
        return myView
    }

    override fun getItem(position: Int): Any {
        return searchTypeList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return searchTypeList.size
    }
}
