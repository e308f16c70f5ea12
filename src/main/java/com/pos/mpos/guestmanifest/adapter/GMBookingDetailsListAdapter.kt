/*
 * Shows each booking as a row of up to four text columns, and the options selected in
 * optionModel's list decide, in list order, what each column holds. onBindViewHolder numbers the
 * selected options one by one, and setDataOnTextView writes each value into the column with that
 * number. Options past the fourth are counted but not shown. A tap on a column is mapped back
 * through the same numbering in actionPerformed, which can request booking details, open email or
 * a call, or open the seat view. Both paths need optionModel and its optionList to be non-null and
 * in the same order at bind time and tap time.
 */
package com.pos.mpos.guestmanifest.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel.GMTicketDetails
import com.pos.mpos.guestmanifest.model.GMBookingDetailsResponseModel.GMTicketDetails.GMBookingDetails
import com.pos.mpos.guestmanifest.model.GMFilterOptionListModel
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.seatio.ShowEventManagerActivity
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.AppUtil
import com.pos.mpos.utils.NetworkUtil

import org.json.JSONObject

/**
 * bookingList is read by adapter position, both for binding and for taps. ticketObject supplies
 * only the ticket_id sent in the booking-details request. context inflates rows, resolves strings
 * and colors, and is cast to Activity when the seat view is opened.
 */
class GMBookingDetailsListAdapter(private var context: Context, private var bookingList: ArrayList<GMBookingDetails>, private var optionModel: GMFilterOptionListModel?, private var ticketObject: GMTicketDetails) :
    RecyclerView.Adapter<GMBookingDetailsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.gm_item_bookings_details, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bookingList.size
    }

    /**
     * All four text views are looked up as nullable, but every bind and color method dereferences
     * them with !!, so the item layout must contain each id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvValue1: TextView? = itemView.findViewById(R.id.tvValue1)
        var tvValue2: TextView? = itemView.findViewById(R.id.tvValue2)
        var tvValue3: TextView? = itemView.findViewById(R.id.tvValue3)
        var tvValue4: TextView? = itemView.findViewById(R.id.tvValue4)
        var llContainer: LinearLayout? = itemView.findViewById(R.id.llContainer)
    }

    /**
     * Colors are reset to the regular scheme before anything else, so a recycled row does not keep
     * the colors of its previous booking. The click listeners capture the position passed to this
     * bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = bookingList[position]
        var isRedeemed = false
        setRegularColor(holder)
        holder.tvValue1!!.setOnClickListener {
            actionPerformed(position, 1)
        }

        holder.tvValue2!!.setOnClickListener {
            actionPerformed(position, 2)
        }

        holder.tvValue3!!.setOnClickListener {
            actionPerformed(position, 3)
        }

        holder.tvValue4!!.setOnClickListener {
            actionPerformed(position, 4)
        }

        // Every selected option takes the next column, even one that shows nothing
        var k = 0
        // Only option_id and option_selected steer binding here. For example, if the selected
        // options are EMAIL, STATUS and GUEST in that order, the email goes to tvValue1, the
        // status to tvValue2 and the guest count to tvValue3.
        for ((_, option_title, option_id, option_selected) in optionModel!!.optionList!!) {
            if (option_selected) {
                when (option_id) {
                    GMFilterOptionListModel.GUEST -> {
                        setDataOnTextView(model.booking_count.toString(), ++k, holder)
                    }

                    GMFilterOptionListModel.BOOKING_ID -> {
                        setDataOnTextView(model.booking_id, ++k, holder)
                    }

                    GMFilterOptionListModel.CHANNEL -> {
                        setDataOnTextView(model.channel, ++k, holder)
                    }

                    GMFilterOptionListModel.NOTE -> {
                        setDataOnTextView(model.note, ++k, holder)
                    }

                    GMFilterOptionListModel.BOOKING_NAME -> {
                        setDataOnTextView(model.booking_name, ++k, holder)
                    }

                    GMFilterOptionListModel.EMAIL -> {
                        setDataOnTextView(model.email, ++k, holder)
                    }

                    GMFilterOptionListModel.LOCATION -> {
                        setDataOnTextView(model.location, ++k, holder)
                    }

                    GMFilterOptionListModel.REFERENCE -> {
                        setDataOnTextView(model.reference, ++k, holder)
                    }

                    GMFilterOptionListModel.DISTRIBUTOR_NAME -> {
                        setDataOnTextView(model.distributor_name, ++k, holder)
                    }

                    GMFilterOptionListModel.BATCH_NAME -> {
                        setDataOnTextView(model.batch_name, ++k, holder)
                    }

                    GMFilterOptionListModel.GUIDE_NAME -> {
                        setDataOnTextView(model.guide_name, ++k, holder)
                    }

                    GMFilterOptionListModel.STATUS -> {
                        // Besides taking its column, STATUS sets isRedeemed, and only that flag
                        // allows the status-based coloring after the loop.
                        k++
                        isRedeemed = true
                        setDataOnTextView(model.status, k, holder)
                    }

                    GMFilterOptionListModel.PHONE_NUMBER -> {
                        setDataOnTextView(model.phone_number, ++k, holder)
                    }

                    GMFilterOptionListModel.PASS_NUMBER -> {
                        setDataOnTextView(model.pass_no, ++k, holder)
                    }

                    GMFilterOptionListModel.GUEST_NAME -> {
                        setDataOnTextView(model.guest_name, ++k, holder)
                    }

                    GMFilterOptionListModel.TICKET_CODE -> {
                        setDataOnTextView(model.ticket_code, ++k, holder)
                    }

                    // Each seat label is built in one of three ways. With both section and row it
                    // is "section row number", with only a row it is "row number", and otherwise
                    // it is the number alone. For example, section "A", row "3" and number 12 give
                    // "A 3 12". Labels from every group are joined with ", ". With no seats the
                    // joined string is empty, so the column shows not_available.
                    GMFilterOptionListModel.SEAT_IO -> {
                        val seatSectionList: ArrayList<String?> = ArrayList()
                        for ((_, mutableList) in model.seat_details) {
                            for (seatDetailsModel in mutableList.orEmpty()) {
                                if (!seatDetailsModel.section.isNullOrEmpty() && !seatDetailsModel.row.isNullOrEmpty()) {
                                    seatSectionList.add(seatDetailsModel.section + " " + seatDetailsModel.row + " " + seatDetailsModel.number)
                                } else if (!seatDetailsModel.row.isNullOrEmpty()) {
                                    seatSectionList.add(seatDetailsModel.row + " " + seatDetailsModel.number)
                                } else {
                                    seatSectionList.add(seatDetailsModel.number.toString())
                                }
                            }
                        }
                        setDataOnTextView(seatSectionList.joinToString(), ++k, holder)
                    }

                    else -> {
                        // An option id with no case here still uses up a column number. That
                        // column is not written, which keeps the numbering the same as in
                        // actionPerformed.
                        k++
                    }
                }
            }
        }

        // The status is matched case-insensitively as a substring, and "Refunded" is checked
        // first. A status such as "Partially Redeemed" gets the redeemed colors, and one that
        // mentions both words gets the refunded colors. Any other status keeps the regular colors
        // set at the start of the bind.
        if (isRedeemed) {
            if (model?.status.orEmpty().contains("Refunded", ignoreCase = true)) {
                setRefundedColor(holder)
            } else if (model?.status.orEmpty().contains("Redeemed", ignoreCase = true)) {
                setRedeemedColor(holder)
            }
        }

    }

    /**
     * A null or empty value shows the not_available string. A count outside 1..4 writes nothing.
     */
    fun setDataOnTextView(value: String?, count: Int, holder: ViewHolder) {
        var text = value
        if (text.isNullOrEmpty()) {
            text = context.getString(R.string.not_available)
        }
        when (count) {
            1 -> holder.tvValue1!!.text = text
            2 -> holder.tvValue2!!.text = text
            3 -> holder.tvValue3!!.text = text
            4 -> holder.tvValue4!!.text = text
        }
    }

    /**
     * Counts selected options in the same order as onBindViewHolder, so the tapped column number
     * (1..4) points back to the option shown there. It then matches on option_title against
     * localized string resources, not on option_id, and stops at the first match.
     */
    private fun actionPerformed(position: Int, actionPerformed: Int) {
        var count = 0
        for ((_, option_title, option_id, option_selected) in optionModel!!.optionList!!) {
            if (option_selected) {
                count++
                if (actionPerformed == count) {
                    // The details request is sent when there is no logged-in user, or when the
                    // user is a supplier cashier. Any other cashier needs
                    // cashierSetting.allow_order_overview equal to TAG_SUCCESS; otherwise the tap
                    // does nothing.
                    if (option_title == context.getString(R.string.booking_id)) {
                        if (UserManager.getUser() != null) {
                            if (UserManager.getUser().cashierType != LoginPrioDataModal.SUPPLIER_CASHIER) {
                                val cashierSetting = UserManager.getUser().distributorData!!.cashierSetting
                                if (cashierSetting?.allow_order_overview == LoginPrioDataModal.TAG_SUCCESS) {
                                    callBookingDetailsApi(bookingList[position])
                                }
                            } else {
                                callBookingDetailsApi(bookingList[position])
                            }
                        } else {
                            callBookingDetailsApi(bookingList[position])
                        }
                    }

                    if (option_title == context.getString(R.string.email)) {
                        // Blank email or phone values are ignored, and non-blank ones are trimmed
                        // before they are handed to AppUtil.
                        val emailId = bookingList[position]?.email
                        if (!emailId.isNullOrEmpty()) {
                            AppUtil.makeEMail(context, emailId.trim())
                        }
                    }

                    if (option_title == context.getString(R.string.phone_no)) {
                        val phoneNo = bookingList[position]?.phone_number
                        if (!phoneNo.isNullOrEmpty()) {
                            AppUtil.makeCall(context, phoneNo.trim())
                        }
                    }

                    // The seat view opens only if both secret_key and event_key are non-empty and
                    // the device runs API level N or higher. On older devices the tap does
                    // nothing.
                    if (option_title == context.getString(R.string.seat_io)) {
                        if (!bookingList[position]?.secret_key.isNullOrEmpty() && !bookingList[position]?.event_key.isNullOrEmpty()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val intent = Intent(context, ShowEventManagerActivity::class.java)
                                intent.putExtra(ShowEventManagerActivity.SEAT_IO_SECRET_KEY, bookingList[position]?.secret_key.toString())
                                intent.putExtra(ShowEventManagerActivity.SEAT_IO_EVENT, bookingList[position]?.event_key.toString())
                                (context as Activity).startActivity(intent)
                            }
                        }
                    }

                    break
                }
            }
        }
    }


    /**
     * Without connectivity only a short toast is shown. Otherwise a JSON body is built from the
     * booking and the current user. Where a nullable model field is null, org.json's put removes
     * that key, so the key is left out of the body instead of being sent as null.
     */
    private fun callBookingDetailsApi(model: GMBookingDetails?) {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            val handler = ApiHandler(context)
            val jsonObject = JSONObject()
            jsonObject.put("product_type", model?.product_type)
            jsonObject.put("order_id", model?.visitor_group_no)
            jsonObject.put("ticket_id", ticketObject.ticket_id)
            jsonObject.put("selected_date", model?.selected_date)
            jsonObject.put("from_time", model?.from_time)
            jsonObject.put("to_time", model?.to_time)
            jsonObject.put("booking_date_time", model?.booking_date_time)


            // Supplier cashiers always send is_voucher 0 and cashier_type 0. Other users send
            // their role as cashier_type. For them, is_voucher is 1 when channel_type is 5.
            // Otherwise it is 0 only when hotel_id, turned into a string, equals the user's
            // distributorID; for example, hotel_id 42 and distributorID "42" give 0, and any other
            // pair gives 1.
            if (UserManager.getUser() != null && UserManager.getUser().cashierType == LoginPrioDataModal.SUPPLIER_CASHIER) {
                jsonObject.put("is_voucher", 0)
                jsonObject.put("cashier_type", 0)
            } else {
                jsonObject.put("cashier_type", UserManager.getUser()?.distributorData?.cashierSetting?.user_role)
                if (model?.channel_type == 5) {
                    jsonObject.put("is_voucher", 1)
                } else {
                    if (model?.hotel_id.toString() == UserManager.getUser()?.distributorID) {
                        jsonObject.put("is_voucher", 0)
                    } else {
                        jsonObject.put("is_voucher", 1)
                    }
                }

            }

            // model is dereferenced here, so callers must pass a non-null booking; actionPerformed
            // passes bookingList[position].
            jsonObject.put("channel_type", model!!.channel_type)
            jsonObject.put("language_code", model.language_code)
            jsonObject.put("pass_no", model.pass_no)

            // The adapter only sends the request through ApiHandler. Whatever is done with the
            // response is left to that handler.
            handler.provideBookingDetailsApi().getBookingDetails(jsonObject, null, false, true)
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets all four columns to a white background with black text. Every bind starts from this
     * state, before any status coloring is applied.
     */
    private fun setRegularColor(holder: ViewHolder) {

        holder.tvValue1!!.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue1!!.setTextColor(context.resources.getColor(R.color.black))

        holder.tvValue2!!.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue2!!.setTextColor(context.resources.getColor(R.color.black))

        holder.tvValue3!!.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue3!!.setTextColor(context.resources.getColor(R.color.black))

        holder.tvValue4!!.setBackgroundColor(context.resources.getColor(R.color.white))
        holder.tvValue4!!.setTextColor(context.resources.getColor(R.color.black))

    }

    /**
     * Colors all four columns colorFullyBooked with white text, whether or not a column holds a
     * value.
     */
    private fun setRedeemedColor(holder: ViewHolder) {

        holder.tvValue1!!.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue1!!.setTextColor(context.resources.getColor(R.color.white))

        holder.tvValue2!!.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue2!!.setTextColor(context.resources.getColor(R.color.white))

        holder.tvValue3!!.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue3!!.setTextColor(context.resources.getColor(R.color.white))

        holder.tvValue4!!.setBackgroundColor(context.resources.getColor(R.color.colorFullyBooked))
        holder.tvValue4!!.setTextColor(context.resources.getColor(R.color.white))

    }

    /**
     * Colors all four columns grey_400 with black text, whatever they show.
     */
    private fun setRefundedColor(holder: ViewHolder) {

        holder.tvValue1!!.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue1!!.setTextColor(context.resources.getColor(R.color.black))

        holder.tvValue2!!.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue2!!.setTextColor(context.resources.getColor(R.color.black))

        holder.tvValue3!!.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue3!!.setTextColor(context.resources.getColor(R.color.black))

        holder.tvValue4!!.setBackgroundColor(context.resources.getColor(R.color.grey_400))
        holder.tvValue4!!.setTextColor(context.resources.getColor(R.color.black))

    }

}
