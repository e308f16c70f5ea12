/*
 * Shows the tickets of one scanned pass and lets the operator confirm, cancel or group check in a
 * chosen ticket. onCreateView inflates the layout, reads the PrioTicketListingModel and previous
 * pass number from the fragment arguments, fills the header and binds the adapter, in that order.
 * The adapter reports the tapped ticket back through selectedItem, which stores it in
 * mSelectedPrioTicketModel and switches between the confirm/cancel, group check-in and alert
 * panels. onClick turns button taps into cancel navigation, a confirm post-paid request or a
 * post-paid listing request, and the listener callbacks dismiss the progress dialog and either
 * toast an error or open the next activity and finish the host.
 */
package com.pos.mpos.prioscanner.fragments.priopass

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.auth.UserManager
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity
import com.pos.mpos.prioscanner.activity.PrioTicketCancelActivity
import com.pos.mpos.prioscanner.adapter.prioticket.PrioScannerPrioTicketListingAdapter
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity
import com.pos.mpos.prioscanner.listener.ApiConfirmPostPaidListener
import com.pos.mpos.prioscanner.listener.ApiPostPaidListingListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketModel
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint
import com.pos.mpos.translation.TranslationManager
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import com.pos.mpos.widgets.ProgressBarDialog

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

class PrioticketListingFragment : Fragment(), OnSelectedItemCallBack, View.OnClickListener,
    ApiConfirmPostPaidListener, ApiPostPaidListingListener {

    /**
     * Ticket list; it gets its layout manager in initView and its adapter in setAdapter.
     */
    var prioTicketListing: RecyclerView? = null
    /**
     * Pass-level data from the arguments: hotel name, age, visitor group, pass number, payment
     * method, pre-booked count and the ticket list.
     */
    var mPrioTicketListingModel: PrioTicketListingModel? = null
    var mView: View? = null
    private var progressBarDialog: ProgressBarDialog? = null
    var mLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Pass number from the arguments, forwarded unchanged to every screen this fragment opens.
     */
    var mPreviousPass: String? = null
    var mPrioScannerPrioTicketListingAdapter: PrioScannerPrioTicketListingAdapter? = null
    private var llAlert: LinearLayout? = null
    private var llGroupCheckIn: LinearLayout? = null
    private var tvAlertMessage: TextView? = null
    private var btnReject: Button? = null
    private var btnAllowToEnter: Button? = null
    private var llCancel: LinearLayout? = null
    private var llConfirm: LinearLayout? = null
    private var llConfirmOrCancelParent: LinearLayout? = null
    private var llCancelScan: LinearLayout? = null
    private var tvAgeGroup: TextView? = null
    private var tvDistributorName: TextView? = null
    private var tvReservedCount: TextView? = null
    private val currentPage: Int = 1
    private val isLoading: Boolean = false
    private val isLastPage: Boolean = false
    /**
     * Ticket last reported by the adapter through selectedItem; the confirm, group check-in and
     * success paths read it with !! and so need a selection first.
     */
    var mSelectedPrioTicketModel: PrioTicketModel? = null

    /**
     * Group check-in listing succeeded: opens the group check-in detail screen with the returned
     * listing, the previous pass and the post-paid flag, then finishes the host activity. The
     * price is hidden when the selected ticket has bookings, e.g. bookedCount 2 sends
     * TAG_SHOW_PRICE false and 0 sends true.
     */
    override fun onSuccessListing(prioScannerTicketListModal: PrioScannerTicketListModal?) {
        hideProgressDialog()
        val intent = Intent(activity, PrioScannerGroupCheckInDetailActivity::class.java)
        intent.putExtra(
            ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT,
            prioScannerTicketListModal as Serializable?
        )
        intent.putExtra(
            PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS,
            mPreviousPass
        )
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, true)
        if (mSelectedPrioTicketModel!!.bookedCount!! > 0) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, false)
        } else {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true)
        }
        startActivity(intent)
        activity.finish()
    }

    /**
     * Called for both listing and confirm requests through the shared error path; it dismisses the
     * dialog and shows the server message.
     */
    override fun onErrorListing(message: String) {
        hideProgressDialog()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Confirm succeeded: opens the confirmed screen titled with the hotel name and the ticket's
     * translated title, quantity fixed at 1 and group check-in off. The host activity must be a
     * PrioScannerSuperActivity, because it is cast to that type to start the screen and finish.
     */
    override fun onSuccessConfirmPostPaid(message: String) {
        hideProgressDialog()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

        val intent = Intent(activity, PrioScannerConfirmedActivity::class.java)
        intent.putExtra(
            ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE,
            mPrioTicketListingModel?.hotelName
        )
        intent.putExtra(
            ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE,
            mSelectedPrioTicketModel?.priceAfterDiscount
        )
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false)
        // The translation lookup gets the ticket id, the title key and the raw title; the raw
        // title is passed alongside the key.
        intent.putExtra(
            ScannerModalWithoutTicketsListingModal.TAG_TITLE,
            TranslationManager.getDefaultTicketKeyTranslation(
                mSelectedPrioTicketModel?.ticketId,
                TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                mSelectedPrioTicketModel?.ticketTitle
            )
        )
        intent.putExtra(
            ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE,
            mSelectedPrioTicketModel?.ticketType?.toInt()
        )
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, 1)
        // Same price rule as onSuccessListing: tickets with bookings hide the price on the next
        // screen.
        if (mSelectedPrioTicketModel!!.bookedCount!! > 0) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, false)
        } else {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true)
        }
        (activity as PrioScannerSuperActivity).startActivity(intent)
        (activity as PrioScannerSuperActivity).finish()
    }

    override fun onErrorConfirmPostPaid(message: String) {
        hideProgressDialog()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Network-level failures of either request end here; BaseAPI turns the Volley error into the
     * toast text.
     */
    override fun onVolleyError(error: VolleyError) {
        hideProgressDialog()
        Toast.makeText(activity, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Authorization failures only dismiss the dialog; no message is shown from this fragment.
     */
    override fun onAuthorizationError(message: String) {
        hideProgressDialog()
    }

    /**
     * One listener for all six clickable views, dispatched by view identity. The bundle is built
     * before the checks, so mPrioTicketListingModel must already be loaded even for taps that do
     * not use it.
     */
    override fun onClick(view: View?) {
        val bundle = Bundle()
        bundle.putString(
            ScannerModalWithoutTicketsListingModal.TAG_VISITOR_GROUP_NO,
            mPrioTicketListingModel!!.visitorGroupNo
        )
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, mPreviousPass)
        // Cancelling the scan and the cancel button both open the cancel screen with the visitor
        // group and pass number and then finish the host activity.
        if (view == llCancelScan) {
            val intent = Intent(activity, PrioTicketCancelActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
            activity.finish()
        } else if (view == btnReject) {
            llAlert!!.visibility = View.GONE
            llCancelScan!!.visibility = View.VISIBLE
            mPrioScannerPrioTicketListingAdapter!!.selectedPosition = -1
            mPrioScannerPrioTicketListingAdapter!!.notifyDataSetChanged()
        } else if (view == llCancel) {
            val intent = Intent(activity, PrioTicketCancelActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
            activity.finish()
        } else if (view == btnAllowToEnter) {
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                Toast.makeText(
                    activity,
                    getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                confirmPostPaid(0, 0)
            }
        } else if (view == llConfirm) {
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                Toast.makeText(
                    activity,
                    getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Only the selected ticket's bookedCount changes the outcome: above 0 it confirms
                // with used 1 and action 1, otherwise with 0 and 0. For example, bookedCount 0
                // with preBookedCount 3 still sends 0, 0.
                if (mSelectedPrioTicketModel?.bookedCount!! > 0 ||
                    mPrioTicketListingModel!!.preBookedCount!! > 0
                ) {
                    if (mSelectedPrioTicketModel?.bookedCount!! > 0) {
                        confirmPostPaid(1, 1)
                    } else {
                        confirmPostPaid(0, 0)
                    }
                } else {
                    confirmPostPaid(0, 0)
                }
            }
        } else if (view == llGroupCheckIn) {
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                Toast.makeText(
                    activity,
                    getString(R.string.error_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                groupCheckInApiCall()
            }
        }
    }

    /**
     * Dismisses only a dialog that is still showing and then drops the reference, so each request
     * creates its own dialog.
     */
    private fun hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog?.isProgressDialogShowing!!) {
            progressBarDialog?.dismissDialog()
            progressBarDialog = null
        }
    }

    /**
     * Requests the post-paid listing for the selected ticket with action 2; the fragment is the
     * listener for the reply. An exception while building the request is only printed.
     */
    private fun groupCheckInApiCall() {
        try {
            progressBarDialog = ProgressBarDialog(activity)
            progressBarDialog!!.showLoadingDialogFull(
                "",
                getString(R.string.progress_dialog_please_wait)
            )
            val handler = ApiHandler(activity)
            val postData = JSONObject()
            postData.put("ticket_id", mSelectedPrioTicketModel?.ticketId)
            postData.put("prepaid_ticket_ids", mSelectedPrioTicketModel?.prepaidTicketIds)
            postData.put("visitor_group_no", mPrioTicketListingModel?.visitorGroupNo)

            // museum_id comes from the user's supplier id for supplier cashiers and from the
            // distributor settings' own supplier id for every other cashier type.
            if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                postData.put("museum_id", UserManager.getUser().supplierId)
            } else {
                postData.put(
                    "museum_id",
                    UserManager.getUser().distributorSettings.own_supplier_id
                )
            }

            postData.put("action", 2)
            postData.put(
                "formatted_device_time",
                LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss()
            )

            handler.providePrioScannerPostPaidListing()
                .getPostPaidListing(postData, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the confirm post-paid request for the selected ticket; used and action are chosen by
     * onClick (0/0 or 1/1). The !! reads mean any missing ticket field throws before the request
     * is sent, and the catch then dismisses the dialog so the screen is not left blocked.
     */
    private fun confirmPostPaid(used: Int, action: Int) {
        try {
            progressBarDialog = ProgressBarDialog(activity)
            progressBarDialog!!.showLoadingDialogFull(
                "",
                getString(R.string.progress_dialog_please_wait)
            )
            val handler = ApiHandler(activity)
            val postData = JSONObject()
            postData.put("arrival_status", mSelectedPrioTicketModel!!.arrivalStatus!!.toInt())
            postData.put("discount_type", mSelectedPrioTicketModel!!.discountType!!)
            postData.put("is_reservation", mSelectedPrioTicketModel!!.isReservation!!)
            postData.put("own_capacity_id", mSelectedPrioTicketModel!!.ownCapacityId!!)
            postData.put("shared_capacity_id", mSelectedPrioTicketModel!!.sharedCapacityId!!)
            postData.put("ticket_id", mSelectedPrioTicketModel!!.ticketId!!)
            postData.put("ticket_tax_id", mSelectedPrioTicketModel!!.ticketTaxId!!)
            postData.put("ticket_title", mSelectedPrioTicketModel!!.ticketTitle!!)
            postData.put("pass_no", mPrioTicketListingModel!!.passNo)
            postData.put("visitor_group_no", mPrioTicketListingModel!!.visitorGroupNo)
            postData.put("used", used)
            postData.put("action", action)
            postData.put("channel_type", 10)
            postData.put("payment_method", mPrioTicketListingModel!!.paymentMethod)
            // Reservation time fields carry the ticket's values only when isReservation is 1; for
            // any other value, including null, they are sent as empty strings.
            if (mSelectedPrioTicketModel!!.isReservation != null && mSelectedPrioTicketModel!!.isReservation!!.toLong() == 1L) {
                postData.put("from_time", mSelectedPrioTicketModel!!.fromTime)
                postData.put("to_time", mSelectedPrioTicketModel!!.toTime)
                postData.put("timeslot", mSelectedPrioTicketModel!!.timeslot)
            } else {
                postData.put("from_time", "")
                postData.put("to_time", "")
                postData.put("timeslot", "")
            }
            // The POS point and shift are added only when a selected POS point is stored in
            // preferences; otherwise those keys are left out.
            val selectedPosPoint = Prefs.with(activity).getObject(
                getString(R.string.pref_screen_pos_settings_Selected),
                SelectedPosPoint::class.java, null
            )
            if (null != selectedPosPoint) {
                postData.put(
                    "pos_point_id",
                    selectedPosPoint.posPointSettings.pos_point_id
                )
                postData.put(
                    "pos_point_name",
                    selectedPosPoint.posPointSettings.pos_point_name
                )
                postData.put("shift_id", selectedPosPoint.shiftId)
            }
            if (UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                postData.put("museum_id", UserManager.getUser().supplierId)
            } else {
                postData.put(
                    "museum_id",
                    UserManager.getUser().distributorSettings.own_supplier_id
                )
            }
            postData.put("prepaid_ticket_ids", mSelectedPrioTicketModel!!.prepaidTicketIds!!)

            // ticket_types holds exactly one entry for the selected ticket with count 1, and both
            // extra-option lists are sent empty.
            val jsonarray = JSONArray()
            val jsonObject = JSONObject()
            jsonObject.put("age_group", mSelectedPrioTicketModel!!.ageGroup)
            jsonObject.put("capacity", mSelectedPrioTicketModel!!.capacity)
            jsonObject.put("pax", mSelectedPrioTicketModel!!.pax)
            jsonObject.put("extra_options", JSONArray())
            jsonObject.put("price", mSelectedPrioTicketModel!!.price)
            jsonObject.put(
                "price_after_discount",
                mSelectedPrioTicketModel!!.priceAfterDiscount
            )
            jsonObject.put("save_amount", mSelectedPrioTicketModel!!.saveAmount)
            jsonObject.put("tps_id", mSelectedPrioTicketModel!!.tpsId)
            jsonObject.put("ticket_type", mSelectedPrioTicketModel!!.ticketType)
            jsonObject.put("count", 1)
            jsonarray.put(jsonObject)
            postData.put("ticket_types", jsonarray)
            postData.put("per_ticket_extra_options", JSONArray())

            handler.providePrioScannerConfirmPostPaid().confirmPostPaid(postData, this)
        } catch (e: Exception) {
            e.printStackTrace()
            hideProgressDialog()
        }
    }

    /**
     * Adapter callback for a tapped row: stores the ticket and chooses which panel to show. With
     * bookedCount 0 and preBookedCount 0 only confirm/cancel appears and the method returns before
     * the counts are written. Otherwise bookedCount 1 shows confirm/cancel, bookedCount 0 or below
     * shows the alert and above 1 shows group check-in plus confirm/cancel.
     */
    override fun selectedItem(mPrioTicketModel: PrioTicketModel) {
        llCancelScan!!.visibility = View.GONE
        mSelectedPrioTicketModel = mPrioTicketModel
        if (mPrioTicketModel.bookedCount!!.toLong() <= 0 &&
            mPrioTicketListingModel!!.preBookedCount!!.toLong() <= 0
        ) {
            llConfirmOrCancelParent!!.visibility = View.VISIBLE
            llAlert!!.visibility = View.GONE
            llGroupCheckIn!!.visibility = View.GONE
            return
        }
        if (mPrioTicketModel.bookedCount == 1L) {
            llGroupCheckIn!!.visibility = View.GONE
            llConfirmOrCancelParent!!.visibility = View.VISIBLE
            llAlert!!.visibility = View.GONE
        } else {
            if (mPrioTicketModel.bookedCount!! <= 0) {
                llGroupCheckIn!!.visibility = View.GONE
                llConfirmOrCancelParent!!.visibility = View.GONE
                llAlert!!.visibility = View.VISIBLE
            } else {
                llGroupCheckIn!!.visibility = View.VISIBLE
                llConfirmOrCancelParent!!.visibility = View.VISIBLE
                llAlert!!.visibility = View.GONE
            }
        }
        // The alert text uses the pass-level preBookedCount, not the ticket's bookedCount; e.g.
        // preBookedCount 2 with bookedCount 0 shows the alert with 2 in the message.
        tvReservedCount!!.text = mPrioTicketModel.bookedCount!!.toString()
        tvAlertMessage!!.text = getString(R.string.you_have_already_booked) + " " +
                mPrioTicketListingModel!!.preBookedCount + " " +
                getString(R.string.do_you_still_want_to_add_ticket)
    }

    /**
     * The order matters: views must exist before the header and listeners are set, and getData
     * must run before setHeaderData and setAdapter, which read the loaded model.
     */
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater!!.inflate(R.layout.fragment_prio_scanner_prio_ticket_listing, container, false)
        initView()
        getData()
        setHeaderData()
        setAdapter()
        setClickListener()
        return mView!!
    }

    /**
     * Fills the header only when both hotel name and age are non-empty; if either is missing, both
     * text views keep their layout values.
     */
    private fun setHeaderData() {
        if (null != mPrioTicketListingModel) {
            if (null != mPrioTicketListingModel!!.hotelName && mPrioTicketListingModel!!.hotelName!!.isNotEmpty()) {
                if (null != mPrioTicketListingModel!!.age && mPrioTicketListingModel!!.age!!.isNotEmpty()) {
                    tvDistributorName!!.text = mPrioTicketListingModel!!.hotelName
                    tvAgeGroup!!.text =
                        activity?.getString(R.string.age_reference_string) + " " + mPrioTicketListingModel!!.age
                }
            }
        }
    }

    /**
     * Reads the model and previous pass from the arguments given by the caller; if the object
     * under TAG_SHOW_OBJECT is not a PrioTicketListingModel, the cast throws.
     */
    private fun getData() {
        mPrioTicketListingModel =
            arguments.get(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT) as PrioTicketListingModel?
        mPreviousPass = arguments.getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS)
    }

    private fun initView() {
        prioTicketListing = mView!!.findViewById<View>(R.id.prioTicketListing) as RecyclerView
        llAlert = mView!!.findViewById<View>(R.id.llAlert) as LinearLayout
        llGroupCheckIn = mView!!.findViewById<View>(R.id.llGroupCheckIn) as LinearLayout
        tvAlertMessage = mView!!.findViewById<View>(R.id.tvAlertMessage) as TextView
        btnReject = mView!!.findViewById<View>(R.id.btnReject) as Button
        btnAllowToEnter = mView!!.findViewById<View>(R.id.btnAllowToEnter) as Button
        llCancel = mView!!.findViewById<View>(R.id.llCancel) as LinearLayout
        llConfirm = mView!!.findViewById<View>(R.id.llConfirm) as LinearLayout
        llConfirmOrCancelParent = mView!!.findViewById<View>(R.id.llConfirmOrCancelParent) as LinearLayout
        mLinearLayoutManager = LinearLayoutManager(activity)
        prioTicketListing!!.layoutManager = mLinearLayoutManager
        llCancelScan = mView!!.findViewById<View>(R.id.llCancelScan) as LinearLayout
        tvAgeGroup = mView!!.findViewById<View>(R.id.tvAgeGroup) as TextView
        tvReservedCount = mView!!.findViewById<View>(R.id.tvReservedCount) as TextView
        tvDistributorName = mView!!.findViewById<View>(com.priohub.mpos.R.id.tvDistributorName) as TextView
    }

    /**
     * All six views share this fragment as listener, so onClick must check every one of them.
     */
    private fun setClickListener() {
        llCancelScan!!.setOnClickListener(this)
        btnReject!!.setOnClickListener(this)
        btnAllowToEnter!!.setOnClickListener(this)
        llCancel!!.setOnClickListener(this)
        llConfirm!!.setOnClickListener(this)
        llGroupCheckIn!!.setOnClickListener(this)
    }

    /**
     * Set Adapter
     */
    private fun setAdapter() {
        // The adapter gets the ticket list, the whole pass model and this fragment as selection
        // callback; the list must be non-null or !! throws while the view is created.
        mPrioScannerPrioTicketListingAdapter = PrioScannerPrioTicketListingAdapter(
            activity, mPrioTicketListingModel!!.data!!, mPrioTicketListingModel!!, this
        )
        prioTicketListing!!.adapter = mPrioScannerPrioTicketListingAdapter
    }
}
