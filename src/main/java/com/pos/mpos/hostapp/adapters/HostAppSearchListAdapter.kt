/*
 * Shows guest search results as tappable cards, and on a tap requests that guest's orders before
 * opening the order listing screen. The adapter is its own success and error listener, so the tap
 * handler and the two response callbacks share state. The `tapped` flag blocks a second request
 * until a response or error clears it. `hostAppSearchRequestModel` carries the details request
 * through to the result. `searchTypeListKeys` is filled when view holders are created, so it is
 * set before any row can be clicked.
 */
package com.pos.mpos.hostapp.adapters

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil
import org.json.JSONObject

class HostAppSearchListAdapter(
    private val activity: HostAppActivity, var guestList: ArrayList<HostAppGuestDetailsModel>?,
    var comingFromTag: Int
) :
    RecyclerView.Adapter<HostAppSearchListAdapter.ViewHolder>(),
    Response.Listener<JSONObject>,
    Response.ErrorListener {
    /**
     * Holds the last details request sent, so the success callback can attach it to the result for
     * the order listing.
     */
    var hostAppSearchRequestModel: HostAppSearchRequestModel? = null
    var searchTypeListKeys: List<String>? = null
    /**
     * Set when a details request starts and reset in both callbacks, so repeated taps while a
     * request is in flight are ignored.
     */
    var tapped = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The key list is indexed by the search fragment's constants and spinner positions, so its
        // order must match those indices.
        searchTypeListKeys =
            activity.resources.getStringArray(R.array.searchTypeListKeys).toList()
        return ViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.host_app_item_search_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The list must be non-null once the adapter is attached, otherwise counting throws.
        return guestList!!.size
    }

    /**
     * A null, empty or trimmed-to-empty value hides the row's field instead of leaving a blank
     * line.
     */
    private fun setVisibility(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val guestObject = guestList!![position]
        setVisibility(holder.tvName!!, guestObject.name?.trim())
        setVisibility(holder.tvEmail!!, guestObject.email_id?.trim())
        setVisibility(holder.tvDOB_OI!!, guestObject.dob?.trim())
        setVisibility(holder.tvPassNo!!, guestObject.activated_pass_no?.trim())
        setVisibility(holder.tvPhoneNo!!, guestObject.phone_number?.trim())
        var passport = ""
        if (!(guestObject.passport_no.isNullOrEmpty())) {
            // Longer passport numbers show only their last six characters, prefixed with asterisks
            if (guestObject.passport_no!!.length > 6) {
                passport = guestObject.passport_no!!.substring(
                    guestObject.passport_no!!.length - 6,
                    guestObject.passport_no!!.length
                )
                for (i in 0..guestObject.passport_no!!.length - 6) {
                    passport = "*$passport"
                }
            } else {
                // Numbers of six characters or fewer are shown whole.
                passport = guestObject.passport_no!!
            }

        }
        // An absent passport leaves `passport` as an empty string, which hides the field.
        setVisibility(holder.tvPassportNumber!!, passport)
        holder.itemView.findViewById<CardView>(R.id.cvMain)!!.setOnClickListener {
            // Looks up the guest by the position captured at bind time, so the list should not
            // change without rebinding.
            callDetailsApi(guestList!![position])
        }

    }

    private fun callDetailsApi(guestObject: HostAppGuestDetailsModel) {
        // When offline, no request is made and `tapped` stays as it was.
        if (NetworkUtil.getConnectivityStatusString(activity)) {

            if (!tapped) {
                tapped = true
                activity.showProgressBar()
                val apiHandler = ApiHandler(activity)
                hostAppSearchRequestModel = HostAppSearchRequestModel()
                // The details lookup always searches by email, whatever search type found the
                // guest.
                hostAppSearchRequestModel!!.search_key = searchTypeListKeys!![HostAppSearchFragment.EMAIL_INDEX]
                hostAppSearchRequestModel!!.search_value = guestObject.email_id
                hostAppSearchRequestModel!!.email_id = guestObject.email_id
                hostAppSearchRequestModel!!.name = guestObject.name
                hostAppSearchRequestModel!!.passport_no = guestObject.passport_no
                // Asks for orders in the response, unlike the user-list request built on success,
                // which hides them.
                hostAppSearchRequestModel!!.show_orders = HostAppSearchFragment.SHOW_ORDER
                val userObject = UserManager.getUser()
                hostAppSearchRequestModel!!.supplier_id = userObject.distributorSettings.own_supplier_id
                // Sends the current time in milliseconds together with the device time zone id.
                hostAppSearchRequestModel!!.current_time = System.currentTimeMillis()
                hostAppSearchRequestModel!!.time_zone = LocaleUtil.getTimeZoneId()
                val gsonObject = Gson()
                val userRequestToJson = gsonObject.toJson(hostAppSearchRequestModel)
                val jsonObject = JSONObject(userRequestToJson)
                val listingApi = apiHandler.hostAppSearchApi
                listingApi.callGetSearchResults(activity, jsonObject, this, this)
            }

        } else {
            Toast.makeText(activity, activity.getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvMain: CardView? = itemView.findViewById<View>(com.priohub.mpos.R.id.cvMain) as CardView
        var tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as TextView
        var tvDOB_OI: TextView? = itemView.findViewById<View>(R.id.tvDOB_OI) as TextView
        var tvEmail: TextView? = itemView.findViewById<View>(R.id.tvEmail) as TextView
        var tvPassNo: TextView? = itemView.findViewById<View>(R.id.tvPassNo) as TextView
        var tvPassportNumber: TextView? = itemView.findViewById<View>(R.id.tvPassportNumber) as TextView
        var tvPhoneNo: TextView? = itemView.findViewById<View>(R.id.tvPhoneNo) as TextView

    }

    /**
     * Clears the in-flight flag and hides the progress bar before parsing, so the UI is restored
     * even when the status is not 1.
     */
    override fun onResponse(response: JSONObject?) {
        tapped = false
        Log.d("response", "guest search response received, status: " + response?.optInt("status"))
        activity.hideProgressBar()
        // A null response becomes the text "null", which Gson parses to null, so it falls through
        // to the error toast.
        val tempModel = Gson().fromJson(
            response.toString(),
            HostAppSearchResponseWithSingleUserModel::class.java
        )
        if (tempModel != null && tempModel.status == 1) {
            tempModel.requestUserOrderListModel = hostAppSearchRequestModel
            tempModel.tagComingFrom = comingFromTag
            // Only results reached from the search screen carry that screen's state, so the
            // listing can rerun the same user search later.
            if (comingFromTag == HostAppActivity.TAG_SEARCH) {
                var searchFragment = activity.fragmentManager.findFragmentByTag("HostAppSearchFragment")
                if (searchFragment != null && searchFragment is HostAppSearchFragment) {
                    val requestModel = HostAppSearchRequestModel()
                    requestModel.search_key =
                        searchTypeListKeys!![searchFragment.spnSearchType!!.selectedItemPosition]
                    // For phone searches the selected country code is passed along in both numeric
                    // and "+"-prefixed forms.
                    if (searchFragment.spnSearchType!!.selectedItemPosition == HostAppSearchFragment.PHONENUMBER_INDEX) {
                        tempModel.countryCode = searchFragment.ccp!!.selectedCountryCodeAsInt
                        tempModel.countryCodeWithPlus = searchFragment.ccp!!.selectedCountryCodeWithPlus
                    }
                    // If the search box has been cleared, the last submitted search text is
                    // reused, so the stored request still holds a value.
                    if (searchFragment.edTextSearch!!.text.toString().trim().isEmpty()) {
                        requestModel.search_value = searchFragment.lastSearchText
                    } else {
                        requestModel.search_value = searchFragment.edTextSearch!!.text.toString().trim()
                    }
                    // This user-list request clears the identity fields and hides orders, unlike
                    // the single-guest request stored above.
                    requestModel.email_id = ""
                    requestModel.name = ""
                    requestModel.passport_no = ""
                    requestModel.show_orders = HostAppSearchFragment.HIDE_ORDER
                    val userObject = UserManager.getUser()
                    requestModel.supplier_id = userObject.distributorSettings.own_supplier_id
                    tempModel.requestUsersListModel = requestModel
                    tempModel.spinnerPosition = searchFragment.spnSearchType!!.selectedItemPosition
                }
            }
            activity.hideSoftKeyboard()
            // Clears the existing fragments before the order listing is set, so it replaces the
            // current screen.
            activity.clearFragments()
            val orderListFragment =
                HostAppGuestOrderListingFragment()
            val args = Bundle()
            // The whole parsed model, including both attached requests, travels to the listing as
            // a serializable argument.
            args.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, tempModel)
            activity.setFragment(orderListFragment, args, true)
        } else {
            // The error text is taken from the response through the activity.
            Toast.makeText(activity, activity.getErrorMessage(response), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        // Resets the flag so the user can tap again after a failed request.
        tapped = false
        activity.hideProgressBar()
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
            .show()
    }
}
