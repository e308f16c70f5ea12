/*
 * Turns a pass code read by the camera or by NFC into one of two server calls. When no guest data
 * arrives in the arguments, it searches by pass number; when guest data does arrive, it activates
 * the checked tickets onto that pass. Both requests use this fragment as their Volley listener, so
 * onResponse uses mActualData to pick which response model to parse. The alreadyInProcess flag
 * lets only one request run at a time. It is cleared on every response, error or missing
 * connection, and the camera is restarted whenever the flow stays on this screen.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.api.hostapp.HostAppSearchApi
import com.pos.mpos.api.hostapp.activation.HostAppActivationApi
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.Distributor
import com.pos.mpos.auth.model.User
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.model.CommonBottomViewModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithUserListModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel
import com.pos.mpos.prioscanner.fragments.ScannerFragment
import com.pos.mpos.prioscanner.listener.CodeScannerListener
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NFCUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

class HostAppScanner : ScannerFragment(), CodeScannerListener, OnButtonCallBacks,
    Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * A Kotlin property named activity would produce a JVM getter getActivity(), which clashes
     * with the Fragment method of the same signature; renaming the getter avoids that clash.
     */
    @get:JvmName("getActivity_2")
    var activity: SuperActivity? = null
    var hostAppActivity: HostAppActivity? = null
    /**
     * Non-null switches the fragment into activation mode for scans and responses; null means
     * search mode.
     */
    var mActualData: HostAppSearchResponseWithSingleUserModel? = null
    /**
     * Only tickets whose checked flag is set are sent as add_to_pass entries in callActivationApi.
     */
    var mCheckedListing: ArrayList<HostAppGuestOrderHistoryListingModel>? = null

    /**
     * Holds the last searched code so onResponse can forward it to the search fragment.
     */
    var code = ""

    /**
     * Filled in onCreateView from a string array resource and indexed with
     * HostAppSearchFragment.PASS_NO_INDEX.
     */
    var searchTypeListKeys: List<String>? = null
    /**
     * Set before a request starts and reset in onResponse, onErrorResponse and both no-connection
     * branches; scans arriving while it is true are dropped.
     */
    var alreadyInProcess: Boolean = false

    override fun onStart() {
        super.onStart()
        trimScanCode = false

        // Registers for scan callbacks before restarting the camera, so codes from the new session
        // reach onCodeRetrieved.
        setCodeScannerListener(this)
        reInitCamera()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addFabClickListener in onResume, so the activity only holds this listener
        // while the fragment is resumed.
        activity?.removeFabClickListener(this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both casts throw ClassCastException unless the host is a SuperActivity and a
        // HostAppActivity.
        activity = context as SuperActivity
        hostAppActivity = context as HostAppActivity
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Below API 23 the fields are set here; from M on, the Context overload sets them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity as SuperActivity
            this.hostAppActivity = activity as HostAppActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Reads mActualData before onResume, which uses it to choose the bottom bar layout.
        getArgumentData()
        val searchTypeListKeys =
            resources.getStringArray(R.array.searchTypeListKeys)
        this.searchTypeListKeys = searchTypeListKeys.toList()
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun getArgumentData() {
        // arguments!! throws if the fragment was created without a Bundle; both values are read
        // only when the order detail entry exists and is non-null.
        if (arguments!!.containsKey(HostAppActivity.TAG_ORDER_DETAIL_LISTING)) {
            if (arguments != null &&
                arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) != null
            ) {
                mActualData =
                    arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
                mCheckedListing =
                    arguments?.get(HostAppActivity.TAG_CHECKED_LISTING) as ArrayList<HostAppGuestOrderHistoryListingModel>
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.addFabClickListener(this)
        activity?.setToolbarInfo(getString(R.string.check_in), false, false, false, false)
        activity?.setFabScanButton(
            false,
            R.color.colorPrimary,
            R.color.white
        )
        // Activation mode shows a bottom bar with empty texts and all flags false; search mode
        // shows an uppercase search label with the first and third flags true.
        if (mActualData != null) {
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
        } else {
            activity?.setBottomData(
                getString(R.string.search).uppercase(),
                "",
                true,
                false,
                true,
                activity?.getDrawable(R.drawable.rounded_corner),
                activity?.getDrawable(R.drawable.rounded_corner),
                activity?.resources!!.getColor(R.color.white),
                activity?.resources!!.getColor(R.color.white)
            )
        }
        activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        // Hides the rounded button and both custom views; because both are disabled, the grey
        // drawables are the ones stored.
        activity?.setRoundedBottomView(
            createCommonRoundedViewModel(
                showRoundedButton = false,
                showCustomView1 = false,
                showCustomView2 = false,
                enableCustom1 = false,
                enableCustom2 = false
            )
        )
    }

    /**
     * A disabled custom view always gets its grey drawable, whatever drawable is passed. For
     * example, enableCustom1 = false with any drawableCustom1 stores ic_add_to_pass_grey, while
     * the text and enable flags are copied as given.
     */
    fun createCommonRoundedViewModel(
        showRoundedButton: Boolean = false,
        showCustomView1: Boolean = true,
        showCustomView2: Boolean = true,
        drawableCustom1: Int = R.drawable.ic_add_to_pass,
        drawableCustom2: Int = R.drawable.ic_redeem,
        textCustom1: String = getString(R.string.add_to_pass),
        textCustom2: String = getString(R.string.redeem),
        enableCustom1: Boolean = true,
        enableCustom2: Boolean = true
    ): CommonBottomViewModel {

        val roundedViewModel = CommonBottomViewModel()

        roundedViewModel.showRoundedButton = showRoundedButton

        roundedViewModel.showCustomView1 = showCustomView1
        roundedViewModel.showCustomView2 = showCustomView2
        if (enableCustom1) {
            roundedViewModel.drawableCustom1 = drawableCustom1
        } else {
            roundedViewModel.drawableCustom1 = R.drawable.ic_add_to_pass_grey
        }
        if (enableCustom2) {
            roundedViewModel.drawableCustom2 = drawableCustom2
        } else {
            roundedViewModel.drawableCustom2 = R.drawable.ic_redeem_grey
        }
        roundedViewModel.textCustom1 = textCustom1
        roundedViewModel.textCustom2 = textCustom2
        roundedViewModel.enableCustom1 = enableCustom1
        roundedViewModel.enableCustom2 = enableCustom2

        return roundedViewModel
    }

    override fun onPositiveButtonClick() {
        // Ignores clicks while detached or hidden; otherwise it clears the back stack and opens a
        // fresh HostAppSearchFragment with an empty Bundle.
        if (isAdded && isVisible) {
            activity?.clearFragments()
            val searchFragment = HostAppSearchFragment()
            activity?.setFragment(searchFragment, Bundle(), false)
        }
    }

    /**
     * The remaining button, checkbox, custom view and FAB callbacks do nothing on this screen.
     */
    override fun onNegativeButtonClick() {
    }

    override fun onEditButtonClick() {

    }

    override fun onActiveButtonClick() {

    }

    override fun onShoppingCartClick() {

    }

    override fun onCheckBoxChanged() {

    }

    override fun onCustomView1Click() {
    }

    override fun onCustomView2Click() {
    }

    override fun onFabClick() {
    }

    // Note: PASS CODE RETRIEVED
    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
        // The NFC path also requires the fragment to be added and visible before the code is
        // handled.
        if (!code.isNullOrEmpty() && isAdded && isVisible) {
            scanPassCodeForSearchCase(code)
        }
    }

    // Note: PASS CODE RETRIEVED
    override fun onCodeRetrieved(code: String?) {
        // Logs every camera code at error level, even a null or empty one, before the emptiness
        // check.
        Log.e("Scanner_code", code.toString())
        if (!code.isNullOrEmpty()) {
            scanPassCodeForSearchCase(code)
        }
    }

    // With guest data present the scanned pass gets activated, otherwise it is searched for
    private fun scanPassCodeForSearchCase(code: String?) {
        // Sets the lock before branching, so a second scan during a request is dropped.
        if (!alreadyInProcess) {
            alreadyInProcess = true

            // Uses the same mActualData test as onResponse, so the request type and the parsed
            // response model always match.
            if (mActualData != null) {
                callActivationApi(code!!)
            } else {
                callSearchApi(code)
            }
        }
    }

    private fun callSearchApi(code: String?) {

        // Stored for onResponse; the !! throws on null, but both callers pass only non-empty
        // codes.
        this.code = code!!
        // Without connectivity no request is sent: the lock is released and a toast is shown.
        if (NetworkUtil.getConnectivityStatusString(activity)) {

            hostAppActivity!!.showProgressBar()

            val apiHandler = ApiHandler(activity)

            // searchRequestModel setup
            val searchRequestModel = HostAppSearchRequestModel()

            // The search key comes from the resource array at PASS_NO_INDEX, so the server
            // searches by pass number; the email, name and passport fields are sent as empty
            // strings.
            searchRequestModel.search_key = searchTypeListKeys!![HostAppSearchFragment.PASS_NO_INDEX]

            searchRequestModel.search_value = code

            searchRequestModel.email_id = ""
            searchRequestModel.name = ""
            searchRequestModel.passport_no = ""

            searchRequestModel.show_orders = HostAppSearchFragment.HIDE_ORDER

            val user: User? = UserManager.getUser()

            // Requires a logged-in user with distributor settings; the !! throws if any step of
            // the chain is null.
            searchRequestModel.supplier_id = user?.distributorSettings?.own_supplier_id!!

            // Sends the device time in milliseconds together with the zone id from LocaleUtil.
            searchRequestModel.current_time = System.currentTimeMillis()

            val timeZoneId = LocaleUtil.getTimeZoneId()

            searchRequestModel.time_zone = timeZoneId


            // for JSONReq
            val gson = Gson()
            // The model is serialized with Gson and reparsed into a JSONObject, because the API
            // call takes a JSONObject body.
            val js = gson.toJson(searchRequestModel)
            val jsonObj = JSONObject(js)

            val hostAppSearchApi: HostAppSearchApi = apiHandler.hostAppSearchApi
            // This fragment is passed as both the success and the error listener.
            hostAppSearchApi.callGetSearchResults(
                activity!!,
                jsonObj,
                this,
                this
            )
        } else {
            alreadyInProcess = false
            Toast.makeText(
                activity, activity!!.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    override fun onResponse(response: JSONObject?) {
        // Releases the lock first, so later scans are accepted again whichever branch runs.
        alreadyInProcess = false
        hostAppActivity!!.hideProgressBar()
        if (mActualData != null) {
            val gsonBuilder: Gson = Gson()
            val redeemTicketsModel: HostAppActivateResponseModel? =
                gsonBuilder.fromJson(
                    response.toString(),
                    HostAppActivateResponseModel::class.java
                )
            // Only status 1 counts as success; redemption_status is set to ACTIVATION before the
            // model and the guest data go to the success fragment.
            if (redeemTicketsModel != null && redeemTicketsModel.status == 1) {
                activity?.clearFragments()
                redeemTicketsModel.redemption_status =
                    HostAppActivateResponseModel.ACTIVATION
                val hostAppRedemptionSuccessFragment =
                    HostAppRedemptionSuccessFragment()
                val bundle = Bundle()
                bundle.putSerializable(
                    HostAppActivity.TAG_REDEMPTIONS,
                    redeemTicketsModel
                )

                bundle.putSerializable(
                    HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                    mActualData
                )
                activity?.setFragment(hostAppRedemptionSuccessFragment, bundle, false)
            } else {
                // On failure it shows the server's error message and restarts the camera so the
                // pass can be scanned again.
                val errorMessage = activity?.getErrorMessage(response)
                Toast.makeText(activity, errorMessage!!, Toast.LENGTH_SHORT).show()
                reInitCamera()
            }
        } else {
            val gsonBuilder: Gson = Gson()
            val hostAppSearchResponseWithUserListModel: HostAppSearchResponseWithUserListModel? =
                gsonBuilder.fromJson(
                    response.toString(),
                    HostAppSearchResponseWithUserListModel::class.java
                )
            // Success needs status 1 and a non-empty user list. For example, status 1 with an
            // empty data list falls through to the long error toast and a camera restart.
            if (hostAppSearchResponseWithUserListModel != null && hostAppSearchResponseWithUserListModel.status == 1) {
                if (hostAppSearchResponseWithUserListModel.data!!.size > 0) {
                    activity!!.clearFragments()
                    val searchFragment = HostAppSearchFragment()
                    val bundle = Bundle()
                    bundle.putSerializable(
                        HostAppActivity.TAG_USER_LISTING,
                        hostAppSearchResponseWithUserListModel
                    )
                    // Passes the scanned code and the pass-number key index, so the search
                    // fragment receives the query that produced the list.
                    bundle.putSerializable(HostAppActivity.TAG_CODE, code)
                    bundle.putSerializable(
                        HostAppActivity.TAG_KEY_POSITION,
                        HostAppSearchFragment.PASS_NO_INDEX
                    )
                    hostAppActivity!!.setFragment(searchFragment, bundle, false)

                    // Returns here so the error handling below runs only when no users were found.
                    return
                }
            }
            val errorMessage = activity?.getErrorMessage(response)
            Toast.makeText(activity, errorMessage!!, Toast.LENGTH_LONG).show()
            reInitCamera()
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        // Transport or HTTP failures show a generic message instead of a server message, then
        // re-arm scanning.
        alreadyInProcess = false
        hostAppActivity!!.hideProgressBar()
        Toast.makeText(
            activity, activity!!.getString(R.string.something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
        reInitCamera()
    }

    /**
     * Reached from scanPassCodeForSearchCase with the lock already set; every exit must either
     * send a request or release the lock.
     */
    fun callActivationApi(code: String) {
        if (NetworkUtil.getConnectivityStatusString(activity)) {

            hostAppActivity!!.showProgressBar()

            val apiHandler = ApiHandler(activity)

            val activationRequestModel =
                HostAppActivateRequestModel()

            // Unlike callSearchApi, this path reads the user and settings with no null check.
            val user: User = UserManager.getUser()
            val distributorSettings: Distributor.DistributorSettings = user.distributorSettings
            activationRequestModel.supplier_id = distributorSettings.own_supplier_id

            activationRequestModel.bleep_pass_no = code

            // check_pass is 1 when the guest has no activated pass yet, and 0 otherwise.
            if (mActualData!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) {
                activationRequestModel.check_pass = 1
            } else {
                activationRequestModel.check_pass = 0
            }

            val arrayList = ArrayList<HostAppActivateRequestModel.AddToPassModel>()
            val arrayListOfSequenceNo = ArrayList<String>()
            // Checked tickets become add_to_pass entries, while every ticket, checked or not, with
            // a non-empty visitor_group_no adds to related_orders, so duplicates can occur. For
            // example, two tickets in group V1 with one checked give one add_to_pass entry and
            // related_orders [V1, V1].
            for (checkedListingItem in mCheckedListing!!) {
                for (ticket in checkedListingItem.tickets) {
                    if (ticket.checked) {
                        val addToPassModel =
                            HostAppActivateRequestModel.AddToPassModel()
                        addToPassModel.ticket_id = ticket.ticket_id
                        addToPassModel.visitor_group_no = ticket.booking_details?.visitor_group_no
                        addToPassModel.prepaid_ticket_id = ticket.booking_details?.prepaid_ticket_id
                        arrayList.add(addToPassModel)

                    }
                    if (!ticket.booking_details?.visitor_group_no.isNullOrEmpty()) {
                        arrayListOfSequenceNo.add(ticket.booking_details?.visitor_group_no!!)
                    }
                }
            }

            activationRequestModel.add_to_pass = arrayList
            activationRequestModel.related_orders = arrayListOfSequenceNo

            // mActualData is already known to be non-null here because of the dereference at the
            // check_pass step, so guest_details is always copied from it.
            activationRequestModel.guest_details = if (mActualData != null) mActualData!!.data?.guest_details else null

            // for JSONReq
            val gson = Gson()
            val js = gson.toJson(activationRequestModel)
            val jsonObj = JSONObject(js)
            // allow_activation is added after serialization, so it is not part of the request
            // model.
            jsonObj.put("allow_activation", 1)

            val hostAppActivateApi: HostAppActivationApi =
                apiHandler.hostAppActivateApi
            hostAppActivateApi.callActivationApi(
                activity!!,
                jsonObj,
                this,
                this
            )
        } else {
            // Releases the lock so a later scan can retry once connectivity returns.
            alreadyInProcess = false
            Toast.makeText(
                activity, activity!!.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
