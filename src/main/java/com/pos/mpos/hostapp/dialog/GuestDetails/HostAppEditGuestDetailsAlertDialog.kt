/*
 * Shows a dialog that lets the user edit a guest's details as a list of form rows, checks the
 * edits against per-field settings and sends them to the server. onCreateView loads the guest
 * detail settings from the current user, wires the views and builds the rows in setAdapter from
 * the HostAppGuestOrderModel passed in the arguments Bundle. Pressing confirm runs
 * getUpdatedDataFromAdapter, which reads the adapter's edited rows, applies the mandatory checks
 * and sets the shared validate flag. Only when that flag stays true is callUpdateGuestDetailsApi
 * called, and on a status of 1 the new details go to the host activity's update callback and the
 * dialog closes.
 */
package com.pos.mpos.hostapp.dialog.GuestDetails

import android.os.Bundle
import android.util.Patterns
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
import com.pos.mpos.api.hostapp.activation.HostAppUpdateGuestDetailsApi
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.Distributor
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppEditCommonFieldListAdapter
import com.pos.mpos.hostapp.dialog.HostAppDialgFragment
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsEditRequestModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

/**
 * The fragment is its own click listener for the cancel and confirm buttons; create it through
 * newInstance so that the guest order reaches getBundleData through arguments.
 */
class HostAppEditGuestDetailsAlertDialog : HostAppDialgFragment(), View.OnClickListener {

    /**
     * Assigned in initViews during onCreateView; these are lateinit, so touching them earlier
     * throws.
     */
    lateinit var rvEditGuestDetails: RecyclerView
    lateinit var ivCancel: ImageView
    lateinit var btnConfirm: Button
    /**
     * Set by getBundleData from the arguments; the success listener in callUpdateGuestDetailsApi
     * reads its related_booking_ids again, so it must still be set when the server answers.
     */
    var mGuestDetailsModel: HostAppGuestOrderModel? = null
    /**
     * Holds both the original order (preEditData) and the edited rows (postEditDataList); it stays
     * null until setAdapter runs, and getUpdatedDataFromAdapter asserts it is non-null.
     */
    var mHostAppEditGuestGeneralDetailsListAdapter: HostAppEditCommonFieldListAdapter? = null
    /**
     * Reset to true at the start of every getUpdatedDataFromAdapter call and set to false by each
     * mandatory field that fails; it also limits each confirm press to one toast.
     */
    var validate = true
    /**
     * A default instance is used until onCreateView replaces it. For each field, MANDATORY and
     * HIDDEN are checked explicitly, and any other value is treated as optional by both setAdapter
     * and getUpdatedDataFromAdapter.
     */
    var guestDetailSetting: Distributor.GuestDetailSetting? = Distributor.GuestDetailSetting()

    /**
     * v is asserted non-null; clicks on any id other than the two buttons do nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivCancel -> {
                // Closes without saving; the edits held by the adapter are dropped with the
                // dialog.
                dialog!!.dismiss()
            }
            R.id.btnConfirm -> {
                // The request must be built first because building it is also what sets validate.
                // Reading validate before this call would use the result of the previous confirm
                // press.
                val mGuestUpdateRequestModel: HostAppGuestDetailsEditRequestModel =
                    getUpdatedDataFromAdapter()

                if (validate) {
                    callUpdateGuestDetailsApi(mGuestUpdateRequestModel)
                }
            }
        }
    }

    /**
     * Builds the update request from the adapter's preEditData (the order as it was) and
     * postEditDataList (the rows after editing). Each row is matched to a guest field by comparing
     * label1 with the same string resources setAdapter uses, and rows with any other label are
     * skipped. MANDATORY fields must be non-empty, and a mandatory email must match the Android
     * email pattern. Optional fields are copied as typed, even when empty. HIDDEN fields have no
     * row, so their values are copied back from preEditData after the loop.
     */
    private fun getUpdatedDataFromAdapter(): HostAppGuestDetailsEditRequestModel {
        val preEditpdatedList =
            mHostAppEditGuestGeneralDetailsListAdapter!!.preEditData
        val editDataList =
            mHostAppEditGuestGeneralDetailsListAdapter!!.postEditDataList
        // Starts empty; a field that no row fills and no HIDDEN rule restores keeps this model's
        // default.
        val updatedGuestDetailsModel = HostAppGuestDetailsModel()
        validate = true
        // Example: if the name row comes before the email row, the name is mandatory and empty,
        // and the mandatory email holds "abc", only the please_enter_name toast appears and
        // validate ends false, so no request is sent.
        for (editModel: HostAppCommonFormModel? in editDataList)
            if (editModel?.label1 == getString(R.string.guest_name)){
                if (guestDetailSetting?.name == Distributor.GuestDetailSetting.MANDATORY) {
                    // value1 is asserted non-null. Only the empty string counts as missing, so a
                    // value of a single space passes this check and is saved.
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.name = editModel.value1
                    } else {
                        // Only the first failing field shows a toast; later failures just keep
                        // validate false.
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.name = editModel.value1
                }

            }
            else if (editModel?.label1 == getString(R.string.email)){
                if (guestDetailSetting?.email == Distributor.GuestDetailSetting.MANDATORY) {
                    // An empty string does not match the email pattern, so a missing mandatory
                    // email fails here with the same valid-email message.
                    if (Patterns.EMAIL_ADDRESS.matcher(editModel.value1).matches()) {
                        updatedGuestDetailsModel.email_id = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    // A non-mandatory email is stored as typed, with no format check.
                    updatedGuestDetailsModel.email_id = editModel.value1
                }
            }
            else if (editModel?.label1 == getString(R.string.date_of_birth)){
                if (guestDetailSetting?.date_of_birth == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.dob = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_dob), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.dob = editModel.value1
                }
            }
            else if (editModel?.label1 == getString(R.string.nationality)){
                if (guestDetailSetting?.nationality == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.nationality = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_nationality), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.nationality = editModel.value1
                }
            }
            else if (editModel?.label1 == getString(R.string.gender)){
                if (guestDetailSetting?.gender == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.gender = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_gender), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.gender = editModel.value1
                }
            }
            else if (editModel?.label1 == getString(R.string.country_of_residence)){
                // Country rows show a country name, but the model stores the key from
                // UserManager.getCountriesList(), so the typed name has to be turned back into its
                // key.
                if (guestDetailSetting?.country_of_residence == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        var country=""
                        // Reverse lookup over the map: the first entry whose value equals the
                        // typed text, ignoring case, supplies the key. Text that matches no
                        // country name leaves country as the empty string, which is then stored.
                        for ((key, value) in UserManager.getCountriesList()) {
                            if(value.equals(editModel.value1,true)){
                                country = key
                                break
                            }
                        }
                        updatedGuestDetailsModel.country_of_residence = country
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_country_of_residence), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    // Same name-to-key lookup as the mandatory branch; here empty text simply
                    // stores an empty string.
                    if (editModel.value1!!.isNotEmpty()) {
                        var country=""
                        for ((key, value) in UserManager.getCountriesList()) {
                            if(value.equals(editModel.value1,true)){
                                country = key
                                break
                            }
                        }
                        updatedGuestDetailsModel.country_of_residence = country
                    }else{
                        updatedGuestDetailsModel.country_of_residence = ""
                    }
                }
            }
            else if (editModel?.label1 == getString(R.string.phone_number)){
                if (guestDetailSetting?.phone_no == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.phone_number = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_phone_number), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.phone_number = editModel.value1
                }
            }
            else if (editModel?.label1 == getString(R.string.id_passport_number)){
                if (guestDetailSetting?.passport_no == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.passport_no = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_pass_port_no), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.passport_no = editModel.value1
                }
            }
            else if (editModel!!.label1 == getString(R.string.point_of_departure)){
                if (guestDetailSetting?.departure_point == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.departure = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_point_of_departure), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.departure = editModel.value1
                }
            }
            else if (editModel!!.label1 == getString(R.string.point_of_arrival)){
                if (guestDetailSetting?.arrival_point == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.arrival = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_point_of_arrival), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.arrival = editModel.value1
                }
            }
            else if (editModel!!.label1 == getString(R.string.dietary_information)){
                if (guestDetailSetting?.dietary_information == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.dietary_information = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_dietary_info), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.dietary_information = editModel.value1
                }
            }
            else if (editModel!!.label1 == getString(R.string.additional_information)){
                if (guestDetailSetting?.additional_information == Distributor.GuestDetailSetting.MANDATORY) {
                    if (editModel.value1!!.isNotEmpty()) {
                        updatedGuestDetailsModel.additional_information = editModel.value1
                    } else {
                        if (validate) {
                            Toast.makeText(activity, getString(R.string.please_enter_additional_info), Toast.LENGTH_SHORT).show()
                        }
                        validate = false
                    }
                }else{
                    updatedGuestDetailsModel.additional_information = editModel.value1
                }
            }


        // setAdapter adds no row for HIDDEN fields, so the loop above never fills them. Copying
        // them from preEditData keeps their original values in updated_guest_details instead of
        // the model defaults.
        if (guestDetailSetting?.name == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.name = preEditpdatedList?.guest_details?.name
        }
        if (guestDetailSetting?.gender == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.gender = preEditpdatedList?.guest_details?.gender
        }
        if (guestDetailSetting?.nationality == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.nationality = preEditpdatedList?.guest_details?.nationality
        }
        if (guestDetailSetting?.phone_no == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.phone_number =
                preEditpdatedList?.guest_details?.phone_number
        }
        if (guestDetailSetting?.email == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.email_id = preEditpdatedList?.guest_details?.email_id
        }
        if (guestDetailSetting?.date_of_birth == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.dob = preEditpdatedList?.guest_details?.dob
        }
        if (guestDetailSetting?.country_of_residence == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.country_of_residence =
                preEditpdatedList?.guest_details?.country_of_residence
        }

        if (guestDetailSetting?.passport_no == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.passport_no = preEditpdatedList?.guest_details?.passport_no
        }

        if (guestDetailSetting?.departure_point == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.departure = preEditpdatedList?.guest_details?.departure
        }
        if (guestDetailSetting?.arrival_point == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.arrival = preEditpdatedList?.guest_details?.arrival
        }
        if (guestDetailSetting?.dietary_information == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.dietary_information =
                preEditpdatedList?.guest_details?.dietary_information
        }
        if (guestDetailSetting?.additional_information == Distributor.GuestDetailSetting.HIDDEN) {
            updatedGuestDetailsModel.additional_information =
                preEditpdatedList?.guest_details?.additional_information
        }
        // The request carries the supplier id from the user's distributor settings, the original
        // guest_details and the edited copy. It is built even when validate is false, and the
        // caller decides whether to send it.
        val updatedGuestDetailUpdateModel = HostAppGuestDetailsEditRequestModel()
        val user = UserManager.getUser()
        updatedGuestDetailUpdateModel.supplier_id =
            (user.distributorSettings.own_supplier_id)
        updatedGuestDetailUpdateModel.guest_details = preEditpdatedList.guest_details
        updatedGuestDetailUpdateModel.updated_guest_details = updatedGuestDetailsModel
        return updatedGuestDetailUpdateModel
    }

    /**
     * Runs on every resume, once the dialog's window exists. The attributes are read, changed and
     * assigned back because the window applies layout changes only when its attributes are set.
     */
    override fun onResume() {
        super.onResume()
        // Full width, height wrapping the content
        if (dialog != null) {
            val params = dialog?.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window!!.attributes = params
        }
    }

    companion object {
        /**
         * The Bundle should hold the HostAppGuestOrderModel under
         * HostAppActivity.TAG_GUEST_ORDER_DETAILS. Without it, getBundleData builds no adapter.
         */
        fun newInstance(content: Bundle): HostAppEditGuestDetailsAlertDialog {
            val mAlertDialg = HostAppEditGuestDetailsAlertDialog()
            mAlertDialg.arguments = content
            return mAlertDialg
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.host_app_edit_guest_details, container, false)
        val user = UserManager.getUser()
        // Uses the user's guest_detail_settings when distributorSettings is present, and a fresh
        // default otherwise. This has to happen before getBundleData, because setAdapter reads
        // guestDetailSetting to choose the rows.
        guestDetailSetting =
            if (user?.distributorSettings != null) (UserManager.getUser().distributorSettings.guest_detail_settings) else Distributor.GuestDetailSetting()
        // Resize mode lets the keyboard shrink the dialog window so that the lower rows of the
        // list stay reachable while typing.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // initViews must run before getBundleData, because setAdapter assigns the adapter to
        // rvEditGuestDetails.
        initViews(view)
        getBundleData()
        return view
    }

    private fun initViews(view: View) {
        // Each lookup is asserted non-null, so the host_app_edit_guest_details layout must contain
        // all three ids.
        this.rvEditGuestDetails = view.findViewById(R.id.rvEditGuestDetails)!!
        this.ivCancel = view.findViewById(R.id.ivCancel)!!
        this.btnConfirm = view.findViewById(R.id.btnConfirm)!!
        this.rvEditGuestDetails.layoutManager = LinearLayoutManager(activity)


        ivCancel.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
    }

    /**
     * Nothing happens when there are no arguments or no value under the key. Otherwise the value
     * is cast to HostAppGuestOrderModel and passed on to setAdapter.
     */
    private fun getBundleData() {
        if (arguments != null) {
            val bundle = arguments
            if (bundle!!.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) != null) {
                mGuestDetailsModel =
                    bundle.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) as HostAppGuestOrderModel?
                setAdapter(mGuestDetailsModel as HostAppGuestOrderModel)
            }
        }
    }

    /**
     * Builds one row for each field that is not HIDDEN, in a fixed order: name, gender,
     * nationality, phone, email, date of birth, country, passport, departure, arrival, dietary
     * information, additional information. A null value is shown as an empty string, and the last
     * argument is true only for a MANDATORY field. getUpdatedDataFromAdapter finds rows by these
     * same label strings, so any label change must be made in both places. Example: if only email
     * is HIDDEN, eleven rows are built.
     */
    private fun setAdapter(mGuestDetailsModel: HostAppGuestOrderModel) {
        var resultsList: MutableList<HostAppCommonFormModel> =
            mutableListOf()
        // guest_details is asserted non-null in every row below, so an order without guest details
        // throws here.
        if(guestDetailSetting?.name != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.name ?: "",
                    getString(R.string.guest_name),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    0,
                    guestDetailSetting?.name == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.gender != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.gender ?: "",
                    getString(R.string.gender),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    1,
                    guestDetailSetting?.gender == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.nationality != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.nationality ?: "",
                    getString(R.string.nationality),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    1,
                    guestDetailSetting?.nationality == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.phone_no != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.phone_number ?: "",
                    getString(R.string.phone_number),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    0,
                    guestDetailSetting?.phone_no == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.email != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.email_id ?: "",
                    getString(R.string.email),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    0,
                    guestDetailSetting?.email == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.date_of_birth != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.dob ?: "",
                    getString(R.string.date_of_birth),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    3,
                    guestDetailSetting?.date_of_birth == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.country_of_residence != Distributor.GuestDetailSetting.HIDDEN){
            // The stored value is a key of the countries map and is shown as that key's name. A
            // key missing from the map is shown as the key itself, and null or empty is shown as
            // an empty string.
            var countryOfResidence = mGuestDetailsModel.guest_details!!.country_of_residence
            if(countryOfResidence.isNullOrEmpty()){countryOfResidence=""
            } else {
                countryOfResidence = UserManager.getCountriesList()[countryOfResidence] ?: countryOfResidence
            }
            resultsList.add(
                HostAppCommonFormModel(
                    countryOfResidence,
                    getString(R.string.country_of_residence),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    1,
                    guestDetailSetting?.country_of_residence == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.passport_no != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.passport_no ?: "",
                    getString(R.string.id_passport_number),
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    0,
                    guestDetailSetting?.passport_no == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.departure_point != Distributor.GuestDetailSetting.HIDDEN){
            // This row and the arrival, dietary and additional rows pass true in the eighth
            // position, where all the earlier rows pass false.
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.departure ?: "",
                    getString(R.string.point_of_departure),
                    null,
                    null,
                    false,
                    false,
                    false,
                    true,
                    0,
                    guestDetailSetting?.departure_point == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.arrival_point != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.arrival ?: "",
                    getString(R.string.point_of_arrival),
                    null,
                    null,
                    false,
                    false,
                    false,
                    true,
                    0,
                    guestDetailSetting?.arrival_point == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.dietary_information != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.dietary_information ?: "",
                    getString(R.string.dietary_information),
                    null,
                    null,
                    false,
                    false,
                    false,
                    true,
                    0,
                    guestDetailSetting?.dietary_information == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        if(guestDetailSetting?.additional_information != Distributor.GuestDetailSetting.HIDDEN){
            resultsList.add(
                HostAppCommonFormModel(
                    mGuestDetailsModel.guest_details!!.additional_information ?: "",
                    getString(R.string.additional_information),
                    null,
                    null,
                    false,
                    false,
                    false,
                    true,
                    0,
                    guestDetailSetting?.additional_information == Distributor.GuestDetailSetting.MANDATORY
                )
            )
        }
        // The adapter receives the whole order as well as the rows; getUpdatedDataFromAdapter
        // later reads back from it through preEditData and postEditDataList.
        mHostAppEditGuestGeneralDetailsListAdapter = HostAppEditCommonFieldListAdapter(
            activity!!,
            mGuestDetailsModel,
            resultsList
        )
        rvEditGuestDetails.adapter = mHostAppEditGuestGeneralDetailsListAdapter
        // When every one of the twelve fields is HIDDEN the list is empty, so the user is told and
        // the dialog closes at once.
        if(resultsList.size==0) {
            Toast.makeText(activity!!, getString(R.string.do_not_have_access_to_enter_details), Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }

    /**
     * Sends the request only when NetworkUtil reports a connection. The host activity's progress
     * bar stays visible until one of the two Volley listeners hides it.
     */
    fun callUpdateGuestDetailsApi(mGuestDetailsEditRequestModel: HostAppGuestDetailsEditRequestModel) {
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()
            val mApiHandler = ApiHandler(activity)
            val mHostAppUpdateGuestDetailsApi: HostAppUpdateGuestDetailsApi =
                mApiHandler.getHostAppUpdateGuestDetailsApi()
            // Gson turns the request model into JSON text, which is then parsed into a JSONObject
            // because the API method takes a JSONObject.
            val jsonString: String = Gson().toJson(mGuestDetailsEditRequestModel)
            val jsonObject = JSONObject(jsonString)

            mHostAppUpdateGuestDetailsApi.callUpdateGuestDetailsApi(activity!!,
                jsonObject,
                Response.Listener { response ->
                    hostAppActivity!!.hideProgressBar()
                    // A response without a status key only hides the progress bar; no toast is
                    // shown and the dialog stays open.
                    if (response.has("status")) {
                        if (response.getInt("status") == 1) {
                            // The edited details come from the form and do not carry
                            // related_booking_ids, so these are copied from the original order
                            // before the details are handed on.
                            mGuestDetailsEditRequestModel.updated_guest_details!!.related_booking_ids = (mGuestDetailsModel!!.guest_details!!.related_booking_ids)
                            // A new order model is built that holds only the updated
                            // guest_details; its other fields keep their defaults.
                            val updatedModel = HostAppGuestOrderModel()
                            updatedModel.guest_details = mGuestDetailsEditRequestModel.updated_guest_details
                            // The callback is optional. When it is null the server is still
                            // updated, but the host activity receives no update.
                            if (hostAppActivity!!.mUpdateGuestDetailsCallBack != null) {
                                hostAppActivity!!.mUpdateGuestDetailsCallBack!!.onUpdateData(
                                    updatedModel
                                )
                            }
                            // Shows the server's message when the response has one, and the
                            // generic success text otherwise.
                            Toast.makeText(activity, if (response.has("message"))
                                response.getString("message") else getString(R.string.success), Toast.LENGTH_SHORT).show()
                            dialog!!.dismiss()
                        } else {
                            // Any status other than 1 shows the activity's getErrorMessage text
                            // and leaves the dialog open so the user can correct the fields and
                            // confirm again.
                            Toast.makeText(activity,activity?.getErrorMessage(response)!!,Toast.LENGTH_SHORT).show()
                        }
                    }
                }, Response.ErrorListener { error ->
                    hostAppActivity!!.hideProgressBar()
                    // For any Volley error the same generic message is shown and the error object
                    // itself is not read; the dialog stays open.
                    Toast.makeText(activity, activity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            )
        } else {
            // With no connection, no request is built or sent and the dialog stays open, so the
            // user can retry.
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
