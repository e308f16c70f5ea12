/*
 * Base dialog fragment for the host-app screens that keeps typed references to the hosting
 * activity, set in onAttach, and registers itself as that activity's fab click listener from
 * onStart until onDestroyView. Every OnButtonCallBacks method here is empty, so subclasses
 * override only the callbacks they handle.
 */
package com.pos.mpos.hostapp.dialog

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.os.Build

import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.utils.NFCUtil

open class HostAppDialgFragment : DialogFragment(), OnButtonCallBacks {

    // Getter renamed so it does not clash with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    var activity: SuperActivity? = null
    var hostAppActivity:HostAppActivity?=null

    /**
     * Casting the same context twice means the host must be both a SuperActivity and a
     * HostAppActivity; any other context throws ClassCastException here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as SuperActivity
        hostAppActivity = context as HostAppActivity

    }

    // Platforms below API 23 only call onAttach(Activity)
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // From API 23 the Context overload assigns both fields, so this overload assigns them only
        // on older platforms.
        if (Build.VERSION.SDK_INT < 23) {
            this.activity = activity as SuperActivity
            hostAppActivity = activity as HostAppActivity
        }
    }

    override fun onStart() {
        super.onStart()
        // The add here is paired with the remove in onDestroyView, so onFabClick can reach this
        // dialog only between those two lifecycle points.
        activity?.addFabClickListener(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.removeFabClickListener(this)

    }

    /**
     * Empty default; subclasses override only the callbacks they need.
     */
    override fun onPositiveButtonClick() {

    }

    override fun onNegativeButtonClick() {

    }

    override fun onActiveButtonClick() {

    }

    override fun onEditButtonClick() {

    }

    override fun onCheckBoxChanged() {

    }

    override fun onShoppingCartClick() {

    }

    override fun onCustomView1Click() {

    }

    override fun onCustomView2Click() {

    }

    override fun onFabClick() {

    }

    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {

    }
}
