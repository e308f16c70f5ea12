/*
 * Shows one guest's order details: a header card with name, date of birth, email and pass number,
 * and a RecyclerView of ticket groups built from the guest's itineraries map. The model comes from
 * the fragment arguments in onCreateView or later through resetData, and both paths rebuild
 * ticketFinalList through setAdapter. That list is then read by the adapter, the bottom bar and
 * the network calls. onCheckBoxChanged recomputes the bottom bar from the cashier's permission and
 * the checked tickets, and its two buttons lead to activation (onCustomView1Click) or redemption
 * (onCustomView2Click). Each network call shows a progress bar, posts a JSON body built with Gson
 * and, on success, replaces the screen with a details or result fragment.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_order_listing

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.Distributor
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppOrderDetailsAdapter
import com.pos.mpos.hostapp.dialog_fragments.HostAppPassDetailsAlertDialog
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.guest.guest_details.HostAppGuestDetailsFragment
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsRequestModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppTicketsModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment
import com.pos.mpos.shop.SellTicketActivity
import com.pos.mpos.shop.payment.priopass.activate.PrioPassManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NetworkUtil

import java.util.Collections

import org.json.JSONObject

class HostAppGuestOrderListingFragment : HostAppBaseFragment() {

    private var param1: String? = null
    /**
     * Grouped tickets currently on screen. getListingData replaces this list on every rebuild. The
     * ticket objects' checked flags are the selection state read by setBottomView, callRedeemApi
     * and callActivationApi, and the whole list is handed to checkPermission when there is no pass
     * number.
     */
    var ticketFinalList = ArrayList<HostAppGuestOrderHistoryListingModel>()
    var cvMain: CardView? = null
    var tvName: TextView? = null
    var adapter: HostAppOrderDetailsAdapter? = null
    var tvDOB_OI: TextView? = null
    var tvEmail: TextView? = null
    var tvPassNo: TextView? = null
    var tvTitle: TextView? = null
    var ivUser: ImageView? = null
    var rvOrderDetails: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Search result for the single guest being shown. Most handlers dereference it and its data
     * with !!, so they rely on onCreateView or resetData having set it first.
     */
    var mOrderDetailModel: HostAppSearchResponseWithSingleUserModel? = null
    var ivBack: ImageView? = null
    /**
     * Both start at -1, and resetData puts them back to -1 whenever a new model is loaded.
     */
    var mainPosition = -1
    var subChildPosition = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myView = inflater.inflate(R.layout.host_app_fragment_order_details, container, false)
        // The cast is to a non-null type, so a missing argument throws here rather than leaving
        // the field null; the check below only guards guest_details.
        mOrderDetailModel =
                arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
        // Must run after the model is assigned, because findIds colours the user icon from the
        // pass number. It must also run before setAdapter, which dereferences rvOrderDetails with
        // !!.
        findIds(myView)

        // Without guest_details the view is returned with an empty header and no adapter attached.
        if (null != mOrderDetailModel && mOrderDetailModel?.data?.guest_details != null) {
            setAdapter(mOrderDetailModel!!)
            setGuestDetails()
        }
        return myView
    }

    /**
     * Reloads this same fragment for another guest. It clears the list positions and the
     * remembered redeem ticket, rebuilds the list and header, then reapplies the toolbar, FAB,
     * background and bottom bar. findIds is not rerun, so the icon colour and clickability set
     * there stay as they were.
     */
    fun resetData(mOrderDetailModel: HostAppSearchResponseWithSingleUserModel) {
        this.mOrderDetailModel = mOrderDetailModel
        mainPosition = -1
        subChildPosition = -1
        selectedRedeemModel = null
        setAdapter(mOrderDetailModel)
        setGuestDetails()

        // This is true when the pass number is null or empty. The toolbar flag below is therefore
        // true only when the guest has a pass number. For example, "" gives isActivated true and
        // passes false.
        val isActivated = mOrderDetailModel.data?.guest_details?.activated_pass_no.isNullOrEmpty()
        // The colon is stripped from the order_details string for the title. onResume passes false
        // in the third slot regardless of pass state.
        activity?.setToolbarInfo(
            getString(R.string.order_details).replace(":", ""), false,
            !isActivated, false, true
        )
        activity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        setBottomView()
    }

    /**
     * Turns the itineraries map into one group per entry, titled with the key and holding a copy
     * of that entry's ticket list. For example, keys A (2 tickets) and B (1 ticket) give two
     * groups, which are then reordered by the comparator. A null or empty map yields an empty
     * list.
     */
    private fun getListingData(): ArrayList<HostAppGuestOrderHistoryListingModel> {
        var mainList: ArrayList<HostAppGuestOrderHistoryListingModel> = ArrayList()
        if (!mOrderDetailModel?.data?.guest_itineraries.isNullOrEmpty() &&
            mOrderDetailModel?.data?.guest_itineraries?.size!! > 0
        ) {

            val map = mOrderDetailModel?.data?.guest_itineraries

            // Groups are created in the map's iteration order; the sort below decides the final
            // order.
            for ((key, value) in map!!) {
                val model = HostAppGuestOrderHistoryListingModel()
                model.title = key
                model.tickets.addAll(value)
                mainList.add(model)
            }
        }
        if (mainList.size > 0) {
            mainList = sortDataListByDate(mainList)
        }

        // The returned list is ticketFinalList itself, so the adapter and this fragment share the
        // same group and ticket objects.
        ticketFinalList = ArrayList()
        ticketFinalList.addAll(mainList)
        return ticketFinalList
    }

    /**
     * Sorts the list in place with the comparator object and returns the same instance.
     */
    private fun sortDataListByDate(ticketData: ArrayList<HostAppGuestOrderHistoryListingModel>): java.util.ArrayList<HostAppGuestOrderHistoryListingModel> {
        Collections.sort(ticketData, HostAppGuestOrderListingFragmentSortDataListByDateClosure)
        return ticketData
    }

    private fun setAdapter(mOrderDetailModel: HostAppSearchResponseWithSingleUserModel) {
        // Requires guest_details to be non-null because of the !!. onCreateView checks this before
        // calling.
        adapter = HostAppOrderDetailsAdapter(
            activity!!, getListingData(), mOrderDetailModel.data?.guest_details!!, this
        )
        rvOrderDetails!!.adapter = adapter

        // Scroll to the first group that still has a ticket that can be redeemed
        var check = false
        var i = 0
        // i counts groups. The inner break leaves only the ticket loop, and check then stops the
        // outer loop. For example, with groups [all redeemed] and [one CANREDEEMED], i is 1 when
        // the post is made. If no ticket matches, nothing is posted.
        for (item in ticketFinalList) {
            for (ticketDetail in item.tickets) {
                if (ticketDetail.ticket_status == HostAppTicketsModel.NOTHING
                    || ticketDetail.ticket_status == HostAppTicketsModel.CANREDEEMED
                ) {
                    check = true
                    break
                }
            }
            if (check) {
                // Runs the closure with this fragment and the group index after 100 ms, on a
                // Handler bound to the current thread's looper.
                Handler().postDelayed(HostAppGuestOrderListingFragmentSetAdapterClosure(this, i), 100)
                break
            }
            i++
        }
    }

    /**
     * Binds the header and list views, colours the user icon by pass state, wires the two header
     * clicks and gives the RecyclerView a vertical LinearLayoutManager.
     */
    private fun findIds(view: View?) {
        cvMain = view!!.findViewById<View>(com.priohub.mpos.R.id.cvMain) as CardView
        tvName = view.findViewById<View>(R.id.tvName) as TextView
        tvDOB_OI = view.findViewById<View>(R.id.tvDOB_OI) as TextView
        tvEmail = view.findViewById<View>(R.id.tvEmail) as TextView
        tvPassNo = view.findViewById<View>(R.id.tvPassNo) as TextView
        ivUser = view.findViewById<View>(R.id.ivUser) as ImageView
        // The drawable is tinted black when the guest has no pass number and green when one is
        // present. The icon's clickable flag follows the same split.
        val drawableAvailable =
                hostAppActivity!!.resources.getDrawable(R.drawable.host_app_left_round_background)
        if (mOrderDetailModel?.data?.guest_details?.activated_pass_no.isNullOrEmpty()) {
            ivUser?.isClickable = false
            drawableAvailable.setColorFilter(
                PorterDuffColorFilter(
                    hostAppActivity!!.resources.getColor(R.color.black),
                    PorterDuff.Mode.SRC_IN
                )
            )

        } else {
            drawableAvailable.setColorFilter(
                PorterDuffColorFilter(
                    hostAppActivity!!.resources.getColor(R.color.host_app_green),
                    PorterDuff.Mode.SRC_IN
                )
            )
            ivUser?.isClickable = true
        }
        ivUser!!.setBackgroundDrawable(drawableAvailable)

        ivUser?.setOnClickListener {
            // Ignores clicks that arrive while the fragment is detached or hidden, for example
            // after it has been replaced.
            if (isAdded && isVisible) {
                var check = false
                // The details request is made only if the guest has related orders or itineraries;
                // otherwise the tap does nothing.
                if (mOrderDetailModel!!.data!!.related_orders != null && mOrderDetailModel!!.data!!.related_orders!!.size > 0) {
                    check = true
                }
                if (mOrderDetailModel!!.data!!.guest_itineraries != null && mOrderDetailModel!!.data!!.guest_itineraries!!.size > 0) {
                    check = true
                }
                if (check) {
                    callGuestDetailsApi()
                }

            }
        }
        // The layout manager is also kept in a field, so the same instance stays reachable after
        // binding.
        rvOrderDetails = view.findViewById<View>(R.id.rvOrderDetails) as RecyclerView
        layoutManager = LinearLayoutManager(activity)
        rvOrderDetails!!.layoutManager = layoutManager
        // Opens guest details from the main card under the same related-orders/itineraries
        // condition as the icon, but without the isAdded/isVisible guard.
        cvMain!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var check = false
                if (mOrderDetailModel!!.data!!.related_orders != null && mOrderDetailModel!!.data!!.related_orders!!.size > 0) {
                    check = true
                }
                if (mOrderDetailModel!!.data!!.guest_itineraries != null && mOrderDetailModel!!.data!!.guest_itineraries!!.size > 0) {
                    check = true
                }
                if (check) {
                    callGuestDetailsApi()
                }
            }
        })
    }

    /**
     * Ticket sent in the last redeem request. callRedeemApi sets it, it is attached to the result
     * model, and resetData clears it.
     */
    var selectedRedeemModel: HostAppTicketsModel? = null

    var layoutManager: LinearLayoutManager? = null
    /**
     * Requests the guest's full details from the supplier id, guest details and related orders
     * list. On status 1 it opens HostAppGuestDetailsFragment with both the new and the current
     * model; any other response shows the server's error text. There is no request and no progress
     * bar when offline.
     */
    private fun callGuestDetailsApi() {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()
            val apiHandler = ApiHandler(activity)
            val request = HostAppGuestDetailsRequestModel()
            request.supplier_id =
                    UserManager.getUser().distributorSettings.own_supplier_id
            request.guest_details = mOrderDetailModel!!.data!!.guest_details!!
            request.related_orders = mOrderDetailModel!!.data!!.getRelatedOrdersList()

            val gson = Gson()
            val str = gson.toJson(request)
            // Gson first produces a JSON string, which is parsed into the JSONObject the API call
            // expects.
            val requestBody = JSONObject(str)
            val api = apiHandler.hostAppGuestDetailsApi
            api.callGuestDetailsApi(activity!!,
                    requestBody,
                    object : Response.Listener<JSONObject> {
                        override fun onResponse(response: JSONObject?) {
                            Log.d("response", "Guest orders response received")
                            hostAppActivity!!.hideProgressBar()
                            // If the response is null, toString yields "null", which Gson parses
                            // to null, so the error toast branch runs.
                            val model =
                                    Gson().fromJson(response.toString(), HostAppGuestOrderModel::class.java)
                            // related_booking_ids is copied over before the status check. The safe
                            // call skips this when the model is null.
                            model?.guest_details?.related_booking_ids = mOrderDetailModel!!.data!!.related_booking_ids
                            if (model != null && model.status == 1) {
                                val bundle = Bundle()
                                bundle.putSerializable(
                                        HostAppActivity.TAG_GUEST_ORDER_DETAILS,
                                        model
                                )
                                bundle.putSerializable(
                                        HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                                        mOrderDetailModel
                                )
                                // The third argument is true here, while both result screens below
                                // pass false.
                                activity!!.setFragment(HostAppGuestDetailsFragment(), bundle, true)
                            } else {
                                Toast.makeText(
                                        activity,
                                        activity!!.getErrorMessage(response),
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    },
                    object : Response.ErrorListener {
                        // On a transport error only the progress bar is hidden and a generic toast
                        // shown; the current screen stays.
                        override fun onErrorResponse(error: VolleyError?) {
                            hostAppActivity!!.hideProgressBar()
                            Toast.makeText(
                                    activity,
                                    activity!!.getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
        } else {
            // Offline: nothing is sent and the progress bar is never shown.
            Toast.makeText(
                    activity,
                    activity!!.getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens the pass details dialog with the current model while the fragment is active. The base
     * handler runs afterwards in every case.
     */
    override fun onActiveButtonClick() {
        if (isAdded && isVisible) {
            Log.e("code=", "click")
            val bundle = Bundle()
            bundle.putSerializable(
                    HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                    mOrderDetailModel!!
            )
            val alert: HostAppPassDetailsAlertDialog = HostAppPassDetailsAlertDialog.newInstance(bundle)
            alert.show(hostAppActivity!!.fragmentManager, "HostAppPassDetailsAlertDialog")
        }
        super.onActiveButtonClick()
    }

    companion object {
        val TAG: String = HostAppGuestOrderListingFragment::class.java.simpleName

    }

    // Refresh the list, toolbar and bottom view when the screen is shown again
    override fun onResume() {
        // Redraws rows with any ticket states changed while the screen was away, then restores the
        // toolbar, FAB, background and bottom bar. This matters because another fragment may have
        // changed them.
        super.onResume()
        adapter?.notifyDataSetChanged()
        activity?.setToolbarInfo(
            getString(R.string.order_details).replace(":", ""), false,
            false, false, true
        )
        activity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        setBottomView()
    }

    /**
     * Clears the scanner's exception data and stored passes before opening SellTicketActivity with
     * startActivatePass false. It then finishes the host activity, so Back does not return here.
     */
    override fun onShoppingCartClick() {
        super.onShoppingCartClick()
        if (isAdded && isVisible) {
            PrioScannerFragment.VoucherException.clearExceptionData()
            PrioPassManager.clearPrioPasses()
            var intent = Intent(activity!!, SellTicketActivity::class.java)
            intent.putExtra("startActivatePass", false)
            activity!!.startActivity(intent)
            activity!!.finish()
        }
    }

    /**
     * Each of the four fields is set to an empty string when its value is null or empty. This
     * means a reload through resetData clears text left from a previous guest.
     */
    private fun setGuestDetails() {
        if (mOrderDetailModel?.data?.guest_details?.name.isNullOrEmpty()) {
            tvName?.text = ""
        } else {
            tvName?.text = mOrderDetailModel?.data?.guest_details?.name
        }
        if (mOrderDetailModel?.data?.guest_details?.dob.isNullOrEmpty()) {
            tvDOB_OI?.text = ""
        } else {
            tvDOB_OI?.text = mOrderDetailModel?.data?.guest_details?.dob
        }
        if (mOrderDetailModel?.data?.guest_details?.email_id.isNullOrEmpty()) {
            tvEmail?.text = ""
        } else {
            tvEmail?.text = mOrderDetailModel?.data?.guest_details?.email_id
        }
        if (mOrderDetailModel?.data?.guest_details?.activated_pass_no.isNullOrEmpty()) {
            tvPassNo?.text = ""
        } else {
            tvPassNo?.text = mOrderDetailModel?.data?.guest_details?.activated_pass_no
        }


    }


    /**
     * Rebuilds the two-button bottom bar. It first resets the plain bottom data to empty texts and
     * white colours, then decides visibility, enabled state and messages. These come from the
     * cashier's allow_activation value and from how many checked tickets are activated or hidden.
     */
    fun setBottomView() {
        activity?.setBottomData(
            "",
            "",
            false,
            false,
            false,
            activity?.getDrawable(R.drawable.rounded_corner),
            activity?.getDrawable(R.drawable.rounded_corner),
            activity?.resources!!.getColor(R.color.white),
            activity?.resources!!.getColor(R.color.white)
        )
        anyChecked = false
        val superCashier: Int
        // A user without supplierCashier is treated as ACTIVATEONLY.
        if (UserManager.getUser().supplierCashier == null) {
            superCashier = Distributor.SupplierCashiers.ACTIVATEONLY
        } else {
            superCashier = UserManager.getUser().supplierCashier.allow_activation
        }

        // activationCheck stays true only if every checked ticket has activated other than 0.
        // hiddenChecked collects the checked tickets with hidden_ticket 1.
        var activationCheck = true
        val checked = java.util.ArrayList<HostAppTicketsModel>()
        val hiddenChecked = java.util.ArrayList<HostAppTicketsModel>()
        for (listItem in ticketFinalList) {
            for (model in listItem.tickets) {
                if (model.checked) {
                    checked.add(model)
                    if (model.hidden_ticket == 1) {
                        hiddenChecked.add(model)
                    }
                    if (model.activated == 0) {
                        activationCheck = false
                    }
                }
            }
        }
        // There are three cases: nothing checked hides the bar, exactly one checked, or several
        // checked. Note that allactiveCheck means opposite things in the last two.
        if (checked.size > 0) {
            if (checked.size == 1) {
                // With a single ticket, allactiveCheck is true when that ticket is activated,
                // which matches activationCheck.
                var allactiveCheck = true
                for (item in checked) {
                    if (item.activated == 0) {
                        allactiveCheck = false
                        break
                    }
                }
                // The when has no else branch. Any other allow_activation value sets no rounded
                // view, leaving only the reset done above.
                when (superCashier) {
                    // For activate-and-redeem, button A is enabled only for an unactivated ticket.
                    // Button B is enabled only for an activated, non-hidden ticket. For example,
                    // activated 1 and hidden 0 give A off, B on, with the already_on_pass text.
                    Distributor.SupplierCashiers.ACTIVATEANDREDEEM -> if (hiddenChecked.size > 0) {
                        if (allactiveCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = !allactiveCheck, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = !allactiveCheck, bEnabled = allactiveCheck
                                )
                            )
                        }
                    } else {
                        if (allactiveCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    aEnabled = !allactiveCheck, bEnabled = allactiveCheck
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = !allactiveCheck, bEnabled = allactiveCheck
                                )
                            )
                        }
                    }
                    // For activate-only, A is enabled for an unactivated ticket and B is never
                    // enabled. An activated ticket gets both buttons disabled, and no
                    // already_on_pass text appears in this branch.
                    Distributor.SupplierCashiers.ACTIVATEONLY -> if (!allactiveCheck) {
                        if (hiddenChecked.size > 0) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = !allactiveCheck, bEnabled = allactiveCheck
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = !allactiveCheck, bEnabled = allactiveCheck
                                )
                            )
                        }
                    } else {
                        if (hiddenChecked.size > 0) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = false, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = false, bEnabled = false
                                )
                            )
                        }
                    }
                    // For redeem-only, A is never enabled. B is enabled only for an activated
                    // ticket that is not hidden.
                    Distributor.SupplierCashiers.REDEEMONLY -> if (allactiveCheck) {
                        if (hiddenChecked.size > 0) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = false, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    aEnabled = false, bEnabled = allactiveCheck
                                )
                            )
                        }
                    } else {
                        if (hiddenChecked.size > 0) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = false, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = false, bEnabled = false
                                )
                            )
                        }
                    }
                }
            } else {
                // With several tickets, allactiveCheck is true only if none has activated 1. For
                // example: 0,0 gives true; 0,1 gives false with activationCheck false; 1,1 gives
                // false with activationCheck true, so already_on_pass is shown.
                var allactiveCheck = true
                for (item in checked) {
                    if (item.activated == 1) {
                        allactiveCheck = false
                        break
                    }
                }
                // Every branch for several tickets disables B, so redeeming works on one ticket at
                // a time.
                when (superCashier) {
                    // ACTIVATEANDREDEEM and ACTIVATEONLY produce identical bars here. A is enabled
                    // when none of the checked tickets is activated.
                    Distributor.SupplierCashiers.ACTIVATEANDREDEEM -> if (hiddenChecked.size > 0) {
                        if (activationCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        }
                    } else {
                        if (activationCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        }
                    }
                    Distributor.SupplierCashiers.ACTIVATEONLY -> if (hiddenChecked.size > 0) {
                        if (activationCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        }
                    } else {
                        if (activationCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = allactiveCheck, bEnabled = false
                                )
                            )
                        }
                    }
                    // For redeem-only with several tickets, both buttons stay disabled and only
                    // the explanatory texts vary.
                    Distributor.SupplierCashiers.REDEEMONLY -> if (hiddenChecked.size > 0) {
                        if (activationCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = false, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textBMessage = getString(R.string.redeem_not_allowed), aEnabled = false, bEnabled = false
                                )
                            )
                        }
                    } else {
                        if (activationCheck) {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    textAMessage = getString(R.string.already_on_pass),
                                    aEnabled = false, bEnabled = false
                                )
                            )
                        } else {
                            activity?.setRoundedBottomView(
                                createCommonRoundedViewModel(
                                    true, true, true,
                                    aEnabled = false, bEnabled = false
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // With nothing checked, the bar, button A and image are all hidden.
            activity?.setRoundedBottomView(
                createCommonRoundedViewModel(
                    buttonAVisible = false, bottomViewVisible = false, imgVisible = false,
                    aEnabled = false,
                    bEnabled = false
                )
            )
        }
    }

    var anyChecked = false
    /**
     * Called on each checkbox change. The bottom bar is recomputed only while the fragment is
     * active.
     */
    override fun onCheckBoxChanged() {
        super.onCheckBoxChanged()
        if (isAdded && isVisible)
            setBottomView()
    }

    /**
     * Button A. A guest without a pass number goes through checkPermission with the model and the
     * full list, including checked flags. A guest with a pass number has the checked tickets
     * activated straight onto that pass.
     */
    override fun onCustomView1Click() {
        super.onCustomView1Click()
        if (isVisible && isAdded) {
            if (mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putSerializable(
                        HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                        mOrderDetailModel
                )
                bundle.putSerializable(
                        HostAppActivity.TAG_CHECKED_LISTING,
                        ticketFinalList
                )
                val hostappActivity = hostAppActivity
                hostappActivity?.checkPermission(bundle, true)
            } else
                callActivationApi(mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no!!)
        }

    }

    /**
     * Button B redeems onto the guest's existing pass. The !! requires a pass number to be
     * present.
     */
    override fun onCustomView2Click() {
        super.onCustomView2Click()
        if (isAdded && isVisible) {
            val passNo = mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no!!
            callRedeemApi(passNo)
        }
    }

    /**
     * Sends a redeem request for one checked ticket onto the given pass. On a server failure it
     * still opens the result screen, with a locally built ERROR model. A transport error or no
     * network only shows a toast.
     */
    fun callRedeemApi(code: String) {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            // The loop does not stop early, so with several checked tickets the last one in list
            // order is used. The bottom bar enables redeem only when exactly one is checked.
            for (item in ticketFinalList) {
                for (model in item.tickets) {
                    if (model.checked) {
                        selectedRedeemModel = model
                    }
                }
            }
            hostAppActivity!!.showProgressBar()
            val apiHandler = ApiHandler(activity)
            val api = apiHandler.getHostAppActivateApi()
            val request = HostAppActivateRequestModel()
            request.supplier_id =
                    UserManager.getUser().distributorSettings.own_supplier_id
            request.bleep_pass_no = code
            // Redeem sends check_pass 0 and allow_activation 0, and callActivationApi sends
            // allow_activation 1. These flags and the single ticket are what set the two requests
            // apart.
            request.check_pass = 0
            val addToPass = java.util.ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val relatedIds = java.util.ArrayList<String>()
            val passModel = HostAppActivateRequestModel.AddToPassModel()
            passModel.ticket_id = selectedRedeemModel!!.ticket_id
            passModel.visitor_group_no = selectedRedeemModel!!.booking_details?.visitor_group_no
            passModel.prepaid_ticket_id = selectedRedeemModel!!.booking_details?.prepaid_ticket_id
            addToPass.add(passModel)
            // related_orders gets the ticket's visitor_group_no only when it is non-empty, so it
            // holds zero or one id.
            if (!selectedRedeemModel!!.booking_details?.visitor_group_no.isNullOrEmpty())
                relatedIds.add(selectedRedeemModel!!.booking_details?.visitor_group_no!!)

            request.add_to_pass = addToPass
            request.related_orders = relatedIds
            request.guest_details = mOrderDetailModel?.data?.guest_details
            val gson = Gson()
            val str = gson.toJson(request)
            val requestBody = JSONObject(str)
            // allow_activation is written into the JSON after serialization rather than through
            // the request model.
            requestBody.put("allow_activation", 0)
            api.callActivationApi(
                    activity!!,
                    requestBody,
                    object : Response.Listener<JSONObject> {
                        override fun onResponse(response: JSONObject?) {
                            hostAppActivity!!.hideProgressBar()
                            val model = Gson().fromJson(
                                    response.toString(),
                                    HostAppActivateResponseModel::class.java
                            )
                                // On status 1 the selected ticket is attached to the server model.
                                // The fragment stack is cleared and the result screen opened with
                                // the result and the current order model.
                                if (model != null && model.status == 1) {
                                    model.ticketData = selectedRedeemModel
                                    activity?.clearFragments()
                                    val bundle = Bundle()
                                    bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, model)
                                    bundle.putSerializable(
                                            HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                                            mOrderDetailModel
                                    )
                                    activity?.setFragment(
                                            HostAppRedemptionSuccessFragment(),
                                            bundle,
                                            false
                                    )
                                } else {
                                    Toast.makeText(
                                            activity,
                                            activity?.getErrorMessage(response)!!,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                    // A failed redeem still reaches the result screen. This local
                                    // model carries ERROR status, the ticket, the guest and the
                                    // server's message, so that screen can show why it failed.
                                    val responseDummyModel = HostAppActivateResponseModel()
                                    responseDummyModel.redemption_status =
                                            HostAppActivateResponseModel.ERROR
                                    responseDummyModel.ticketData = selectedRedeemModel
                                    responseDummyModel.guest_details =
                                            mOrderDetailModel!!.data!!.guest_details
                                    responseDummyModel.message = activity?.getErrorMessage(response)!!
                                    activity?.clearFragments()
                                    val bundle = Bundle()
                                    bundle.putSerializable(
                                            HostAppActivity.TAG_REDEMPTIONS,
                                            responseDummyModel
                                    )
                                    bundle.putSerializable(
                                            HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                                            mOrderDetailModel
                                    )
                                    activity?.setFragment(
                                            HostAppRedemptionSuccessFragment(),
                                            bundle,
                                            false
                                    )
                                }
                            }


                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError?) {
                            hostAppActivity!!.hideProgressBar()
                            Toast.makeText(
                                    activity,
                                    activity!!.getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
        } else {
            Toast.makeText(
                    activity,
                    activity!!.getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Activates every checked ticket onto the given pass code. On status 1 it marks the result as
     * ACTIVATION and opens the result screen. A failure only shows a toast, unlike callRedeemApi.
     */
    fun callActivationApi(code: String) {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()
            val apiHandler = ApiHandler(activity)
            val api = apiHandler.getHostAppActivateApi()
            val request = HostAppActivateRequestModel()
            request.supplier_id =
                    UserManager.getUser().distributorSettings.own_supplier_id
            request.bleep_pass_no = code
            // The value is 1 when the guest has no pass number yet, otherwise 0. From
            // onCustomView1Click it is always 0, because that path calls here only when the number
            // is present.
            request.check_pass =
                    if (mOrderDetailModel!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) 1 else 0
            val addToPass = java.util.ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val relatedIds = java.util.ArrayList<String>()

            for (item in ticketFinalList!!) {
                for (model in item.tickets) {
                    if (model.checked) {
                        val passModel = HostAppActivateRequestModel.AddToPassModel()
                        passModel.ticket_id = model.ticket_id
                        passModel.visitor_group_no = model.booking_details?.visitor_group_no
                        passModel.prepaid_ticket_id = model.booking_details?.prepaid_ticket_id
                        addToPass.add(passModel)
                    }
                    // Related ids come from every ticket, checked or not, and duplicates are kept.
                    // For example, two tickets in group G1 put G1 in related_orders twice, even if
                    // only one is in add_to_pass.
                    if (!model.booking_details?.visitor_group_no.isNullOrEmpty())
                        relatedIds.add(model.booking_details?.visitor_group_no!!)
                }
            }
            request.add_to_pass = addToPass
            request.related_orders = relatedIds
            request.guest_details = mOrderDetailModel?.data?.guest_details
            val gson = Gson()
            val str = gson.toJson(request)
            val requestBody = JSONObject(str)
            requestBody.put("allow_activation", 1)
            api.callActivationApi(
                    activity!!,
                    requestBody,
                    object : Response.Listener<JSONObject> {
                        override fun onResponse(response: JSONObject?) {
                            hostAppActivity!!.hideProgressBar()

                            val model = Gson().fromJson(
                                    response.toString(),
                                    HostAppActivateResponseModel::class.java
                            )
                            if (model != null && model.status == 1) {
                                // The ACTIVATION status is set locally so the result screen can
                                // tell this response from a redemption.
                                model.redemption_status = HostAppActivateResponseModel.ACTIVATION
                                activity?.clearFragments()
                                val bundle = Bundle()
                                bundle.putSerializable(HostAppActivity.TAG_REDEMPTIONS, model)
                                bundle.putSerializable(
                                        HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                                        mOrderDetailModel
                                )
                                activity?.setFragment(
                                        HostAppRedemptionSuccessFragment(),
                                        bundle,
                                        false
                                )
                            } else {
                                Toast.makeText(
                                        activity,
                                        activity?.getErrorMessage(response)!!,
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    },
                    object : Response.ErrorListener {
                        // Transport errors hide the progress bar and show a generic toast; the
                        // selection stays as it was.
                        override fun onErrorResponse(error: VolleyError?) {
                            hostAppActivity!!.hideProgressBar()
                            Toast.makeText(
                                    activity,
                                    activity!!.getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
        } else {
            Toast.makeText(
                    activity,
                    activity!!.getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
            ).show()
        }
    }


}
