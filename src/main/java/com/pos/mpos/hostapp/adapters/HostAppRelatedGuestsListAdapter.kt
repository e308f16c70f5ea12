/*
 * Shows related guests as cards with their name and email, and tapping a card looks that guest up
 * by email and opens their order listing. The adapter is also the Volley success and error
 * listener for that lookup. callDetailsApi shows the progress bar and sends the request, and
 * onResponse or onErrorResponse hide it. On success, search state from the fragment's mActualData
 * is copied onto the new result, the activity's fragments are cleared, and the result goes in a
 * Bundle to a new order listing fragment. relatedGuestsList must be set before the RecyclerView
 * asks for items, because counting and binding dereference it with !!.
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
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

/**
 * The activity is used for inflating, toasts, the progress bar and navigation, and fragment
 * supplies the current result whose search state is carried forward. Every lookup this adapter
 * starts reports back to the same onResponse.
 */
class HostAppRelatedGuestsListAdapter(
    private var activity: HostAppActivity,
    var relatedGuestsList: ArrayList<HostAppGuestDetailsModel>? = null,
    var fragment: HostAppRedemptionSuccessFragment
) :
    RecyclerView.Adapter<HostAppRelatedGuestsListAdapter.ViewHolder>(), Response.Listener<JSONObject>,
    Response.ErrorListener {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(
                R.layout.host_app_item_related_guests_list,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws if relatedGuestsList is still null; there is no fallback to an empty list.
        return relatedGuestsList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = relatedGuestsList!![position]

        // A null or empty name or email is shown as blank text rather than left stale from a
        // recycled row.
        holder.tvName!!.text =
            if ((item.name.isNullOrEmpty())) "" else item.name
        holder.tvEmail!!.text =
            if ((item.email_id.isNullOrEmpty())) "" else item.email_id

        // The listener reads the list again at the bound position when clicked, so if the list
        // changes without a rebind, the tap can reach a different guest or an index past the end.
        holder.cvMain!!.setOnClickListener {
            callDetailsApi(relatedGuestsList!![position]!!)
        }

        // Tapping the email hands the address to AppUtil.makeEMail only when it is non-empty; a
        // null or empty address does nothing.
        holder.tvEmail!!.setOnClickListener {
            relatedGuestsList!![position].email_id?.let {
                if (it.isNotEmpty()) {
                    AppUtil.makeEMail(activity, it)
                }
            }
        }

    }

    private fun callDetailsApi(guestObject: HostAppGuestDetailsModel) {
        // Without connectivity no request is sent and no progress bar is shown, only a toast.
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            activity.showProgressBar()

            val apiHandler = ApiHandler(activity)

            // The search key comes from the searchTypeList array resource at EMAIL_INDEX, so the
            // guest is searched by email with their own address as the value.
            val searchTypeList = activity.resources.getStringArray(R.array.searchTypeListKeys).toList()
            val hostAppSearchRequestModel = HostAppSearchRequestModel()
            hostAppSearchRequestModel.search_key = searchTypeList[HostAppSearchFragment.EMAIL_INDEX]
            hostAppSearchRequestModel.search_value = guestObject.email_id
            hostAppSearchRequestModel.email_id = guestObject.email_id
            hostAppSearchRequestModel.name = guestObject.name
            hostAppSearchRequestModel.passport_no = guestObject.passport_no
            hostAppSearchRequestModel.show_orders = HostAppSearchFragment.SHOW_ORDER
            hostAppSearchRequestModel.supplier_id = UserManager.getUser().distributorSettings.own_supplier_id
            // current_time is epoch milliseconds and is sent with the device time zone id from
            // LocaleUtil.
            hostAppSearchRequestModel.current_time = System.currentTimeMillis()
            hostAppSearchRequestModel.time_zone = LocaleUtil.getTimeZoneId()

            // The model is turned into JSON text by Gson and reparsed into a JSONObject, so its
            // field names become the request keys.
            val json = Gson().toJson(hostAppSearchRequestModel)
            val jsonObject = JSONObject(json)
            val hostAppSearchApi = apiHandler.hostAppSearchApi
            hostAppSearchApi.callGetSearchResults(activity, jsonObject, this, this)
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("response", "Guest details response received")
        // The progress bar is hidden before parsing, so it clears for failed statuses too.
        activity.hideProgressBar()
        // A null response becomes the text "null", which Gson parses to null, so it falls through
        // to the error toast below.
        val responseModel =
            Gson().fromJson(response.toString(), HostAppSearchResponseWithSingleUserModel::class.java)
        if (responseModel != null) {
            // Only status 1 counts as success; any other status shows the activity's error message
            // built from the raw response.
            if (responseModel.status == 1) {
                val mDataActual = fragment.mActualData
                // If the fragment holds no current result, the new result is shown without the
                // carried-over search fields.
                if (mDataActual != null) {
                    // Carry the search state of the current result over to the new one
                    responseModel.let {
                        it.tagComingFrom = mDataActual.tagComingFrom
                        it.requestUserOrderListModel = mDataActual.requestUserOrderListModel
                        it.requestUsersListModel = mDataActual.requestUsersListModel
                        it.spinnerPosition = mDataActual.spinnerPosition
                        it.countryCode = mDataActual.countryCode
                        it.countryCodeWithPlus = mDataActual.countryCodeWithPlus
                    }
                }
                activity.clearFragments()
                val bundle = Bundle()
                bundle.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, responseModel)
                activity.setFragment(HostAppGuestOrderListingFragment(), bundle, true)
            } else {
                Toast.makeText(activity, activity.getErrorMessage(response), Toast.LENGTH_SHORT)
                    .show()
            }
        }else {
            Toast.makeText(activity, activity.getErrorMessage(response), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Any Volley failure shows the same generic message; the error itself is not inspected.
     */
    override fun onErrorResponse(error: VolleyError?) {
        activity.hideProgressBar()
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
            .show()
    }


    /**
     * Views are looked up once per holder, when it is created, and reused on every rebind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvMain: CardView? = null
        var tvName: TextView? = null
        var tvEmail: TextView? = null

        init {
            cvMain = itemView.findViewById<View>(com.priohub.mpos.R.id.cvMain) as CardView
            tvName = itemView.findViewById<View>(R.id.tvName) as TextView
            tvEmail = itemView.findViewById<View>(R.id.tvEmail) as TextView
        }

    }
}
