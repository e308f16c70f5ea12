/*
 * Shows one guest's details screen: personal fields, pass status, related order ids and related
 * guests, each in its own RecyclerView filled from the HostAppGuestOrderModel passed in the
 * fragment arguments. onCreateView binds the views, then reads the arguments and fills the lists
 * through setAdapters. onResume sets up the activity toolbar and bottom bar, and offers pass
 * deactivation only when the guest has an activated pass number. Edits go through
 * HostAppEditGuestDetailsAlertDialog, which reports back through onUpdateData, and deactivation
 * posts to the remove-pass API. Both paths write into the local model and into the arguments of
 * the fragment tagged HostAppGuestOrderListingFragment, so that screen shows the same guest state.
 */
package com.pos.mpos.hostapp.fragments.guest.guest_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppCommonFieldsAdapter
import com.pos.mpos.hostapp.adapters.HostAppGuestOrdersListAdapter
import com.pos.mpos.hostapp.adapters.HostAppSearchListAdapter
import com.pos.mpos.hostapp.dialog.GuestDetails.HostAppEditGuestDetailsAlertDialog
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.hostapp.model.HostAppRemovePassrequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import org.json.JSONObject
import java.util.ArrayList

/**
 * Implements UpdateGuestDetails so the edit dialog can hand the edited guest back through
 * onUpdateData once this fragment has registered itself as the activity's callback.
 */
class HostAppGuestDetailsFragment : HostAppBaseFragment(), UpdateGuestDetails {
    var rvGuestInformation: RecyclerView? = null
    var rvGuestPassInformation: RecyclerView? = null
    var rvGuestOrders: RecyclerView? = null
    var rvHostAppRelatedGuests: RecyclerView? = null
    var llPassDeactivate: LinearLayout? = null
    var btnDeactivate: Button? = null
    var tvRelatedOrder: TextView? = null
    var tvRelatedGuests: TextView? = null
    var viewPassDetails1: View? = null
    var viewPassDetails2: View? = null
    /**
     * Listing response read from the arguments under TAG_ORDER_DETAIL_LISTING;
     * removePassFromProduct takes the pass number and related booking ids for the request from
     * here, not from mGuestDetailsModel.
     */
    var mOrderListingModel: HostAppSearchResponseWithSingleUserModel? = null
    /**
     * Guest rendered by setAdapters and handed to the edit dialog; onResume reads its
     * activated_pass_no to pick the bottom bar layout, and both update paths mutate it in place
     * before redrawing.
     */
    var mGuestDetailsModel: HostAppGuestOrderModel? = null

    /**
     * Opens the edit dialog; onPositiveButtonClick and onCustomView1Click run the same steps, so
     * the edit action works from the plain bottom bar and from the rounded bottom view alike.
     */
    override fun onEditButtonClick() {
        super.onEditButtonClick()
        if (mGuestDetailsModel != null && isVisible && isAdded) {
            // The callback is registered before the dialog is shown so that a save in the dialog
            // reaches onUpdateData on this instance.
            hostAppActivity!!.setUpdateGuestDetailsCallBack(this)
            val bundle = Bundle()
            // The model goes to the dialog as a Serializable argument, and the edited values come
            // back through onUpdateData.
            bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestDetailsModel!!)
            val dialog = HostAppEditGuestDetailsAlertDialog.newInstance(bundle)
            dialog.show(hostAppActivity!!.fragmentManager, "HostAppDetailsAlertDialog")
        }
    }

    /**
     * Same dialog launch as onEditButtonClick, reached from the positive button of the plain
     * bottom bar.
     */
    override fun onPositiveButtonClick() {
        super.onPositiveButtonClick()
        if (mGuestDetailsModel != null && isVisible && isAdded) {
            hostAppActivity!!.setUpdateGuestDetailsCallBack(this)
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestDetailsModel!!)
            val dialog = HostAppEditGuestDetailsAlertDialog.newInstance(bundle)
            dialog.show(hostAppActivity!!.fragmentManager, "HostAppDetailsAlertDialog")
        }
    }

    /**
     * Same dialog launch as onEditButtonClick, reached from the first custom view of the rounded
     * bottom bar.
     */
    override fun onCustomView1Click() {
        super.onCustomView1Click()
        if (mGuestDetailsModel != null && isVisible && isAdded) {
            hostAppActivity!!.setUpdateGuestDetailsCallBack(this)
            val bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_GUEST_ORDER_DETAILS, mGuestDetailsModel!!)
            val dialog = HostAppEditGuestDetailsAlertDialog.newInstance(bundle)
            dialog.show(hostAppActivity!!.fragmentManager, "HostAppDetailsAlertDialog")
        }
    }

    /**
     * The second custom view holds the deactivate action; the isVisible and isAdded guard keeps a
     * click on a hidden or detached fragment from starting a request.
     */
    override fun onCustomView2Click() {
        super.onCustomView2Click()
        if (isVisible && isAdded) {
            removePassFromProduct()
        }
    }

    /**
     * Runs on every return to this screen, so the bottom bar always matches the current pass
     * state, including after an edit or a deactivation made while the fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        activity?.setToolbarInfo(getString(R.string.guest_details), false, false, false, false)
        activity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
        activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        // Both bottom widgets are cleared first so the branch below starts from a blank bar and no
        // buttons from the previous screen remain.
        activity?.setBottomData("", "", false, false, false, activity?.getDrawable(R.drawable.rounded_corner), activity?.getDrawable(
                        R.drawable.rounded_corner), activity?.resources!!.getColor(R.color.white),
                activity?.resources!!.getColor(R.color.white))
        activity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null, false, false))
        // With an activated pass the bottom bar offers both editing and deactivation
        if (mGuestDetailsModel!!.guest_details!!.activated_pass_no != null && mGuestDetailsModel!!.guest_details!!.activated_pass_no!!.isNotEmpty())
        {
            // With a pass, the plain bottom bar stays empty and both actions move into the rounded
            // view: edit on the first custom view, deactivate on the second, matching
            // onCustomView1Click and onCustomView2Click.
            activity?.setBottomData("", "", false, false, false, activity?.getDrawable(R.drawable.rounded_corner),
                    activity?.getDrawable(R.drawable.rounded_corner), activity?.resources!!.getColor(R.color.white),
                    activity?.resources!!.getColor(R.color.white))
            activity?.setRoundedBottomView(createCommonRoundedViewModel(true, true, true, R.drawable.ic_edit_guest_details,
                    R.drawable.ic_remove_from_pass, getString(R.string.edit_details).uppercase(), getString(R.string.deactivate_pass).uppercase(), true, true))
        }
        else
        {
            // Without a pass, the rounded view is hidden and only the edit label is shown in the
            // plain bottom bar.
            activity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null, false, false))
            activity?.setBottomData(getString(R.string.edit_details).uppercase(), "", true, false, true, activity?.getDrawable(R.drawable.rounded_corner),
                    activity?.getDrawable(R.drawable.rounded_corner), activity?.resources!!.getColor(R.color.white),
                    activity?.resources!!.getColor(R.color.white))
        }
    }

    /**
     * Inflates the layout and then fills it from the arguments.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.host_app_guest_details_fragment, container, false)
        // initViews must come before getBundleData because setAdapters writes straight into the
        // view fields that initViews assigns.
        initViews(view)
        getBundleData()
        return view
    }

    /**
     * Does nothing when the arguments lack TAG_GUEST_ORDER_DETAILS, which leaves both models null;
     * the edit handlers then do nothing because of their null check.
     */
    private fun getBundleData() {
        if (arguments != null && arguments!!.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) != null)
        {
            mGuestDetailsModel = arguments?.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) as HostAppGuestOrderModel
            // The listing model is read in the same step, so any caller that passes guest details
            // must also pass TAG_ORDER_DETAIL_LISTING.
            mOrderListingModel = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
            setAdapters(mGuestDetailsModel)
        }
    }

    /**
     * Deactivates the guest's pass on the server, then clears the pass on this screen and on the
     * listing fragment. Without connectivity it only shows a toast, and the progress bar is hidden
     * on both the success and the error callback.
     */
    fun removePassFromProduct() {
        if (NetworkUtil.getConnectivityStatusString(activity))
        {
            hostAppActivity!!.showProgressBar()
            val handler = ApiHandler(activity)
            val model = HostAppRemovePassrequestModel()
            // The pass number comes from the listing model, and the flag below asks the server to
            // deactivate the pass, not only to detach it.
            model.bleep_pass_no = mOrderListingModel!!.data!!.guest_details!!.activated_pass_no
            model.deactivate_pass = 1
            val list = ArrayList<String>()
            // When there are no related booking ids, an empty list is still sent, so booking_ids
            // is always present in the JSON body.
            if (mOrderListingModel!!.data!!.related_booking_ids != null && mOrderListingModel!!.data!!.related_booking_ids!!.size > 0)
            {
                list.addAll(mOrderListingModel!!.data!!.related_booking_ids!!)
            }
            model.booking_ids = list
            // The request model is serialised with Gson and parsed back into a JSONObject, because
            // the API call takes a JSONObject body.
            val `object` = JSONObject(Gson().toJson(model))
            handler.getHostAppRemovePassApi().callRemovePassApi(activity!!, `object`,
                    Response.Listener { response ->
                        hostAppActivity?.hideProgressBar()
                        // The progress bar is hidden before this check so it does not stay on
                        // screen when the response arrives after the fragment is detached; the
                        // rest touches resources and the fragment manager, which need an attached
                        // fragment.
                        if (!isAdded) return@Listener
                        // Only a body whose status field equals 1 counts as success; anything
                        // else, including a missing status, is shown through the activity's error
                        // message helper.
                        if (response != null && response.has("status") && response.getInt("status") == 1)
                        {
                            // Finds the listing fragment by tag; its arguments hold the shared
                            // listing model that has to reflect the deactivation.
                            val mHostAppGuestDetailsFragment = fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment") as HostAppGuestOrderListingFragment
                            val mHostAppSearchResponseWithSingleUserModel = mHostAppGuestDetailsFragment.arguments?.get(
                                            HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
                            // Each itinerary entry maps to a list of items, and every item is
                            // marked as not activated and unchecked, because the pass they were
                            // tied to no longer exists.
                            if (mHostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries != null && mHostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!.size > 0) {
                                for (entry in mHostAppSearchResponseWithSingleUserModel.data!!.guest_itineraries!!.entries) {
                                    for (model in entry.value) {
                                        model.activated = 0
                                        model.checked = false
                                    }
                                }
                            }
                            // Empty strings, not null, mark the pass as gone, which is the state
                            // setGuestGeneralListAdapter and onResume read as no pass.
                            mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.activated_pass_no = ""
                            mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.activation_time = ""
                            // The changed model is stored back into the listing fragment's
                            // arguments, so it is there when that fragment reads them again.
                            mHostAppGuestDetailsFragment.arguments!!.putSerializable(
                                            HostAppActivity.TAG_ORDER_DETAIL_LISTING, mHostAppSearchResponseWithSingleUserModel)
                            // Lets the listing fragment redraw from the updated model right away.
                            mHostAppGuestDetailsFragment.resetData(mHostAppSearchResponseWithSingleUserModel)
                            // The local guest model gets the same cleared fields so this screen's
                            // pass section hides on the redraw below.
                            mGuestDetailsModel!!.guest_details!!.activated_pass_no = ""
                            mGuestDetailsModel!!.guest_details!!.activation_time = ""
                            setAdapters(mGuestDetailsModel)
                            Toast.makeText(hostAppActivity!!, getString(R.string.successfully_pass_deactivated), Toast.LENGTH_SHORT).show()
                            // Repeats the onResume bar setup, since onResume does not run again
                            // while the fragment stays in front.
                            activity?.setToolbarInfo(getString(R.string.guest_details), false, false, false, false)
                            activity?.setFabScanButton(false, R.color.colorPrimary, R.color.white)
                            activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
                            activity?.setBottomData("", "", false, false, false, activity?.getDrawable(
                                            R.drawable.rounded_corner), activity?.getDrawable(R.drawable.rounded_corner),
                                    activity?.resources!!.getColor(R.color.white), activity?.resources!!.getColor(R.color.white))
                            activity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null, false, false))
                            // activated_pass_no was just set to an empty string, so the else
                            // branch runs here and the bar is left with only the edit action.
                            if (mGuestDetailsModel!!.guest_details!!.activated_pass_no != null && mGuestDetailsModel!!.guest_details!!.activated_pass_no!!.isNotEmpty())
                            {
                                activity?.setBottomData("", "", false, false, false, activity?.getDrawable(R.drawable.rounded_corner),
                                        activity?.getDrawable(R.drawable.rounded_corner), activity?.resources!!.getColor(R.color.white),
                                        activity?.resources!!.getColor(R.color.white))
                                // This branch uses ic_deactivate_pass, while onResume uses
                                // ic_remove_from_pass for the same button.
                                activity?.setRoundedBottomView(createCommonRoundedViewModel(true, true, true, R.drawable.ic_edit_guest_details,
                                                R.drawable.ic_deactivate_pass, getString(R.string.edit_details).uppercase(), getString(R.string.deactivate_pass).uppercase(), true, true))
                            } else {
                                activity?.setRoundedBottomView(createCommonRoundedViewModel(false, false, false, 0, 0, null, null, false, false))
                                activity?.setBottomData(getString(R.string.edit_details).uppercase(), "", true, false, true, activity?.getDrawable(
                                                R.drawable.rounded_corner), activity?.getDrawable(R.drawable.rounded_corner),
                                        activity?.resources!!.getColor(R.color.white), activity?.resources!!.getColor(R.color.white))
                            }
                        }
                        else
                        {
                            // Non-success responses show the server message produced by the
                            // activity's getErrorMessage.
                            Toast.makeText(activity, activity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT).show()
                        }
                    }, Response.ErrorListener {
                // Network or HTTP failures hide the progress bar and show a generic message; no
                // model is changed.
                hostAppActivity?.hideProgressBar()
                if (!isAdded) return@ErrorListener
                Toast.makeText(activity, activity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            })
        } else {
            // The offline case makes no request and changes no state, so the user can simply try
            // again.
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Binds every view field and sets the fixed layout managers; rvGuestOrders gets its grid
     * manager later, in setGuestOrdersListAdapter. btnDeactivate starts hidden but keeps a click
     * listener that runs the same deactivation as onCustomView2Click.
     */
    private fun initViews(view: View) {
        viewPassDetails1 = view.findViewById(R.id.viewPassDetails1)
        viewPassDetails2 = view.findViewById(R.id.viewPassDetails2)
        rvGuestInformation = view.findViewById<View>(R.id.rvGuestInformation) as RecyclerView?
        rvGuestPassInformation = view.findViewById<View>(R.id.rvGuestPassInformation) as RecyclerView?
        rvGuestOrders = view.findViewById<View>(R.id.rvGuestOrders) as RecyclerView?
        rvHostAppRelatedGuests = view.findViewById<View>(R.id.rvRelatedGuests) as RecyclerView?
        llPassDeactivate = view.findViewById<View>(R.id.llPassDeactivate) as LinearLayout?
        btnDeactivate = view.findViewById<View>(R.id.btnDeactivate) as Button?
        btnDeactivate?.visibility = View.GONE
        tvRelatedOrder = view.findViewById<View>(R.id.tvRelatedOrder) as TextView?
        tvRelatedGuests = view.findViewById<View>(R.id.tvRelatedGuests) as TextView?
        rvGuestInformation!!.layoutManager = LinearLayoutManager(activity)
        rvGuestPassInformation!!.layoutManager = LinearLayoutManager(activity)
        rvHostAppRelatedGuests!!.layoutManager = LinearLayoutManager(activity)
        // Gives btnDeactivate the same path as the rounded bar's deactivate action.
        btnDeactivate!!.setOnClickListener { removePassFromProduct() }
    }

    /**
     * Redraws all four sections from one model; onCreateView, the deactivation success path and
     * onUpdateData each call it after the model changes, and a null model leaves the views
     * untouched.
     */
    private fun setAdapters(mgetGuestListingModel: HostAppGuestOrderModel?) {
        if (mgetGuestListingModel != null) {
            setGuestInfoListAdapter(mgetGuestListingModel.guest_details)
            setGuestGeneralListAdapter(mgetGuestListingModel.guest_details)
            setGuestOrdersListAdapter(mgetGuestListingModel.related_orders)
            setGuestListAdapter(mgetGuestListingModel.related_guests)
        }
    }

    /**
     * Builds the personal-info rows. Each HostAppCommonFormModel is built here with value, title,
     * then a second title and value, so one row can hold two fields. Empty fields give empty
     * strings, or the row is skipped, so blank labels never appear without a value.
     */
    private fun setGuestInfoListAdapter(mGuestListingData: HostAppGuestDetailsModel?) {
        val mCommonFormDataList = ArrayList<HostAppCommonFormModel>()
        var mCommonFormModel: HostAppCommonFormModel

        val name = mGuestListingData!!.name
        val guestDOBResult = mGuestListingData.dob
        // Name and date of birth share one row; either half is blank when its field is null or
        // empty, but the row is always added.
        mCommonFormModel = HostAppCommonFormModel(
            if (!name.isNullOrEmpty()) name.capitalize() else "",
            if (!name.isNullOrEmpty()) getString(R.string.guest_name) else "",
            if (!guestDOBResult.isNullOrEmpty()) getString(R.string.date_of_birth) else "",
            if (!guestDOBResult.isNullOrEmpty()) guestDOBResult else ""
        )
        mCommonFormDataList.add(mCommonFormModel)

        val emailResult = mGuestListingData.email_id
        val genderResult = mGuestListingData.gender
        // Email and gender share the second row, which is also always added, even when both are
        // empty.
        mCommonFormModel = HostAppCommonFormModel(
            if (!emailResult.isNullOrEmpty()) emailResult else "",
            if (!emailResult.isNullOrEmpty()) getString(R.string.email) else "",
            if (!genderResult.isNullOrEmpty()) getString(R.string.gender) else "",
            if (!genderResult.isNullOrEmpty()) genderResult.capitalize() else ""
        )
        mCommonFormDataList.add(mCommonFormModel)

        // From here on, each single field gets a row only when it has a value, so the list grows
        // from two rows upward.
        if (!mGuestListingData.nationality.isNullOrEmpty()) {
            val nationalityResult = mGuestListingData.nationality
            mCommonFormModel = HostAppCommonFormModel(
                if (!nationalityResult.isNullOrEmpty()) nationalityResult.capitalize() else "",
                if (!nationalityResult.isNullOrEmpty()) getString(R.string.nationality) else "",
            )
            mCommonFormDataList.add(mCommonFormModel)
        }
        // Rows whose country_of_residence is empty are skipped; the lookup inside reads
        // mGuestDetailsModel, not the parameter, and both paths set its guest_details to the same
        // fields.
        if (!mGuestListingData.country_of_residence.isNullOrEmpty()) {
            val countryOfResidenceResult = mGuestListingData.country_of_residence
            // Show the country name when known, otherwise the raw country value
            mCommonFormModel = HostAppCommonFormModel(
                if (!countryOfResidenceResult.isNullOrEmpty()) UserManager.getCountriesList()[mGuestDetailsModel!!.guest_details!!.country_of_residence!!]
                    ?: mGuestDetailsModel!!.guest_details!!.country_of_residence!! else "",
                if (!countryOfResidenceResult.isNullOrEmpty()) getString(R.string.country_of_residence) else ""
            )
            mCommonFormDataList.add(mCommonFormModel)
        }
        // A phone row is added only when a number is present.
        if (!mGuestListingData.phone_number.isNullOrEmpty()) {
            val phoneResult = mGuestListingData.phone_number
            mCommonFormModel = HostAppCommonFormModel(
                if (!mGuestListingData.phone_number.isNullOrEmpty()) mGuestListingData.phone_number else "",
                if (!phoneResult.isNullOrEmpty()) getString(R.string.phone_number) else ""
            )
            mCommonFormDataList.add(mCommonFormModel)
        }
        // The passport number is masked for display, for example a nine-character value AB1234567
        // keeps its last six characters, 234567, and gets three stars in front: ***234567.
        var passportResult = ""
        if (!mGuestListingData.passport_no.isNullOrEmpty()) {
            // Numbers of six characters or fewer are shown whole, as there is nothing before the
            // last six to mask.
            if (mGuestListingData.passport_no!!.length > 6) {
                // Mask all but the last six characters of the passport number
                val card = mGuestListingData.passport_no!!.substring(mGuestListingData.passport_no!!.length - 6,
                        mGuestListingData.passport_no!!.length)
                // Counts the characters in front of the last six, which become stars, so the
                // masked text keeps the original length.
                val i = mGuestListingData.passport_no!!.length - 6
                val str_formate = StringBuilder(card)
                // Stars are inserted at index 0 one at a time; the order does not matter because
                // every inserted character is the same.
                for (j in 0 until i) {
                    str_formate.insert(0, "*")
                }
                passportResult = str_formate.toString()
            } else {
                passportResult = mGuestListingData.passport_no!!
            }
        }
        if (passportResult.isNotEmpty()) {
            mCommonFormModel = HostAppCommonFormModel(
                if (passportResult.isNotEmpty()) passportResult else "",
                if (passportResult.isNotEmpty()) getString(R.string.id_passport_number) else ""
            )
            mCommonFormDataList.add(mCommonFormModel)
        }
        // Departure and arrival are collected first and then share one row, added when at least
        // one of them is present; the missing half keeps empty title and value.
        var departureResult: String? = ""
        var departureTitle = ""
        if (!mGuestListingData.departure.isNullOrEmpty()) {
            departureTitle = getString(R.string.point_of_departure)
            departureResult = mGuestListingData.departure!!.capitalize()
        }
        var arrivalResult: String? = ""
        var arrivalTitle = ""
        if (!mGuestListingData.arrival.isNullOrEmpty()) {
            arrivalTitle = getString(R.string.point_of_arrival)
            arrivalResult = mGuestListingData.arrival!!.capitalize()
        }
        if (departureTitle.isNotEmpty() || arrivalTitle.isNotEmpty()) {
            mCommonFormModel = HostAppCommonFormModel(
                departureResult,
                departureTitle,
                arrivalTitle,
                arrivalResult
            )
            mCommonFormDataList.add(mCommonFormModel)
        }
        if (!mGuestListingData.dietary_information.isNullOrEmpty()) {
            val dietaryResult = mGuestListingData.dietary_information
            // Dietary and additional information rows pass null second fields and a final true
            // flag, unlike the short field rows, so the adapter gets a different trailing setting
            // for these two entries.
            mCommonFormModel = HostAppCommonFormModel(
                if (!dietaryResult.isNullOrEmpty()) dietaryResult.capitalize() else "",
                if (!dietaryResult.isNullOrEmpty()) getString(R.string.dietary_information) else "",
                null,
                null,
                false,
                false,
                false,
                true
            )
            mCommonFormDataList.add(mCommonFormModel)
        }
        if (!mGuestListingData.additional_information.isNullOrEmpty()) {
            val additionalInfoResult = mGuestListingData.additional_information
            // The local value is named like the class; it shadows the constructor only inside this
            // block.
            val HostAppCommonFormModel = HostAppCommonFormModel(
                if (additionalInfoResult!!.length > 0) additionalInfoResult.capitalize() else "",
                if (!additionalInfoResult.isNullOrEmpty()) getString(R.string.additional_information) else "",
                null,
                null,
                false,
                false,
                false,
                true
            )
            mCommonFormDataList.add(HostAppCommonFormModel)
        }
        // A new adapter is attached on every call, so each redraw replaces the old row list rather
        // than changing it.
        val globalCommonFieldsAdapter = HostAppCommonFieldsAdapter(activity!!, mCommonFormDataList)
        rvGuestInformation!!.adapter = globalCommonFieldsAdapter
    }

    /**
     * Fills the pass section: an activated pass number shows the pass layout with a status row
     * plus optional first-used and last-used rows, while no pass hides the layout and the list.
     * Times are converted from GMT to the local format before display.
     */
    private fun setGuestGeneralListAdapter(mgetGuestListingModel: HostAppGuestDetailsModel?) {
        val mCommonFormDataList = ArrayList<HostAppCommonFormModel>()
        var mCommonFormModel: HostAppCommonFormModel
        // A pass number that is null or empty counts as no pass, which is the state deactivation
        // leaves behind.
        if (!mgetGuestListingModel!!.activated_pass_no.isNullOrEmpty()) {
            llPassDeactivate!!.visibility = View.VISIBLE
            viewPassDetails2!!.visibility = View.VISIBLE
            viewPassDetails1!!.visibility = View.VISIBLE

            val activationDateResult: String
            var activationDateTitle = ""
            val activationStatusTitle = getString(R.string.status)
            val activationStatusResult = getString(R.string.active_text)

            // The status row always shows the active label; the activation date half is filled
            // only when activation_time is set, otherwise the row carries status alone.
            if (!mgetGuestListingModel.activation_time.isNullOrEmpty()) {
                activationDateTitle = getString(R.string.activation_date_title)
                // The activation time is stored as GMT and converted to the device's local
                // date-time format here.
                activationDateResult = if (!mgetGuestListingModel.activation_time.isNullOrEmpty()) LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(mgetGuestListingModel.activation_time!!, false) else ""
                mCommonFormModel = HostAppCommonFormModel(
                    activationDateResult,
                    activationDateTitle,
                    activationStatusTitle,
                    activationStatusResult,
                    false,
                    false,
                    true,
                    false,
                    0,
                    false,
                    0,
                    null,
                    false
                )
                mCommonFormDataList.add(mCommonFormModel)
            }
            else
            {
                // Same status row with blank date fields, so the active label still shows when no
                // activation time was recorded.
                mCommonFormModel = HostAppCommonFormModel(
                    "",
                    "",
                    activationStatusTitle,
                    activationStatusResult,
                    false,
                    false,
                    true,
                    false,
                    0,
                    false,
                    0,
                    null,
                    false
                )
                mCommonFormDataList.add(mCommonFormModel)
            }

            // First-used and last-used rows are added only when the server sent those times, each
            // converted from GMT like the activation date.
            if (!mgetGuestListingModel.first_used.isNullOrEmpty())
            {
                val firstUsedResult = mgetGuestListingModel.first_used

                mCommonFormModel = HostAppCommonFormModel(
                    if (!mgetGuestListingModel.first_used.isNullOrEmpty()) LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(mgetGuestListingModel.first_used!!, false) else "",
                    if (!firstUsedResult.isNullOrEmpty()) getString(R.string.first_used) else ""
                )
                mCommonFormDataList.add(mCommonFormModel)
            }
            if (!mgetGuestListingModel.last_used.isNullOrEmpty())
            {
                val lastUsedResult = mgetGuestListingModel.last_used

                mCommonFormModel = HostAppCommonFormModel(
                    if (!lastUsedResult.isNullOrEmpty()) LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(mgetGuestListingModel.last_used!!, false) else "",
                    if (!lastUsedResult.isNullOrEmpty()) getString(R.string.last_used) else ""
                )
                mCommonFormDataList.add(mCommonFormModel)
            }
            // The pass branch has already added a status row, so this hide block runs only when
            // that list is empty.
            if (mCommonFormDataList.size == 0) {
                llPassDeactivate!!.visibility = View.GONE
                viewPassDetails2!!.visibility = View.GONE
                viewPassDetails1!!.visibility = View.GONE
            }
        }
        else
        {
            // No pass: hides the pass details block, its two separator views and the deactivate
            // area.
            viewPassDetails2!!.visibility = View.GONE
            viewPassDetails1!!.visibility = View.GONE
            llPassDeactivate!!.visibility = View.GONE
        }
        // The list view is hidden on its own when there are no rows, so an empty adapter never
        // takes space on screen.
        if (mCommonFormDataList.size == 0) {
            rvGuestPassInformation!!.visibility = View.GONE
        } else {
            rvGuestPassInformation!!.visibility = View.VISIBLE
            val globalCommonFieldsAdapter = HostAppCommonFieldsAdapter(activity!!, mCommonFormDataList)
            rvGuestPassInformation!!.adapter = globalCommonFieldsAdapter
        }
    }

    /**
     * Shows related order ids in a grid with their header, or hides both when the list is null or
     * empty.
     */
    private fun setGuestOrdersListAdapter(bookingIdList: ArrayList<String>?) {
        if (bookingIdList != null && bookingIdList.size > 0) {
            rvGuestOrders!!.visibility = View.VISIBLE
            val mHostAppGuestListingAdapter = HostAppGuestOrdersListAdapter(hostAppActivity!!, bookingIdList)
            // Four ids per row; the grid manager is set here, not in initViews, so it is applied
            // each time the list has entries.
            rvGuestOrders!!.layoutManager = GridLayoutManager(activity, 4)
            rvGuestOrders!!.adapter = mHostAppGuestListingAdapter
            tvRelatedOrder!!.visibility = View.VISIBLE
        } else {
            rvGuestOrders!!.visibility = View.GONE
            tvRelatedOrder!!.visibility = View.GONE
        }
    }

    /**
     * Shows related guests through the search list adapter in guest mode, or hides the list and
     * its header when there are none.
     */
    private fun setGuestListAdapter(relatedGuestsList: ArrayList<HostAppGuestDetailsModel>?) {
        if (relatedGuestsList != null && relatedGuestsList.size > 0) {
            rvHostAppRelatedGuests!!.visibility = View.VISIBLE
            // HostAppActivity.TAG_GUEST tells the shared search adapter which kind of entry these
            // items are.
            val HostAppSearchListAdapter =
                HostAppSearchListAdapter(hostAppActivity!!, relatedGuestsList, HostAppActivity.TAG_GUEST)
            rvHostAppRelatedGuests!!.adapter = HostAppSearchListAdapter
            tvRelatedGuests!!.visibility = View.VISIBLE
        } else {
            rvHostAppRelatedGuests!!.visibility = View.GONE
            tvRelatedGuests!!.visibility = View.GONE
        }
    }

    /**
     * Called by the edit dialog with the edited guest. It copies the twelve editable personal
     * fields into the listing fragment's argument model and into the local model, then redraws
     * this screen. Pass fields such as activated_pass_no and activation_time are not copied, so an
     * edit never changes the pass state.
     */
    override fun onUpdateData(mHostAppGuestOrderModel: HostAppGuestOrderModel) {
        // Like the deactivation path, this finds the listing fragment by its tag to update the
        // model it reads its data from.
        val mHostAppGuestDetailsFragment = fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment") as HostAppGuestOrderListingFragment
        val mHostAppSearchResponseWithSingleUserModel = mHostAppGuestDetailsFragment.arguments?.get(
                        HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
        // Copies the fields one by one rather than replacing the whole guest_details object, which
        // keeps the pass and usage fields on the stored model.
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.name = mHostAppGuestOrderModel.guest_details!!.name
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.email_id = mHostAppGuestOrderModel.guest_details!!.email_id
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.dob = mHostAppGuestOrderModel.guest_details!!.dob
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.passport_no = mHostAppGuestOrderModel.guest_details!!.passport_no
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.gender = mHostAppGuestOrderModel.guest_details!!.gender
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.nationality = mHostAppGuestOrderModel.guest_details!!.nationality
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.country_of_residence = mHostAppGuestOrderModel.guest_details!!.country_of_residence
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.phone_number = mHostAppGuestOrderModel.guest_details!!.phone_number
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.dietary_information = mHostAppGuestOrderModel.guest_details!!.dietary_information
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.additional_information = mHostAppGuestOrderModel.guest_details!!.additional_information
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.arrival = mHostAppGuestOrderModel.guest_details!!.arrival
        mHostAppSearchResponseWithSingleUserModel.data!!.guest_details!!.departure = mHostAppGuestOrderModel.guest_details!!.departure
        // The updated model is written back into the listing fragment's arguments so the edit is
        // still there when that screen reads them again.
        mHostAppGuestDetailsFragment.arguments!!.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mHostAppSearchResponseWithSingleUserModel)
        // The same twelve fields are copied into the local model, which setAdapters and later edit
        // dialogs read.
        mGuestDetailsModel!!.guest_details!!.name = mHostAppGuestOrderModel.guest_details!!.name
        mGuestDetailsModel!!.guest_details!!.email_id = mHostAppGuestOrderModel.guest_details!!.email_id
        mGuestDetailsModel!!.guest_details!!.dob = mHostAppGuestOrderModel.guest_details!!.dob
        mGuestDetailsModel!!.guest_details!!.passport_no = mHostAppGuestOrderModel.guest_details!!.passport_no
        mGuestDetailsModel!!.guest_details!!.gender = mHostAppGuestOrderModel.guest_details!!.gender
        mGuestDetailsModel!!.guest_details!!.nationality = mHostAppGuestOrderModel.guest_details!!.nationality
        mGuestDetailsModel!!.guest_details!!.country_of_residence = mHostAppGuestOrderModel.guest_details!!.country_of_residence
        mGuestDetailsModel!!.guest_details!!.phone_number = mHostAppGuestOrderModel.guest_details!!.phone_number
        mGuestDetailsModel!!.guest_details!!.dietary_information = mHostAppGuestOrderModel.guest_details!!.dietary_information
        mGuestDetailsModel!!.guest_details!!.additional_information = mHostAppGuestOrderModel.guest_details!!.additional_information
        mGuestDetailsModel!!.guest_details!!.arrival = mHostAppGuestOrderModel.guest_details!!.arrival
        mGuestDetailsModel!!.guest_details!!.departure = mHostAppGuestOrderModel.guest_details!!.departure
        // Rebuilds every section, so masking, capitalising and the country lookup run again on the
        // new values.
        setAdapters(mGuestDetailsModel)
    }
}
