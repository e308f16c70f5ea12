/*
 * Activates a guest's pass by NFC. The guest record and the checked order listings come from the
 * fragment arguments, and the screen shows an NFC tap prompt under the guest's name. Each scanned
 * code is turned into an activation request whose reply returns to this fragment's own Volley
 * listener methods. The alreadyInProgress flag is set before a request and cleared on success, on
 * error and when offline, so only one request is pending at a time. On success the fragment stack
 * is cleared and the redemption success screen opens.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.model.HostAppGuestOrderHistoryListingModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateRequestModel.AddToPassModel
import com.pos.mpos.hostapp.model.activate.HostAppActivateResponseModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NFCUtil
import com.pos.mpos.utils.NetworkUtil
import org.json.JSONObject

class HostAppActivationFragment : HostAppBaseFragment(), Response.Listener<JSONObject>,
    Response.ErrorListener {
    /**
     * Set in onCodeRetrieved and reset in onResponse, onErrorResponse and the offline branch of
     * callActivationApi; while it is true, further scanned codes are ignored.
     */
    var alreadyInProgress: Boolean = false
    var mActualData: HostAppSearchResponseWithSingleUserModel? = null
    var mCheckedListing: ArrayList<HostAppGuestOrderHistoryListingModel>? = null
    override fun onErrorResponse(error: VolleyError?) {
        hostAppActivity!!.hideProgressBar()
        alreadyInProgress = false
        Toast.makeText(
            superActivity,
            superActivity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * A reply counts as success only when it parses to a non-null model with status 1; any other
     * reply shows the error message the activity extracts from the raw response.
     */
    override fun onResponse(response: JSONObject?) {
        hostAppActivity!!.hideProgressBar()
        alreadyInProgress = false

        val mResData = Gson().fromJson(
            response.toString(),
            HostAppActivateResponseModel::class.java
        )
        if (mResData != null && mResData.status == 1) {

            //Activate Successfully
            mResData.redemption_status = HostAppActivateResponseModel.ACTIVATION
            // Existing fragments are cleared first, then the success screen receives the response
            // under TAG_REDEMPTIONS and the original guest record under TAG_ORDER_DETAIL_LISTING.
            superActivity?.clearFragments()
            var bundle= Bundle()
            bundle.putSerializable(
                HostAppActivity.TAG_REDEMPTIONS,
                mResData
            )
            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING,
                mActualData)
            superActivity?.setFragment(HostAppRedemptionSuccessFragment(),bundle,false)

        } else {
            Toast.makeText(
                superActivity,
                superActivity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.host_app_activation_screen, container, false)
        // Arguments must be read before the status view is set up, because the guest name comes
        // from mActualData; a null name throws through the !!.
        getArgumentData()
        initCommonRedemptionView(v)
        setCommonRedemptionStatus(
            mActualData?.data?.guest_details?.name!!,
            R.drawable.ic_nfc, getString(R.string.nfc_tap_to_back)
        )
        return v
    }

    /**
     * Both casts target non-null types, so the caller must supply both keys; a missing argument
     * makes the cast throw instead of leaving the field null.
     */
    fun getArgumentData() {
        mActualData =
            arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel

        mCheckedListing = arguments?.get(
            HostAppActivity.TAG_CHECKED_LISTING
        ) as ArrayList<HostAppGuestOrderHistoryListingModel>


    }

    override fun onResume() {
        super.onResume()
        superActivity?.setToolbarInfo(
            getString(R.string.activate),
            false, false, false, false
        )
        superActivity?.setFabScanButton(true, R.color.white, R.color.colorPrimary)
        superActivity?.setBottomData(
            "", "",
            true, false, false,
            superActivity?.getDrawable(R.drawable.rounded_corner),
            superActivity?.getDrawable(R.drawable.rounded_corner),
            superActivity?.resources!!.getColor(R.color.white),
            superActivity?.resources!!.getColor(R.color.white)
        )
        superActivity?.setCoardinatorLayoutColor(resources!!.getColor(R.color.colorPrimary))
        superActivity?.setRoundedBottomView(
            createCommonRoundedViewModel(
                false, false, false
            )
        )
    }

    override fun onFabClick() {
        super.onFabClick()

        // Clicks are ignored unless the fragment is attached and visible; the same two arguments
        // are passed back to the host activity's checkPermission with true.
        if (isAdded && isVisible) {
            var bundle = Bundle()
            bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, mActualData)
            bundle.putSerializable(HostAppActivity.TAG_CHECKED_LISTING, mCheckedListing)


            this@HostAppActivationFragment.hostAppActivity?.checkPermission(
                bundle,
                true
            )
        }
    }


    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
        super.onCodeRetrieved(code, codeType)
        if (isAdded && isVisible) {
            // Null or empty codes, and codes arriving while a request is pending, are dropped; the
            // flag is set before the call so a quick second scan cannot start another request.
            if (!code.isNullOrEmpty() && !alreadyInProgress) {

                alreadyInProgress = true
                callActivationApi(code)
            }
        }
    }

    fun callActivationApi(code: String) {
        //Checking Internet Connection
        if (NetworkUtil.getConnectivityStatusString(superActivity)) {
            hostAppActivity!!.showProgressBar()
            var mHandler = ApiHandler(superActivity)

            //Preparing Input Data
            var mInputData = HostAppActivateRequestModel()
            mInputData.supplier_id =
                UserManager.getUser().distributorSettings.own_supplier_id
            mInputData.bleep_pass_no = code
            // check_pass is 1 when the guest has no activated pass number yet (null or empty) and
            // 0 otherwise.
            mInputData.check_pass =
                if (mActualData!!.data!!.guest_details!!.activated_pass_no.isNullOrEmpty()) 1 else 0
            var mPasses = ArrayList<AddToPassModel>()
            var mOrderIds = ArrayList<String>()
            // Only checked tickets become add_to_pass entries, but every ticket with a visitor
            // group number adds it to related_orders, and duplicates are kept. Example: tickets A
            // (checked) and B (unchecked), both in group G1, give one pass entry for A and
            // related_orders [G1, G1].
            mCheckedListing!!.forEach {
                var mTickets = it.tickets
                mTickets.forEach {
                    if (it.checked) {
                        var mPass = AddToPassModel()
                        mPass.ticket_id = it.ticket_id
                        mPass.visitor_group_no = it.booking_details?.visitor_group_no
                        mPass.prepaid_ticket_id = it.booking_details?.prepaid_ticket_id
                        mPasses.add(mPass)
                    }

                    if (!it.booking_details?.visitor_group_no.isNullOrEmpty()
                    ) {
                        mOrderIds.add(it.booking_details?.visitor_group_no!!)
                    }
                }
            }
            mInputData.add_to_pass = mPasses
            mInputData.related_orders = mOrderIds
            mInputData.guest_details = mActualData?.data?.guest_details

            //Getting JSON
            var jsonString: String = Gson().toJson(mInputData)
            // The model goes through Gson and back into a JSONObject so a field that is not in the
            // request model can be added below.
            var mJson = JSONObject(jsonString)
            //Activation flag
            mJson.put("allow_activation", 1)

            // This fragment is both the success and the error listener, so onResponse or
            // onErrorResponse ends the request.
            mHandler.hostAppActivateApi.callActivationApi(
                superActivity!!,
                mJson,
                this,
                this
            )
        } else {
            alreadyInProgress = false
            Toast.makeText(
                superActivity,
                superActivity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT
            )
                .show()
        }
    }
}
