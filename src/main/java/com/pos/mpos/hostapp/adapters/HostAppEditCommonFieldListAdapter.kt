/*
 * Binds each form row to one of three editors in a shared item layout: all three are hidden, then
 * the one for the row's field type is shown. Text and choice editors write input straight back
 * into the row model's value1, and the date editor writes through a date picker. The list passed
 * in as postEditDataList therefore holds the edited values when the caller reads it. Gender
 * choices come from a resource array, other choices from the user manager's country list. Rows are
 * not recycled, so listeners added in one bind stay with that row's views.
 */
package com.pos.mpos.hostapp.adapters

import android.app.Activity
import android.app.DatePickerDialog
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.model.HostAppCommonFormModel
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel

import java.util.Calendar
import java.util.Locale

/**
 * The guest details form: one row per field (label1, value1), typed (fieldType) as text, a choice (gender,
 * nationality, country of residence) or a date. What the user enters is written back into the rows
 * (postEditDataList); preEditData is the guest as it was before editing.
 */
class HostAppEditCommonFieldListAdapter(
    private val activity: Activity,
    var preEditData: HostAppGuestOrderModel,
    var postEditDataList: MutableList<HostAppCommonFormModel>
) : RecyclerView.Adapter<HostAppEditCommonFieldListAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLabel1 = itemView.findViewById<View>(R.id.tvLabel1) as TextView
        val edValue = itemView.findViewById<View>(R.id.edValue) as EditText
        val spnValue = itemView.findViewById<View>(R.id.spnValue) as Spinner
        val tvDateValue = itemView.findViewById<View>(R.id.tvDateValue) as TextView
    }

    override fun getItemCount(): Int = postEditDataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.host_app_item_edit_field, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // each row keeps its own listeners on its own views
        holder.setIsRecyclable(false)
        val item = postEditDataList[position]
        // Mandatory fields get a trailing asterisk only on screen. The label in the model is
        // unchanged, so comparisons against string resources still match.
        holder.tvLabel1.text = if (item.mandatoryField) item.label1 + " *" else item.label1
        // Every editor is hidden first so only the one for this field type ends up visible.
        holder.edValue.visibility = View.GONE
        holder.spnValue.visibility = View.GONE
        holder.tvDateValue.visibility = View.GONE

        // Any field type other than spinner or calendar, including unknown ones, is shown as text.
        when (item.fieldType) {
            HostAppCommonFormModel.SPINNER -> bindChoice(holder, item)
            HostAppCommonFormModel.CALENDAR -> bindDate(holder, item)
            else -> bindText(holder, item)
        }
    }

    private fun bindText(holder: ViewHolder, item: HostAppCommonFormModel) {
        holder.edValue.visibility = View.VISIBLE
        holder.edValue.inputType = when {
            // The input type is chosen by comparing the label with the localized email and phone
            // strings, so those rows must use exactly those labels.
            item.label1 == activity.getString(R.string.email) -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            item.label1 == activity.getString(R.string.phone_number) -> InputType.TYPE_CLASS_PHONE
            // smallText marks long free text, which gets a multi-line field.
            item.smallText -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            else -> InputType.TYPE_CLASS_TEXT
        }
        // The text is set before the watcher is added, so the watcher does not fire for the
        // initial value.
        holder.edValue.setText(item.value1)
        holder.edValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stored trimmed, so "  Ann " becomes "Ann".
                item.value1 = s.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun bindChoice(holder: ViewHolder, item: HostAppCommonFormModel) {
        holder.spnValue.visibility = View.VISIBLE
        val choices = ArrayList<String>()
        // The first choice is an empty string, so a row with no value selects it and a field can
        // be left unset.
        choices.add("")
        if (item.label1 == activity.getString(R.string.gender)) {
            choices.addAll(activity.resources.getStringArray(R.array.host_app_gender_list))
        } else {
            val countries = UserManager.getCountriesList()
            // Country names are sorted in natural string order, which is case-sensitive. A null
            // country list leaves only the blank entry.
            if (countries != null) choices.addAll(countries.values.sorted())
        }
        val current = item.value1 ?: ""
        // A stored value not in the list (compared ignoring case) is appended so it can still be
        // shown. For example, "Other" becomes the last entry when the gender choices lack it.
        if (current.isNotEmpty() && choices.none { it.equals(current, true) }) choices.add(current)
        holder.spnValue.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, choices)
        // indexOfFirst gives -1 when nothing matches, and maxOf turns that into the blank first
        // entry.
        holder.spnValue.setSelection(maxOf(0, choices.indexOfFirst { it.equals(current, true) }))
        // This listener is set after setSelection, and a Spinner can still report the initial
        // selection to it once laid out. That writes the list's spelling back, so a stored "male"
        // becomes "Male" if the list has that.
        holder.spnValue.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The choice's own spelling replaces whatever value was stored.
                item.value1 = choices[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun bindDate(holder: ViewHolder, item: HostAppCommonFormModel) {
        holder.tvDateValue.visibility = View.VISIBLE
        holder.tvDateValue.text = item.value1
        holder.tvDateValue.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Only a value of three numeric parts split on "-" moves the picker. For example,
            // "1990-07-15" opens on 15 July 1990, and anything else opens at today.
            val parts = (item.value1 ?: "").split("-")
            if (parts.size == 3 && parts.all { part -> part.toIntOrNull() != null }) {
                // Calendar months are zero-based, hence the minus one.
                calendar.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
            }
            // The picked date is written back as zero-padded yyyy-MM-dd with US digits, with the
            // month shifted up from zero-based. For example, year 1990, month 6, day 5 gives
            // "1990-07-05".
            val picker = DatePickerDialog(activity, { _, year, month, day ->
                item.value1 = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                holder.tvDateValue.text = item.value1
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            // Dates after now cannot be picked.
            picker.datePicker.maxDate = System.currentTimeMillis()
            picker.show()
        }
    }
}
