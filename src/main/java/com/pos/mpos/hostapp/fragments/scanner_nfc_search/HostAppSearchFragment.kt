/*
 * Lets the user search guests by a type picked in a spinner, either by typing a value or by having
 * a scanned code filled in, and lists the results or shows a "no data" card. onCreateView binds
 * the views, then either restores a result list passed in the arguments or starts with an empty
 * form, and then wires the search triggers. callSearchApi builds a request model, turns it into a
 * JSONObject through Gson and sends it with the fragment itself as the Volley listener. onResponse
 * then fills the RecyclerView or shows a message. The onLoad flag is shared between argument
 * restoring and the spinner listener, so that a restored list is not hidden by the spinner's first
 * selection callback.
 */
package com.pos.mpos.hostapp.fragments.scanner_nfc_search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.R
import com.pos.mpos.auth.UserManager
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.adapters.HostAppSearchListAdapter
import com.pos.mpos.hostapp.adapters.HostAppSearchTypeSpinnerAdapter
import com.pos.mpos.hostapp.fragments.base.HostAppBaseFragment
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel
import com.pos.mpos.hostapp.model.HostAppSearchRequestModel
import com.pos.mpos.hostapp.model.HostAppSearchResponseWithUserListModel
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.LocaleUtil
import com.pos.mpos.utils.NFCUtil
import com.pos.mpos.utils.NetworkUtil
import com.rilixtech.widget.countrycodepicker.CountryCodePicker

import java.util.ArrayList

import org.json.JSONObject

/**
 * Implements both Volley listener interfaces so that one instance can be passed as the success and
 * the error callback of the search request.
 */
class HostAppSearchFragment : HostAppBaseFragment(), Response.Listener<JSONObject>, Response.ErrorListener {


    /**
     * The index constants are compared with the spinner's selectedItemPosition, so they must match
     * the order of R.array.searchTypeList and R.array.searchTypeListKeys.
     */
    companion object {
        val EMAIL_INDEX = 1
        val PASS_NO_INDEX = 5
        val VISITOR_GROUP_NO_INDEX = 6
        val HIDE_ORDER = 0
        val SHOW_ORDER = 1
        val TAG = HostAppSearchFragment::class.java.simpleName

        val PHONENUMBER_INDEX = 2
    }

    var ivBack: ImageView? = null
    var tvTitle: TextView? = null
    var ivSearch: ImageView? = null
    var ivClear: ImageView? = null
    var edTextSearch: EditText? = null
    var rvSearchedData: RecyclerView? = null
    var cvNoDataFound: CardView? = null
    var spnSearchType: Spinner? = null
    /**
     * Runs parallel to the spinner entries: the entry at the selected position is sent as
     * search_key, so it needs an entry for every spinner position.
     */
    var searchTypeListKeys: List<String>? = null
    var tvMessage: TextView? = null
    /**
     * Set to true only while restoring from arguments; the first onItemSelected callback skips
     * hiding the results and then resets it to false.
     */
    var onLoad: Boolean? = false
    var ccp: CountryCodePicker? = null
    /**
     * Holds the trimmed text of the last search sent, or the text of a restored non-empty result
     * list.
     */
    var lastSearchText: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded in onCreate, before onCreateView, so the keys are ready by the time any search
        // can run.
        searchTypeListKeys = (this.resources.getStringArray(R.array.searchTypeListKeys).toList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.host_app_fragment_search_list, container, false)
        // findIds must run first, because getDataFromBundle and filterData dereference the view
        // fields with !!.
        findIds(view)
        getDataFromBundle()
        filterData(view)
        return view
    }

    private fun getDataFromBundle() {
        // When a user listing is present, TAG_CODE and TAG_KEY_POSITION are cast to String and
        // Int; a missing or differently typed value makes the cast throw.
        if (arguments != null && arguments!!.get(HostAppActivity.TAG_USER_LISTING) != null) {
            onLoad = true
            val mUserListModel = arguments!!.get(HostAppActivity.TAG_USER_LISTING) as HostAppSearchResponseWithUserListModel
            val searchedText = arguments!!.get(HostAppActivity.TAG_CODE) as String
            val position = arguments!!.get(HostAppActivity.TAG_KEY_POSITION) as Int
            // The country code is optional, and the picker is only changed when the key exists.
            if (arguments!!.containsKey(HostAppActivity.TAG_COUNTRY_CODE)) {
                val countryCode = arguments!!.get(HostAppActivity.TAG_COUNTRY_CODE) as Int
                ccp!!.setCountryForPhoneCode(countryCode)
            }
            // Restores the search type and text first; onLoad is still true here, so the first
            // selection callback leaves the list below visible.
            setSpinnerAdapter(position, searchedText)
            if (mUserListModel != null) {
                // Only a non-empty list is shown, and the clear icon is turned on by hand because
                // the text watcher is attached after the text is set.
                if (mUserListModel.data?.size!! > 0) {
                    lastSearchText = searchedText
                    setAdapter(mUserListModel.data!!)
                    ivClear!!.visibility = View.VISIBLE
                }
            }
        } else {
            setSpinnerAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.setToolbarInfo(getString(R.string.search), false, false, false, false)
        activity?.setFabScanButton(true, R.color.colorPrimary, R.color.white)
        activity?.setBottomData(
                "",
                "",
                true,
                false,
                false,
                activity?.getDrawable(R.drawable.rounded_corner),
                activity?.getDrawable(R.drawable.rounded_corner),
                activity?.resources!!.getColor(R.color.white),
                activity?.resources!!.getColor(R.color.white)
        )
        activity?.setCoardinatorLayoutColor(resources.getColor(R.color.colorAppBackground))
        activity?.setRoundedBottomView(createCommonRoundedViewModel(isVisible = false))
    }

    /**
     * Only acts while the fragment is added and visible; a non-empty code replaces the search text
     * and starts a search at once, without the empty-field check used by the button.
     */
    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {
        super.onCodeRetrieved(code, codeType)
        if (isAdded && isVisible) {
            if (code.isNullOrEmpty().not()) {
                edTextSearch?.setText(code)
                callSearchApi()
            }
        }
    }

    private fun findIds(view: View) {
        ivSearch = view.findViewById<View>(R.id.ivSearch) as ImageView
        edTextSearch = view.findViewById<View>(R.id.edTextSearch) as EditText
        cvNoDataFound = view.findViewById<View>(R.id.cvNoDataFound) as CardView
        spnSearchType = view.findViewById<View>(R.id.spnSearchType) as Spinner
        tvMessage = view.findViewById<View>(R.id.tvMessage) as TextView
        rvSearchedData = view.findViewById<View>(R.id.rvSearchedData) as RecyclerView
        rvSearchedData!!.layoutManager = LinearLayoutManager(activity)
        ccp = view.findViewById<View>(R.id.ccp) as CountryCodePicker
        ivClear = view.findViewById<View>(R.id.ivClear) as ImageView
    }

    /**
     * The defaults, position 0 and empty text, give the fresh form used when no arguments are
     * passed.
     */
    private fun setSpinnerAdapter(position: Int = 0, value: String = "") {
        val typeList = resources.getStringArray(R.array.searchTypeList).toList()

        spnSearchType!!.adapter = object : HostAppSearchTypeSpinnerAdapter(activity!!, typeList) {
            // Only the drop-down rows are changed: they are left-aligned and the search_by string
            // is removed from each label.
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = super.getDropDownView(position, convertView, parent)

                (view as TextView).gravity = Gravity.LEFT
                view.text = view.text.toString().replace(getString(R.string.search_by), "")

                return view
            }
        }
        // The spinner reports its initial selection to the listener once it is laid out, which is
        // why onLoad guards the hiding below.
        spnSearchType!!.setSelection(position)
        edTextSearch!!.setText(value)

        spnSearchType!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A real change of search type clears the old results and the no-data card.
                if (!onLoad!!) {
                    cvNoDataFound!!.visibility = View.GONE
                    rvSearchedData!!.visibility = View.GONE
                }
                // Phone search shows the country picker and a phone keyboard; every other type
                // hides the picker and uses plain text input.
                if (spnSearchType!!.selectedItemPosition == PHONENUMBER_INDEX) {
                    ccp!!.visibility = View.VISIBLE
                    edTextSearch!!.inputType = InputType.TYPE_CLASS_PHONE
                } else if (spnSearchType!!.selectedItemPosition != PHONENUMBER_INDEX) {
                    ccp!!.visibility = View.GONE
                    edTextSearch!!.inputType = InputType.TYPE_CLASS_TEXT
                }
                onLoad = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        edTextSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The clear icon is visible only while the text has at least one non-whitespace
            // character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = edTextSearch!!.text.toString()
                if (text.trim().isNotEmpty()) {
                    ivClear!!.animate().alpha(1f)
                    ivClear!!.visibility = View.VISIBLE
                } else {
                    ivClear!!.animate().alpha(0f)
                    ivClear!!.visibility = View.GONE
                }
            }
        })
    }

    override fun onFabClick() {
        hostAppActivity?.checkPermission()
    }

    private fun filterData(view: View) {
        ivSearch!!.setOnClickListener {
            // The check is on the raw text, so a field holding only spaces still goes on to
            // callSearchApi.
            if (edTextSearch!!.text.isNullOrEmpty()) {
                showNoDataFound()
                Toast.makeText(activity!!, getString(R.string.please_enter_value), Toast.LENGTH_SHORT).show()
            } else {
                callSearchApi()
            }
        }
        edTextSearch!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (edTextSearch!!.text.isNullOrEmpty()) {
                    showNoDataFound()
                    Toast.makeText(activity!!, getString(R.string.please_enter_value), Toast.LENGTH_SHORT).show()
                } else {
                    callSearchApi()
                }
            }
            // Returns false, so the editor action is not consumed and default handling still runs.
            false
        })

        ivClear!!.setOnClickListener {
            // Setting empty text fires the text watcher, which hides the clear icon.
            edTextSearch!!.setText("")
        }
    }


    private fun showNoDataFound(message: String = getString(R.string.no_data_found)) {
        cvNoDataFound!!.visibility = View.VISIBLE
        tvMessage!!.text = message
        rvSearchedData!!.visibility = View.GONE
    }

    /**
     * Swapping in a new adapter replaces any earlier result list, and TAG_SEARCH is passed so the
     * adapter knows it was opened from search.
     */
    private fun setAdapter(mUserListModel: ArrayList<HostAppGuestDetailsModel>) {
        cvNoDataFound!!.visibility = View.GONE
        rvSearchedData!!.visibility = View.VISIBLE
        rvSearchedData!!.adapter = HostAppSearchListAdapter(hostAppActivity!!, mUserListModel, HostAppActivity.TAG_SEARCH)
    }

    private fun callSearchApi() {
        // Email format is checked only for the email search type; the request is not sent when the
        // check fails.
        if (spnSearchType!!.selectedItemPosition == EMAIL_INDEX && !Patterns.EMAIL_ADDRESS.matcher(edTextSearch!!.text.toString().trim()).matches()) {
            Toast.makeText(activity, getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show()
            return
        }

        hostAppActivity?.hideSoftKeyboard()
        // When there is no connection, only a toast is shown; no progress bar is started and
        // lastSearchText is left unchanged.
        if (NetworkUtil.getConnectivityStatusString(activity)) {
            hostAppActivity!!.showProgressBar()
            val apiHandler = ApiHandler(activity)
            lastSearchText = edTextSearch!!.text.toString().trim()
            val mSearchRequestModel = HostAppSearchRequestModel()
            mSearchRequestModel.search_key = searchTypeListKeys!![spnSearchType!!.selectedItemPosition]
            // For phone search the value is the selected country code with a plus sign in front of
            // the trimmed number, for example "+91" and "9876543210" give "+919876543210".
            if (spnSearchType!!.selectedItemPosition == PHONENUMBER_INDEX) {
                mSearchRequestModel.search_value = ccp!!.selectedCountryCodeWithPlus + edTextSearch!!.text.toString().trim()
            } else {
                mSearchRequestModel.search_value = edTextSearch!!.text.toString().trim()
            }
            // The other filter fields are sent empty and show_orders is HIDE_ORDER (0), so only
            // search_key and search_value carry the query.
            mSearchRequestModel.email_id = ""
            mSearchRequestModel.name = ""
            mSearchRequestModel.passport_no = ""
            mSearchRequestModel.show_orders = HIDE_ORDER
            // The supplier id comes from the logged-in user's distributor settings.
            val user = UserManager.getUser()
            mSearchRequestModel.supplier_id = user.distributorSettings.own_supplier_id

            // Sends the device time in epoch milliseconds together with its time zone id.
            mSearchRequestModel.current_time = System.currentTimeMillis()
            val timeZoneId = LocaleUtil.getTimeZoneId()
            mSearchRequestModel.time_zone = timeZoneId

            // The model is serialized to a string and parsed again because the API call takes a
            // JSONObject.
            val mSearchRequestString = Gson().toJson(mSearchRequestModel)
            val mSearchRequestJson = JSONObject(mSearchRequestString)
            apiHandler.getHostAppSearchApi().callGetSearchResults(activity as Context, mSearchRequestJson, this, this)
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResponse(response: JSONObject?) {
        // The progress bar is hidden first, whatever the outcome of parsing.
        hostAppActivity!!.hideProgressBar()
        val responseString = response.toString()
        val mSearchResponseModel = Gson().fromJson(responseString, HostAppSearchResponseWithUserListModel::class.java)
        // A list is shown only when status is 1 and data has at least one entry; in every other
        // case the card shows the text returned by the activity's getErrorMessage for this
        // response.
        if (mSearchResponseModel != null && mSearchResponseModel.status == 1) {
            if (mSearchResponseModel.data!!.size > 0) {
                setAdapter(mSearchResponseModel.data!!)
                return
            }
        }
        showNoDataFound(activity?.getErrorMessage(response)!!)
    }

    /**
     * On a network or server error only a toast is shown; any list or card already on screen stays
     * as it was.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hostAppActivity!!.hideProgressBar()
        Toast.makeText(activity, activity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

}
