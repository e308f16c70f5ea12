/*
 * Shows the result of an activation or redemption: it reads the response model from the fragment
 * arguments, binds the views, then fills a status header, a related-guests list and a
 * section/row/seat block from that model. onCreateView must call getArgumentData before anything
 * reads activateResponseModel, and findIds before any visibility is changed. onResume uses the
 * same redemption_status to set the activity's toolbar title, background colour, scan button and
 * bottom buttons. The bottom buttons' callbacks then either call checkPermission on the host
 * activity or finish it.
 */
package com.pos.mpos.hostapp.fragments.redemption_success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppRelatedGuestsListAdapter
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel

class HostAppRedemptionSuccessFragment : HostAppBaseFragment() {

    var rvRelatedGuest: RecyclerView? = null
    var layoutRG: LinearLayout? = null
    var nsvMainLayout: NestedScrollView? = null
    /**
     * Must arrive under TAG_REDEMPTIONS. onCreateView and onResume dereference it with !!, so a
     * missing argument throws when the screen opens.
     */
    var activateResponseModel: HostAppActivateResponseModel? = null
    /**
     * Filled from the TAG_ORDER_DETAIL_LISTING argument when that key holds a non-null value.
     */
    var mActualData: HostAppSearchResponseWithSingleUserModel? = null

    /* IDS */
    var llSeats: LinearLayout? = null
    var llRow: LinearLayout? = null
    var llSection: LinearLayout? = null
    /**
     * Wraps the section, row and seat rows. It is hidden when spot_details is null or when all
     * three values are null or empty.
     */
    var llSeatsParent: LinearLayout? = null

    var tvSeat: TextView? = null
    var tvRow: TextView? = null
    var tvSection: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.host_app_redemption_success_screen, container, false)
        // The arguments must be read first because setRedeemStatus below dereferences
        // activateResponseModel.
        getArgumentData()
        findIds(view)
        initCommonRedemptionView(view)

        // Throws if the model or its redemption_status is null.
        setRedeemStatus(view, activateResponseModel?.redemption_status!!)

        /*Set data for related guests*/
        val relatedGuestsList = activateResponseModel?.related_guests

        // isNullOrEmpty treats a missing list and a list with no entries the same way, and in both
        // cases the whole related-guests block is hidden.
        if (relatedGuestsList.isNullOrEmpty()) {
            layoutRG!!.visibility = View.GONE
        } else {
            layoutRG!!.visibility = View.VISIBLE
            setRelatedGuestsAdapter(view, relatedGuestsList)
        }

        val spotDetails = activateResponseModel?.guest_details?.spot_details
        if (spotDetails != null) {
            // Records whether at least one of the three rows is shown. The parent is made visible
            // first and hidden again at the end if nothing was filled. For example, with section
            // "vip", an empty row and a null number, only the section row shows, reading "Vip",
            // and the parent stays visible.
            var isVisible = false
            llSeatsParent?.visibility = View.VISIBLE
            val section = activateResponseModel?.guest_details?.spot_details?.section
            if (section.isNullOrEmpty()) {
                llSection?.visibility = View.GONE
            } else {
                llSection?.visibility = View.VISIBLE
                // capitalize upper-cases only the first character and leaves the rest unchanged.
                tvSection?.text = section.capitalize()
                isVisible = true
            }

            val row = activateResponseModel?.guest_details?.spot_details?.row
            if (row.isNullOrEmpty()) {
                llRow?.visibility = View.GONE
            } else {
                llRow?.visibility = View.VISIBLE
                tvRow?.text = row.capitalize()
                isVisible = true
            }

            val seat = activateResponseModel?.guest_details?.spot_details?.number
            if (seat.isNullOrEmpty()) {
                llSeats?.visibility = View.GONE
            } else {
                llSeats?.visibility = View.VISIBLE
                tvSeat?.text = seat.capitalize()
                isVisible = true
            }

            if (!isVisible) {
                llSeatsParent?.visibility = View.GONE
            }

        } else {
            llSeatsParent?.visibility = View.GONE
        }
        return view
    }

    fun getArgumentData() {

        // If the fragment has no arguments bundle at all, the !! on containsKey throws. The inner
        // null check stops an explicitly stored null from reaching the cast.
        if (arguments?.containsKey(HostAppActivity.TAG_REDEMPTIONS)!!) {
            if (arguments?.get(HostAppActivity.TAG_REDEMPTIONS) != null) {
                activateResponseModel =
                    (arguments?.get(HostAppActivity.TAG_REDEMPTIONS)) as HostAppActivateResponseModel
            }
        }

        if (arguments?.containsKey(HostAppActivity.TAG_ORDER_DETAIL_LISTING)!!) {
            if (arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) != null) {
                mActualData =
                    (arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING)) as HostAppSearchResponseWithSingleUserModel
            }
        }
    }

    /**
     * Each branch passes the guest name (an empty string when missing) and an icon. The title is
     * the success string for ACTIVATION, the ticket title for REDEMPTION, and the response message
     * for REMAININGTIME and ERROR. A status matching none of these leaves the header unset.
     */
    private fun setRedeemStatus(view: View, redemptionStatus: Int) {

        if (redemptionStatus == HostAppActivateResponseModel.ACTIVATION) {
            val userNameStr: String =
                if (activateResponseModel?.guest_details?.name.isNullOrEmpty()) {
                    ""
                } else {
                    activateResponseModel?.guest_details?.name!!
                }
            setCommonRedemptionStatus(
                userNameStr,
                R.drawable.ic_check_in_circle,
                getString(R.string.success)
            )

        } else if (redemptionStatus == HostAppActivateResponseModel.REDEMPTION) {
            val userNameStr: String =
                if (activateResponseModel?.guest_details?.name.isNullOrEmpty()) {
                    ""
                } else {
                    activateResponseModel?.guest_details?.name!!
                }

            // Throws if ticketData or its ticket_title is null.
            setCommonRedemptionStatus(
                userNameStr,
                R.drawable.ic_check_in_circle,
                activateResponseModel?.ticketData?.ticket_title!!
            )
        } else if (redemptionStatus == HostAppActivateResponseModel.REMAININGTIME) {
            val userNameStr: String =
                if (activateResponseModel?.guest_details?.name.isNullOrEmpty()) {
                    ""
                } else {
                    activateResponseModel?.guest_details?.name!!
                }
            // Throws if the response has no message.
            setCommonRedemptionStatus(
                userNameStr,
                R.drawable.ic_timer,
                activateResponseModel?.message!!
            )
        } else if (redemptionStatus == HostAppActivateResponseModel.ERROR) {
            val userNameStr: String =
                if (activateResponseModel?.guest_details?.name.isNullOrEmpty()) {
                    ""
                } else {
                    activateResponseModel?.guest_details?.name!!
                }
            setCommonRedemptionStatus(
                userNameStr,
                R.drawable.ic_cross_host_app,
                activateResponseModel?.message!!
            )
        }
    }

    private fun findIds(view: View?) {
        // Throws on a null view. Each cast assumes the layout declares that id with the matching
        // widget type.
        layoutRG = view!!.findViewById<View>(R.id.layoutRG) as LinearLayout
        nsvMainLayout = view.findViewById<View>(R.id.nsvMainLayout) as NestedScrollView
        rvRelatedGuest = view.findViewById<View>(R.id.rvRelatedGuest) as RecyclerView
        // The layout manager is attached here so that setRelatedGuestsAdapter only needs to set
        // the adapter.
        rvRelatedGuest!!.layoutManager = LinearLayoutManager(activity)
        llSeats = view.findViewById<View>(R.id.llSeats) as LinearLayout
        llRow = view.findViewById<View>(R.id.llRow) as LinearLayout
        llSection = view.findViewById<View>(R.id.llSection) as LinearLayout
        llSeatsParent = view.findViewById<View>(R.id.llSeatsParent) as LinearLayout
        tvSection = view.findViewById<View>(R.id.tvSection) as TextView
        tvRow = view.findViewById<View>(R.id.tvRow) as TextView
        tvSeat = view.findViewById<View>(R.id.tvSeat) as TextView
    }

    private fun setRelatedGuestsAdapter(
        view: View?,
        relatedGuestsList: java.util.ArrayList<HostAppGuestDetailsModel>
    ) {
        // The adapter receives this fragment as well as the host activity and the list.
        rvRelatedGuest!!.adapter =
            HostAppRelatedGuestsListAdapter(hostAppActivity!!, relatedGuestsList, this)
        // With nested scrolling off, the list scrolls together with the enclosing NestedScrollView
        // instead of as a separate scroll area.
        rvRelatedGuest!!.isNestedScrollingEnabled = false
    }

    override fun onResume() {
        super.onResume()

        // REMAININGTIME reuses the REDEMPTION title and green background, and only ERROR switches
        // to colorPrimary. Any other status leaves the toolbar as it was, though the bottom views
        // below are still set.
        when (activateResponseModel!!.redemption_status) {
            HostAppActivateResponseModel.ACTIVATION -> {
                activity?.setToolbarInfo(getString(R.string.activate), false, false, false, false)
                activity?.setCoardinatorLayoutColor(resources.getColor(R.color.host_app_green))
            }
            HostAppActivateResponseModel.REDEMPTION -> {
                activity?.setToolbarInfo(getString(R.string.redeem), false, false, false, false)
                activity?.setCoardinatorLayoutColor(resources.getColor(R.color.host_app_green))
            }
            HostAppActivateResponseModel.REMAININGTIME -> {
                activity?.setToolbarInfo(getString(R.string.redeem), false, false, false, false)
                activity?.setCoardinatorLayoutColor(resources.getColor(R.color.host_app_green))
            }
            HostAppActivateResponseModel.ERROR -> {
                activity?.setToolbarInfo(getString(R.string.error), false, false, false, false)
                activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorPrimary))
            }
        }

        activity?.setFabScanButton(
            false,
            R.color.white,
            R.color.colorPrimary
        )

        // The negative label is the dashboard string with every colon removed, so "Dashboard:"
        // becomes "Dashboard".
        activity?.setBottomData(
            getString(R.string.next_check_in),
            getString(R.string.dashboard).replace(":", ""),
            true,
            true,
            true,
            activity?.getDrawable(R.drawable.rounded_corner),
            activity?.getDrawable(R.drawable.rounded_corner_with_border),
            activity?.resources!!.getColor(R.color.white),
            activity?.resources!!.getColor(R.color.colorPrimary)
        )

        // Every flag passed to the rounded bottom view is false.
        activity?.setRoundedBottomView(
            createCommonRoundedViewModel(
                false,
                false,
                false,
                isAnimate = false,
                isLastHomeActivity = false
            )
        )
    }

    override fun onFabClick() {
        super.onFabClick()
    }

    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        // Clicks are ignored unless the fragment is attached and currently visible, so an instance
        // that is hidden or detached does not start the permission check.
        if (isAdded && isVisible) {
            hostAppActivity?.checkPermission()
        }
    }

    override fun onNegativeButtonClick() {
        super.onNegativeButtonClick()
        // The same guard applies here, so only the visible screen finishes the host activity.
        if (isAdded && isVisible) {
            hostAppActivity?.finish()
        }
    }
}
