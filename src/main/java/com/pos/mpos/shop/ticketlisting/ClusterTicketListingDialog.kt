/*
 * Shows a modal list of the sub tickets under a cluster ticket, lets the user pick one and opens
 * its detail page in SellTicketActivity. The id given to showSplitPaymentDialog is looked up both
 * as a ticket and as a sub cluster, and the main ticket wins when both exist. initAdaptor refills
 * the shared list through prepareData and attaches a new adapter, which reports taps back through
 * onSelectedSubTicket. The OK button reads that selection, and picking an undeleted cluster ticket
 * drills into it in place. Each path that dismisses the dialog also removes it as a TicketManager
 * listener.
 */
package com.pos.mpos.shop.ticketlisting

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.shop.SellTicketActivity
import com.pos.mpos.shop.model.SlotsPerDate
import com.pos.mpos.shop.model.SubClusterTickets
import com.pos.mpos.shop.model.Ticket
import com.pos.mpos.shop.model.TicketCategory
import com.pos.mpos.shop.ticketlisting.cluster.SelectedSubTicketCallBack
import com.pos.mpos.translation.TranslationManager

class ClusterTicketListingDialog : SelectedSubTicketCallBack, TicketManager.TicketManagerListener {
    var activity: Activity? = null
    var dialog: Dialog? = null
    var btnOk: Button? = null
    var ibClose: ImageButton? = null
    var tvMainTicketTitle: TextView? = null
    var rvSubTicketList: RecyclerView? = null
    var mTicket: Ticket? = null
    var mSubClusterTicket: SubClusterTickets? = null
    /**
     * Shared with the adapter and cleared and refilled by prepareData on every rebuild, so it
     * always mirrors the parent currently shown.
     */
    var list: ArrayList<SubClusterTickets> = arrayListOf()
    var adapter: ClusterTicketListingAdapter? = null
    /**
     * Kept across rebuilds and reset to 0 only when it no longer fits the list.
     */
    var selectedIndex = 0
    var mSelectedSubClusterTicket: SubClusterTickets? = null
    override fun onTicketChanged(ticket: Ticket?) {
    }

    override fun onTicketDetailsChanged(ticketDetails: Ticket.Details?) {
        // Only redraws rows. Posted to the UI thread so the adapter is touched only there.
        this@ClusterTicketListingDialog.activity!!.runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onTicketDetailsAdded(ticketDetails: Ticket.Details?) {
    }

    /**
     * Rebuilds only when the changed sub cluster is a child of the parent being shown. The main
     * ticket is checked first, then the sub cluster.
     */
    override fun onSubClusterTicketChanged(ticket: SubClusterTickets?) {
        if (mTicket != null) {
            if (mTicket!!.details!!.cluster_tickets.contains(ticket!!.key)) {
                this@ClusterTicketListingDialog.activity!!.runOnUiThread {
                    initAdaptor()
                }
            }
        } else if (mSubClusterTicket != null) {
            if (mSubClusterTicket!!.cluster_tickets.contains(ticket!!.key)) {
                this@ClusterTicketListingDialog.activity!!.runOnUiThread {
                    initAdaptor()
                }
            }
        }
    }

    override fun onTimeSlotsChanged(timeSlots: List<SlotsPerDate>?, ticketID: Long?) {
    }

    override fun onCategoryChanged(category: TicketCategory?) {
    }

    override fun onAllTicketLoaded() {
    }

    override fun onTranslatedTicketDetails(languageCode: String?, translationId: Long, ticketId: Long, ticket: Ticket?) {
    }

    override fun onTranslatedCategory(languageCode: String?, categoryId: Long, ticketCategory: TicketCategory?) {
    }

    /**
     * Called by the adapter when a row is tapped. The OK button acts on this value.
     */
    override fun onSelectedSubTicket(subClusterTickets: SubClusterTickets?) {
        mSelectedSubClusterTicket = subClusterTickets
    }

    /**
     * Either lookup may give null. If both do, no title is set and the list keeps its last
     * contents. The listener is registered after the dialog is shown.
     */
    fun showSplitPaymentDialog(activity: Activity?, ticketId: Long) {
        this.activity = activity
        dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialog!!.window!!.attributes.windowAnimations = R.style.fadeDialogAnimation
        dialog!!.setContentView(R.layout.dialog_cluster_ticket_listing)
        mTicket = TicketManager.getTicketMap()[ticketId]
        mSubClusterTicket = TicketManager.getSubClusterTicketsLinkedHashMap()[ticketId]
        initValues()
        TicketManager.addListener(this)
    }


    private fun initValues() {
        btnOk = dialog!!.findViewById<Button>(R.id.btnOk)
        ibClose = dialog!!.findViewById<ImageButton>(R.id.ibClose)
        tvMainTicketTitle = dialog!!.findViewById<TextView>(R.id.tvMainTicketTitle)
        rvSubTicketList = dialog!!.findViewById<RecyclerView>(R.id.rvSubTicketList)

        rvSubTicketList!!.layoutManager = LinearLayoutManager(activity)
        rvSubTicketList!!.isNestedScrollingEnabled = false
        rvSubTicketList!!.setHasFixedSize(true)
        val window = dialog!!.window
        window!!.attributes.dimAmount = 0.6f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // The dialog can close only through the OK and close buttons, which both unregister the
        // listener.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)


        initListeners()

        initAdaptor()
        if (activity != null)
            dialog!!.show()
    }

    private fun initListeners() {
        btnOk!!.setOnClickListener {
            // With nothing selected, for example an empty list, OK does nothing.
            if (mSelectedSubClusterTicket == null) return@setOnClickListener
            // A selection with children of its own may itself be a cluster ticket.
            if (mSelectedSubClusterTicket!!.cluster_tickets != null && mSelectedSubClusterTicket!!.cluster_tickets.size > 0) {
                val allTickets = TicketManager.getTicketMap()
                val subCluster = allTickets[mSelectedSubClusterTicket!!.key]
                if (subCluster != null && subCluster.details != null) {
                    // The selection is itself a cluster: show its sub tickets instead of opening it
                    if (subCluster.details!!.deleted == 0L && subCluster.details!!.product_type == Ticket.Details.CLUSTER_TICKET) {
                        // Clearing mTicket makes initAdaptor take the sub cluster branch. Clearing
                        // the selection means the row at the old selectedIndex is preselected:
                        // with index 2 and a new cluster of two children, prepareData resets the
                        // index to 0.
                        mTicket = null
                        mSubClusterTicket = mSelectedSubClusterTicket
                        mSelectedSubClusterTicket = null
                        initAdaptor()
                        Toast.makeText(activity, activity!!.getString(R.string.please_Select_any_ticket_again), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }
                // The second argument of openDetailPage is the parent id: the main ticket's
                // ticket_id, or the sub cluster's key.
                TicketManager.removeListener(this@ClusterTicketListingDialog)
                if (mTicket != null && mTicket!!.details != null) {
                    (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mTicket!!.details!!.ticket_id!!)
                } else if (mSelectedSubClusterTicket != null) {
                    (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mSubClusterTicket!!.key)
                } else if (mTicket != null && mTicket!!.details != null && mTicket!!.details!!.deleted == 1L) {
                    Toast.makeText(activity, activity?.getString(R.string.ticket_not_available), Toast.LENGTH_SHORT).show()
                }
                dialog?.dismiss()
            } else {
                // A leaf selection: the dialog closes before the detail page opens, with the same
                // parent id rule as above.
                TicketManager.removeListener(this@ClusterTicketListingDialog)
                dialog!!.dismiss()
                if (mTicket != null && mTicket!!.details != null) {
                    (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mTicket!!.details!!.ticket_id!!)
                } else if (mSelectedSubClusterTicket != null) {
                    (activity as SellTicketActivity).openDetailPage(mSelectedSubClusterTicket!!.key, mSubClusterTicket!!.key)
                }
            }
        }
        ibClose!!.setOnClickListener {
            dialog!!.dismiss()
            TicketManager.removeListener(this@ClusterTicketListingDialog)
        }
    }

    private fun initAdaptor() {
        // Title and sub tickets come from the main ticket, or else from the sub cluster
        if (mTicket != null && mTicket!!.details != null) {
            // The untranslated title is passed as the default for the translation lookup.
            val ticketTitle = TranslationManager.getDefaultTicketKeyTranslation(mTicket?.details?.ticket_id!!, TranslationManager.TranslationTicketKeys.TICKET_TITLE, mTicket?.details?.title!!)
            setTitcketTitle(ticketTitle)
            prepareData(mTicket?.details?.cluster_tickets!!)
        } else if (mSubClusterTicket != null) {
            val ticketTitle = TranslationManager.getDefaultTicketKeyTranslation(mSubClusterTicket!!.key, TranslationManager.TranslationTicketKeys.TICKET_TITLE, mSubClusterTicket!!.title!!)
            setTitcketTitle(ticketTitle)
            prepareData(mSubClusterTicket!!.cluster_tickets)
        }

        // A fresh adapter is built on each rebuild, seeded with the restored selectedIndex.
        adapter = ClusterTicketListingAdapter(list, activity!!, this, selectedIndex)
        rvSubTicketList!!.adapter = adapter
    }

    private fun setTitcketTitle(title: String) {
        tvMainTicketTitle!!.text = title
    }

    /**
     * Keeps the order of subClusterIds. Each id is resolved first as a sub cluster. If that fails,
     * it is resolved as a ticket, wrapped in a SubClusterTickets that copies the ticket's
     * children, id and title. Ids found in neither map are skipped.
     */
    private fun prepareData(subClusterIds: ArrayList<Long>) {
        list.clear()
        for (id in subClusterIds) {
            val subClusterTicket = TicketManager.getSubClusterTicketsLinkedHashMap()[id]
            if (subClusterTicket != null) {
                list.add(subClusterTicket)
            } else {
                val ticket = TicketManager.getTicketMap()[id]
                if (ticket != null && ticket.details != null) {
                    val ticketModel = SubClusterTickets()
                    ticketModel.cluster_tickets = ticket.details!!.cluster_tickets
                    ticketModel.key = ticket.ticket_id!!
                    ticketModel.title = ticket.details!!.title
                    list.add(ticketModel)
                }
            }
        }

        // Re-finds the previous selection by key, so a rebuild keeps the same item highlighted
        // even if its position moved.
        for (j in list.indices) {
            if (mSelectedSubClusterTicket != null) {
                if (mSelectedSubClusterTicket!!.key == list[j].key) {
                    selectedIndex = j
                    break
                }
            }
        }
        // For example, with an index of 3 and two items, the index resets to 0. With an empty
        // list, getOrNull yields null and the selection is cleared.
        if (selectedIndex >= list.size) selectedIndex = 0
        mSelectedSubClusterTicket = list.getOrNull(selectedIndex)
    }
}
