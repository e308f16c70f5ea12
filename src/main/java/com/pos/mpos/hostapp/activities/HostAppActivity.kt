/*
 * Hosts the host app's fragments in one container and opens with either the search screen or the
 * pass scanner, chosen by the TAG_TYPE extra. The scanner always opens through checkPermission. If
 * the camera is already granted it opens at once; otherwise the scanner's bundle and back-stack
 * choice are kept in two fields until the permission result arrives. A denied result falls back to
 * the activation fragment when the bundle carries an order listing, or to search when the
 * container is empty. The activity also provides a shared progress dialog, keyboard hiding and a
 * holder for the guest details update callback.
 */
package com.pos.mpos.hostapp.activities

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.fragments.guest.guest_details.UpdateGuestDetails
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppActivationFragment
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppScanner
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment
import com.pos.mpos.widgets.ProgressBarDialog

/**
 * The host app's start: finds a guest by search or by scanning a pass, then shows their orders,
 * guest details, activation and redemption in its fragments (mainContainer).
 */
class HostAppActivity : SuperActivity() {

    companion object {
        val TAG = HostAppActivity::class.java.simpleName
        /**
         * Request code that onRequestPermissionsResult matches to tell this camera request apart
         * from others.
         */
        private const val CAMERA_PERMISSION_REQUEST = 3544

        // what the activity opens with (extra TAG_TYPE)
        val TAG_TYPE = "tag_type"
        val TAG_SEARCH = 1
        val TAG_SCANNER = 2
        // the guest listing a HostAppSearchListAdapter is opened from
        val TAG_GUEST = 3

        // bundle keys
        val TAG_USER_LISTING = "tag_user_listing"
        val TAG_CODE = "tag_code"
        val TAG_KEY_POSITION = "tag_key_position"
        val TAG_COUNTRY_CODE = "tag_country_code"
        val TAG_ORDER_DETAIL_LISTING = "tag_order_detail_listing"
        val TAG_CHECKED_LISTING = "tag_checked_listing"
        val TAG_GUEST_ORDER_DETAILS = "tag_guest_order_details"
        val TAG_GUEST_DETAILS = "tag_guest_details"
        val TAG_BOOKING_DETAILS = "tag_booking_details"
        val TAG_REDEMPTIONS = "tag_redemptions"
        val TAG_TITLE = "tag_title"
    }

    /**
     * Set by whichever screen wants guest detail updates; each set replaces the previous callback.
     */
    var mUpdateGuestDetailsCallBack: UpdateGuestDetails? = null
    private var progressBarDialog: ProgressBarDialog? = null
    // scanner arguments kept while the camera permission is asked
    private var pendingScannerBundle: Bundle? = null
    private var pendingScannerBackStack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_app_activity)
        initToolbar()
        initBottomView()
        // Only on a fresh start, because after recreation the fragment manager restores the shown
        // fragment and adding again would stack a second one.
        if (savedInstanceState == null) {
            // No extra, or any value other than TAG_SCANNER, opens search.
            if (intent.getIntExtra(TAG_TYPE, TAG_SEARCH) == TAG_SCANNER) {
                checkPermission()
            } else {
                setFragment(HostAppSearchFragment(), Bundle(), false)
            }
        }
    }

    fun setUpdateGuestDetailsCallBack(callBack: UpdateGuestDetails?) {
        mUpdateGuestDetailsCallBack = callBack
    }

    fun showProgressBar() {
        // One progress dialog is created on first use and reused across calls.
        if (progressBarDialog == null)
            progressBarDialog = ProgressBarDialog(this)
        progressBarDialog!!.showLoadingDialogSimple(getString(R.string.progress_dialog_please_wait))
    }

    fun hideProgressBar() {
        // Does nothing when no progress dialog has been created yet.
        progressBarDialog?.dismissDialog()
    }

    fun hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Opens the pass scanner (search by pass, or with TAG_ORDER_DETAIL_LISTING in the bundle: activate the
     * scanned pass for that guest) once the camera permission is granted.
     */
    fun checkPermission(bundle: Bundle = Bundle(), addToBackStack: Boolean = false) {
        // When the camera is already granted, the scanner opens immediately and the pending fields
        // are left as they are.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openScanner(bundle, addToBackStack)
        } else {
            // Only one request is remembered, so a second call before the result replaces the
            // stored bundle and flag.
            pendingScannerBundle = bundle
            pendingScannerBackStack = addToBackStack
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        }
    }

    private fun openScanner(bundle: Bundle, addToBackStack: Boolean) {
        // A scanner that is not added to the back stack first clears the fragments already shown.
        if (!addToBackStack)
            clearFragments()
        setFragment(HostAppScanner(), bundle, addToBackStack)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            val bundle = pendingScannerBundle
            // Cleared before use, so a later result with this code finds no bundle and falls to
            // the last branch.
            pendingScannerBundle = null
            // Only the first result is checked, since only the camera was asked for. An empty
            // result array, as after an interrupted request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && bundle != null) {
                openScanner(bundle, pendingScannerBackStack)
            } else if (bundle != null && bundle.containsKey(TAG_ORDER_DETAIL_LISTING)) {
                // no camera: the pass to activate is tapped on the NFC reader
                setFragment(HostAppActivationFragment(), bundle, pendingScannerBackStack)
            } else if (fragmentManager.findFragmentById(R.id.mainContainer) == null) {
                // nothing to show without the camera: search instead
                setFragment(HostAppSearchFragment(), Bundle(), false)
            }
        }
    }

    override fun onAppOffline(view: View?) {
        // The offline state is shown as a snackbar on the coordinator layout.
        showConnectionStatusSnackbar(findViewById<View>(R.id.cordinationLayout), false, false)
    }

    override fun onDestroy() {
        // The progress dialog is dismissed first so it is not left on a window that is going away.
        hideProgressBar()
        super.onDestroy()
    }
}
