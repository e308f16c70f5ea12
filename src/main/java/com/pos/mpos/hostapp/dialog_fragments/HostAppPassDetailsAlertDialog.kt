/*
 * Dialog that shows a guest's pass activation date and status and lets staff deactivate that pass.
 * Its arguments carry a HostAppSearchResponseWithSingleUserModel, which is read in onCreateView to
 * fill a one-row list. The deactivate button sends a remove-pass request. On success the dialog
 * clears activation state in the model held by HostAppGuestOrderListingFragment, refreshes that
 * fragment, closes itself and finishes the hosting activity.
 */
package com.pos.mpos.hostapp.dialog_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.api.hostapp.activation.HostAppRemovePassApi
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppCommonFieldsAdapter
import com.pos.mpos.hostapp.dialog.HostAppDialgFragment
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppRemovePassrequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithSingleUserModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

class HostAppPassDetailsAlertDialog : HostAppDialgFragment(), View.OnClickListener {

    lateinit var rvPassDetails: RecyclerView
    lateinit var ivCancel: ImageView
    lateinit var btnDeactivate: Button
    /**
     * Set from the arguments in getBundleData; removePassFromProduct dereferences it with !!, so
     * deactivation requires that argument to have been present.
     */
    var mOrderListingModel: HostAppSearchResponseWithSingleUserModel? = null

    override fun onClick(v: View?) {

        // Only the two views registered in initViews route here; a null view throws at v!!.
        when (v!!.id) {

            R.id.ivCancel -> dialog.cancel()
            R.id.btnDeactivate -> removePassFromProduct()

        }

    }


    override fun onResume() {
        super.onResume()

        // The width and height are set in onResume, once the dialog window exists, so the dialog
        // spans the screen width while its height follows its content.
        val dialog = dialog
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params as WindowManager.LayoutParams


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.host_app_pass_details_dialog_fragment, container, false)

        // initViews must run before getBundleData because setAdapter writes to rvPassDetails; in
        // the reverse order the lateinit access would throw.
        initViews(view)

        getBundleData()

        return view

    }

    private fun getBundleData() {

       if(arguments!=null)
       {

           // A missing or null entry leaves mOrderListingModel null and the list without an
           // adapter.
           if(arguments!!.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) !=null ){

               mOrderListingModel = arguments?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel
               setAdapter(mOrderListingModel!!)
           }

       }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    private fun initViews(view: View) {

        rvPassDetails = view.findViewById(R.id.rvPassDetails)!!
        ivCancel = view.findViewById(R.id.ivCancel)!!
        btnDeactivate = view.findViewById(R.id.btnDeactivate)!!


        // activity here is the SuperActivity field set in onAttach, not Fragment.getActivity().
        rvPassDetails.layoutManager = LinearLayoutManager(activity)

        ivCancel.setOnClickListener(this@HostAppPassDetailsAlertDialog)
        btnDeactivate.setOnClickListener(this@HostAppPassDetailsAlertDialog)

    }

    /**
     * Builds exactly one row that pairs the activation time, converted from GMT to a local format,
     * with a fixed active status label. A null or empty activation time shows the not-available
     * text instead. data and guest_details must be non-null, or !! throws.
     */
    private fun setAdapter(mOrderListingModel: HostAppSearchResponseWithSingleUserModel?) {

        val mList: ArrayList<HostAppCommonFormModel> = ArrayList()


        val key = getString(R.string.activation_date_title)
        var value = ""

        if (!mOrderListingModel!!.data!!.guest_details!!.activation_time.isNullOrEmpty())
            value = LocaleUtil.convertGMTDateTimeFormatToLocalDateTimeFormat(mOrderListingModel.data!!.guest_details!!.activation_time!!, false)
        else
            value = getString(R.string.not_available)


        val key2 = getString(R.string.status)
        val value2 = getString(R.string.active_text)

        mList.add(HostAppCommonFormModel(value, key, key2, value2, false, false, true))

        rvPassDetails.adapter = HostAppCommonFieldsAdapter(activity!!, mList)


    }

    fun removePassFromProduct() {

        // With no connectivity no request is sent, and only a toast is shown.
        if (NetworkUtil.getConnectivityStatusString(activity)) {


            hostAppActivity!!.showProgressBar()
            val apiHandler: ApiHandler = ApiHandler(activity)
            val api: HostAppRemovePassApi = apiHandler.hostAppRemovePassApi
            val requestObject = HostAppRemovePassrequestModel()
            requestObject.bleep_pass_no = mOrderListingModel!!.data!!.guest_details!!.activated_pass_no
            requestObject.deactivate_pass = 1


            // A null or empty related_booking_ids still yields an empty booking_ids list, never
            // null.
            val mList = ArrayList<String>()

            if (mOrderListingModel!!.data!!.related_booking_ids != null) {

                if (mOrderListingModel!!.data!!.related_booking_ids!!.size > 0) {


                    mList.addAll(mOrderListingModel!!.data!!.related_booking_ids!!)
                }
            }

            requestObject.booking_ids = mList


            // The request model is serialized with Gson and reparsed because callRemovePassApi
            // takes a JSONObject.
            val gson = Gson()
            val json = gson.toJson(requestObject)

            val requestJson = JSONObject(json)

            api.callRemovePassApi(activity!!, requestJson, Response.Listener { response ->


                hostAppActivity!!.hideProgressBar()

                // Success requires a status field equal to 1; any other response, including null,
                // falls to the error toast.
                if (response != null && response.has("status") && response.getInt("status") == 1) {

                    // The order-listing fragment must be registered under this tag; if it is
                    // missing, the cast to a non-null type throws.
                    val orderFragment: HostAppGuestOrderListingFragment = fragmentManager.findFragmentByTag("HostAppGuestOrderListingFragment") as HostAppGuestOrderListingFragment

                    // The model is taken from the order fragment's own arguments rather than from
                    // mOrderListingModel, so the cleared state lands in the object that fragment
                    // keeps.
                    val bundle = orderFragment.arguments

                    val responseModel: HostAppSearchResponseWithSingleUserModel =
                            bundle?.get(HostAppActivity.TAG_ORDER_DETAIL_LISTING) as HostAppSearchResponseWithSingleUserModel


                    if (responseModel.data!!.guest_itineraries != null && responseModel.data!!.guest_itineraries!!.size > 0) {


                        // Each itinerary entry maps to a list, and every item in it is marked
                        // inactive and unchecked; for example, two entries of three items each
                        // reset six items.
                        for (mapValue in responseModel.data!!.guest_itineraries!!) {

                            for (value in mapValue.value) {

                                value!!.activated = 0
                                value.checked = false

                            }


                        }

                    }

                    // A blank pass number and activation time mark the guest as having no active
                    // pass.
                    responseModel.data!!.guest_details!!.activated_pass_no = ""
                    responseModel.data!!.guest_details!!.activation_time = ""


                    // Storing the model back in the arguments keeps the reset state if the
                    // fragment is rebuilt from them; the same model is then passed to resetData.
                    orderFragment.arguments.putSerializable(HostAppActivity.TAG_ORDER_DETAIL_LISTING, responseModel)
                    orderFragment.resetData(responseModel)

                    dialog.dismiss()
                    // Finishing hostAppActivity closes the whole host screen, not just this
                    // dialog.
                    hostAppActivity!!.finish()


                } else {
                    Toast.makeText(activity, activity?.getErrorMessage(response)!!, Toast.LENGTH_SHORT).show()
                }


            }, Response.ErrorListener {

                // On a request error the progress bar is hidden just as on the success path, and a
                // generic message is shown.
                hostAppActivity!!.hideProgressBar()
                Toast.makeText(activity, activity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()


            })


        } else {
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }


    }


    companion object {

        /**
         * The bundle becomes the arguments that getBundleData reads, so it should hold the model
         * under HostAppActivity.TAG_ORDER_DETAIL_LISTING.
         */
        fun newInstance(content: Bundle): HostAppPassDetailsAlertDialog {

            val hostAppActivateOrCreatePassDialog = HostAppPassDetailsAlertDialog()
            hostAppActivateOrCreatePassDialog.arguments = content
            return hostAppActivateOrCreatePassDialog

        }
    }
}
