/*
 * Builds the guest details form from a fixed field table, filtered and flagged by the
 * distributor's guest detail settings. It saves the edited values into the guest order model kept
 * for the pass being scanned. onCreateView takes the guest order from the arguments, or starts
 * with an empty one, turns its guest details into form rows and hands them to
 * HostAppEditCommonFieldListAdapter, which writes edits back into those rows. saveGuestDetails
 * walks the rows, checks mandatory and e-mail fields, maps each row back to a guest field by its
 * label and stores the result in OrderHandler's map. onDismiss reports to the callback given in
 * newInstance.
 */
package com.pos.mpos.hostapp.dialog.GuestDetails

import android.app.DialogFragment
import android.content.DialogInterface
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

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.auth.model.Distributor
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppEditCommonFieldListAdapter
import com.pos.mpos.hostapp.callbacks.OnDialogDismissCallBacks
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel
import com.pos.mpos.shop.payment.OrderHandler

/**
 * Asks the guest details of a pass being sold (shown from the pass scanner, any activity). On confirm the
 * details are kept for the pass being scanned (OrderHandler.tempPassKey) and go with the order; the caller
 * is told when the dialog goes away.
 */
class HostAppAddGuestDetailsAlertDialog : DialogFragment() {

    /**
     * Set only by newInstance and not kept in the arguments.
     */
    var onDialogDismissCallBacks: OnDialogDismissCallBacks? = null
    /**
     * Replaced by the argument's model when one is passed; this object is the one stored on save.
     */
    var mGuestDetailsModel: HostAppGuestOrderModel = HostAppGuestOrderModel()
    var fieldsAdapter: HostAppEditCommonFieldListAdapter? = null
    /**
     * The defaults stand when the user or its distributor settings carry none.
     */
    var guestDetailSetting: Distributor.GuestDetailSetting = Distributor.GuestDetailSetting()

    companion object {
        fun newInstance(content: Bundle, onDialogDismissCallBacks: OnDialogDismissCallBacks): HostAppAddGuestDetailsAlertDialog {
            val dialog = HostAppAddGuestDetailsAlertDialog()
            dialog.arguments = content
            dialog.onDialogDismissCallBacks = onDialogDismissCallBacks
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.host_app_edit_guest_details, container, false)
        val user = UserManager.getUser()
        // A null at any step keeps the default settings.
        if (user?.distributorSettings?.guest_detail_settings != null)
            guestDetailSetting = user.distributorSettings.guest_detail_settings
        // The window resizes for the keyboard so lower fields stay reachable while typing.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        (arguments?.get(HostAppActivity.TAG_GUEST_ORDER_DETAILS) as HostAppGuestOrderModel?)?.let { mGuestDetailsModel = it }
        // A guest order without details gets an empty one, so the form builder below can read it
        // directly.
        if (mGuestDetailsModel.guest_details == null) mGuestDetailsModel.guest_details = HostAppGuestDetailsModel()

        val rvEditGuestDetails = (view.findViewById<View>(R.id.rvEditGuestDetails) as RecyclerView)
        rvEditGuestDetails.layoutManager = LinearLayoutManager(activity)
        // The row list built here is the same list saveGuestDetails later reads from the adapter.
        fieldsAdapter = HostAppEditCommonFieldListAdapter(activity, mGuestDetailsModel, formFields(mGuestDetailsModel.guest_details!!))
        rvEditGuestDetails.adapter = fieldsAdapter
        (view.findViewById<View>(R.id.ivCancel) as ImageView).setOnClickListener { dismiss() }
        (view.findViewById<View>(R.id.btnConfirm) as Button).setOnClickListener { saveGuestDetails() }
        return view
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let { window ->
            val params = window.attributes
            // The width is stretched in onResume, once the dialog window exists; the height fits
            // the content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Reached on cancel, on confirm and on any other dismissal.
        onDialogDismissCallBacks?.onDismissDialog()
    }

    // label, setting, field type, long text, value
    private fun fields(guest: HostAppGuestDetailsModel): List<Array<Any?>> = listOf(
        arrayOf(R.string.guest_name, guestDetailSetting.name, HostAppCommonFormModel.EDIT_TEXT, false, guest.name),
        arrayOf(R.string.gender, guestDetailSetting.gender, HostAppCommonFormModel.SPINNER, false, guest.gender),
        arrayOf(R.string.nationality, guestDetailSetting.nationality, HostAppCommonFormModel.SPINNER, false, guest.nationality),
        arrayOf(R.string.phone_number, guestDetailSetting.phone_no, HostAppCommonFormModel.EDIT_TEXT, false, guest.phone_number),
        arrayOf(R.string.email, guestDetailSetting.email, HostAppCommonFormModel.EDIT_TEXT, false, guest.email_id),
        arrayOf(R.string.date_of_birth, guestDetailSetting.date_of_birth, HostAppCommonFormModel.CALENDAR, false, guest.dob),
        arrayOf(R.string.country_of_residence, guestDetailSetting.country_of_residence, HostAppCommonFormModel.SPINNER, false,
            UserManager.getCountriesList()?.get(guest.country_of_residence ?: "") ?: guest.country_of_residence),
        arrayOf(R.string.id_passport_number, guestDetailSetting.passport_no, HostAppCommonFormModel.EDIT_TEXT, false, guest.passport_no),
        arrayOf(R.string.point_of_departure, guestDetailSetting.departure_point, HostAppCommonFormModel.EDIT_TEXT, true, guest.departure),
        arrayOf(R.string.point_of_arrival, guestDetailSetting.arrival_point, HostAppCommonFormModel.EDIT_TEXT, true, guest.arrival),
        arrayOf(R.string.dietary_information, guestDetailSetting.dietary_information, HostAppCommonFormModel.EDIT_TEXT, true, guest.dietary_information),
        arrayOf(R.string.additional_information, guestDetailSetting.additional_information, HostAppCommonFormModel.EDIT_TEXT, true, guest.additional_information)
    )

    /**
     * Rows keep the table's order. A null value becomes an empty string, and MANDATORY marks a row
     * as required while any other non-hidden setting leaves it optional.
     */
    private fun formFields(guest: HostAppGuestDetailsModel): MutableList<HostAppCommonFormModel> {
        val list = mutableListOf<HostAppCommonFormModel>()
        for (field in fields(guest)) {
            // A HIDDEN field is left out of the form, so the saved guest keeps the new model's
            // default for it.
            if (field[1] == Distributor.GuestDetailSetting.HIDDEN) continue
            // The label is the localized string resource, which saveGuestDetails matches when it
            // maps rows back.
            list.add(HostAppCommonFormModel((field[4] as String?) ?: "", getString(field[0] as Int),
                smallText = field[3] as Boolean, fieldType = field[2] as Int,
                mandatoryField = field[1] == Distributor.GuestDetailSetting.MANDATORY))
        }
        return list
    }

    private fun saveGuestDetails() {
        // A fresh model is filled from the rows, so only fields present in the form are set on it.
        val guest = HostAppGuestDetailsModel()
        for (row in fieldsAdapter!!.postEditDataList) {
            // Null and whitespace-only values count as empty.
            val value = (row.value1 ?: "").trim()
            // The first empty mandatory row, in form order, stops saving with a toast naming it.
            // Nothing is stored and the dialog stays open.
            if (row.mandatoryField && value.isEmpty()) {
                Toast.makeText(activity, getString(R.string.please_enter_value) + ": " + row.label1, Toast.LENGTH_SHORT).show()
                return
            }
            // Rows are matched by their localized label, the same strings formFields used; a label
            // that matches none is skipped.
            when (row.label1) {
                getString(R.string.guest_name) -> guest.name = value
                getString(R.string.gender) -> guest.gender = value
                getString(R.string.nationality) -> guest.nationality = value
                getString(R.string.phone_number) -> guest.phone_number = value
                getString(R.string.email) -> {
                    // A non-empty e-mail must match the platform e-mail pattern or saving stops;
                    // an empty one passes unless the row is mandatory.
                    if (value.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                        Toast.makeText(activity, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show()
                        return
                    }
                    guest.email_id = value
                }
                getString(R.string.date_of_birth) -> guest.dob = value
                // The displayed country name is mapped back to its key in the countries list,
                // ignoring case. A name that is not found is stored as it stands.
                getString(R.string.country_of_residence) ->
                    guest.country_of_residence = UserManager.getCountriesList()?.entries?.firstOrNull { it.value.equals(value, true) }?.key ?: value
                getString(R.string.id_passport_number) -> guest.passport_no = value
                getString(R.string.point_of_departure) -> guest.departure = value
                getString(R.string.point_of_arrival) -> guest.arrival = value
                getString(R.string.dietary_information) -> guest.dietary_information = value
                getString(R.string.additional_information) -> guest.additional_information = value
            }
        }
        // With every field hidden the form is empty. A toast says so, but the empty guest is still
        // stored and the dialog closes.
        if (fieldsAdapter!!.postEditDataList.isEmpty()) {
            Toast.makeText(activity, getString(R.string.do_not_have_access_to_enter_details), Toast.LENGTH_SHORT).show()
        }
        mGuestDetailsModel.guest_details = guest
        // Stored under the current tempPassKey, replacing any earlier entry for that key.
        OrderHandler.scannedPassWithGuestDetails[OrderHandler.tempPassKey] = mGuestDetailsModel
        // Dismissal runs onDismiss, which tells the callback.
        dismiss()
    }
}
